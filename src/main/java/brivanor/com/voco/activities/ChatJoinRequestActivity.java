/*
 * Shows pending chat join requests. onCreate attaches a JoinRequestsAdapter that receives a
 * JoinRequestTouchListener for its rows. Each onResume registers joinRequestReceiver for
 * IntentActions.ACTION_JOIN_REQUEST and then sends a GetJoinRequest query, and onPause unregisters
 * the receiver again.
 */
package brivanor.com.voco.activities;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;

import brivanor.com.voco.IntentActions;
import brivanor.com.voco.AppContext;
import brivanor.com.voco.ServerMessageType;
import brivanor.com.voco.EventType;
import brivanor.com.voco.helpers.LifecycleLoggingActivity;
import brivanor.com.voco.helpers.VocoUtils;

import com.brivanor.voco.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatJoinRequestActivity extends LifecycleLoggingActivity {

    IntentFilter receiverFilter;
    ListView joinRequestList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppContext.setContext(this);
        setContentView(R.layout.activity_join_requests);
        joinRequestList = (ListView)findViewById(R.id.joinRequestList);
        // touchListener is a field initializer, so it already exists when onCreate builds the
        // adapter.
        JoinRequestsAdapter adapter = new JoinRequestsAdapter(ChatJoinRequestActivity.this, touchListener);
        joinRequestList.setAdapter(adapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(joinRequestReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        receiverFilter = new IntentFilter(IntentActions.ACTION_JOIN_REQUEST);
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(joinRequestReceiver,receiverFilter);
        // The receiver is registered before the query goes out, and every resume sends the query
        // again.
        requestJoinRequests();
    }

    BroadcastReceiver joinRequestReceiver = new JoinRequestsReceiver(this);

    View.OnTouchListener touchListener = new JoinRequestTouchListener(this);

    public void requestJoinRequests() {
        // Sends {"Type": Query, "SubType": GetJoinRequest}; if building it throws, the stack trace
        // is printed and nothing is sent.
        JSONObject jo = new JSONObject();
        try {
            jo.put("Type", ServerMessageType.Query.toString());
            jo.put("SubType",EventType.GetJoinRequest.toString());
            VocoUtils.sendMessage(jo.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }
}
