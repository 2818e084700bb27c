/*
 * Lists favorite replies in a RecyclerView with one FavoriteViewHolder per row; each holder reads
 * its item from items by position.
 */
package brivanor.com.voco.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import brivanor.com.voco.helpers.ReplyItem;

import com.brivanor.voco.R;

import java.util.ArrayList;
import java.util.List;

public class FavoritesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<ReplyItem> items = new ArrayList<>();

    public FavoritesAdapter(Context context, List<ReplyItem> items) {
        // Keeps the caller's list itself, not a copy.
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Counts one fewer than the list: with 5 items, rows 0 to 3 are bound and the item at
        // index 4 is not shown.
        return items.size() - 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Attaching is left to the RecyclerView, but passing the parent still applies the row's
        // layout params.
        final View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.favorites_msg_item, parent, false);
        return new FavoriteViewHolder(this, v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This is the only view type created, so the cast holds.
        FavoriteViewHolder favoriteViewHolder = (FavoriteViewHolder) holder;
        favoriteViewHolder.bind(position);
    }
}
