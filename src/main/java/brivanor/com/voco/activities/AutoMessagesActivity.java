/*
 * Lists the auto-reply message groups held by the ReplyConfig singleton in one two-column grid.
 * Each group is an AutoMsgAdapter section added to a SectionedRecyclerViewAdapter, and
 * AutoMessagesSpanSizeLookup decides how many of the two columns each row spans. The whole list is
 * redrawn on every onStart and onResume, so it reflects the section data each time the user
 * returns. The up arrow simply finishes the activity.
 */
package brivanor.com.voco.activities;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.brivanor.voco.R;

import sectioned.recycler.view.adapter.SectionedRecyclerViewAdapter;
import brivanor.com.voco.adapters.AutoMsgAdapter;
import brivanor.com.voco.helpers.LifecycleLoggingAppCompatActivity;
import brivanor.com.voco.helpers.ReplyConfig;
import brivanor.com.voco.helpers.VocoUtils;

public class AutoMessagesActivity extends LifecycleLoggingAppCompatActivity {

    String tag = this.getClass().getName();

    RecyclerView    messagesRecycler;
    SectionedRecyclerViewAdapter messagesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_auto_messages);

        messagesRecycler = (RecyclerView) findViewById(R.id.autoMsgRecycler);
        messagesAdapter = new SectionedRecyclerViewAdapter();

        // Sections show in the order they are added below. Each gets a title, its reply list from
        // ReplyConfig and its own index, 0 to 2.
        final AutoMsgAdapter rejectadapter = new AutoMsgAdapter("Call Reject Reply", ReplyConfig.getInstance().getCallReplies(), this, 0);
        final AutoMsgAdapter defaultadapter = new AutoMsgAdapter("Favourites", ReplyConfig.getInstance().getDefaultReplies(), this, 1);
        final AutoMsgAdapter messageadapter = new AutoMsgAdapter("Reply when I reject incoming call" , ReplyConfig.getInstance().getMessageReplies(), this, 2);


        messagesAdapter.addSection(rejectadapter);
        messagesAdapter.addSection(defaultadapter);
        messagesAdapter.addSection(messageadapter);

        GridLayoutManager glm = new GridLayoutManager(this, 2);
        glm.setSpanSizeLookup(new AutoMessagesSpanSizeLookup(this));
        messagesRecycler.setLayoutManager(glm);
        messagesRecycler.setAdapter(messagesAdapter);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Auto Reply");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        VocoUtils.logVerbose(tag, "onResume");
        super.onResume();

        // Redraws every section on each return; the null check skips this if the adapter was never
        // assigned.
        if (messagesAdapter != null) {
            messagesAdapter.notifyDataSetChanged();

        }
    }

    @Override
    protected void onStart() {
        VocoUtils.logVerbose(tag, "onStart");
        super.onStart();

        if (messagesAdapter != null) {
            messagesAdapter.notifyDataSetChanged();
        }
    }
}
