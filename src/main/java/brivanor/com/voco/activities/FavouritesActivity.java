/*
 * Lists the default replies from ReplyConfig in a two-column grid. The adapter is rebuilt in
 * onStart, so the grid shows the current list each time the screen becomes visible again.
 */
package brivanor.com.voco.activities;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import brivanor.com.voco.adapters.FavoritesAdapter;
import brivanor.com.voco.helpers.LifecycleLoggingAppCompatActivity;
import brivanor.com.voco.helpers.ReplyConfig;

import com.brivanor.voco.R;

public class FavouritesActivity extends LifecycleLoggingAppCompatActivity {

    String logTag = FavouritesActivity.class.getName();
    RecyclerView favouritesRecycler;
    FavoritesAdapter favouritesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourites);

        favouritesRecycler = (RecyclerView) findViewById(R.id.favourites_recycler);
        // Two columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        favouritesRecycler.setLayoutManager(layoutManager);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Favourites Messages");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new adapter over the shared default-reply list picks up changes made elsewhere while
        // this screen was stopped.
        favouritesAdapter = new FavoritesAdapter(this, ReplyConfig.getInstance().getDefaultReplies());
        favouritesRecycler.setAdapter(favouritesAdapter);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
