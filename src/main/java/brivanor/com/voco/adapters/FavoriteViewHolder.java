/*
 * Binds one favorite reply to its row: text, an image loaded from a file path and fitted to the
 * view, an opacity that marks disabled items, and a tap listener.
 */
package brivanor.com.voco.adapters;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import brivanor.com.voco.helpers.ReplyItem;

import com.squareup.picasso.Picasso;
import com.brivanor.voco.R;

import java.io.File;

public class FavoriteViewHolder extends RecyclerView.ViewHolder {
    final FavoritesAdapter adapter;
    ImageView imageView;
    TextView textView;
    View itemView;

    public FavoriteViewHolder(FavoritesAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        if (itemView != null) {
            imageView = (ImageView) itemView.findViewById(R.id.item_img);
            textView = (TextView) itemView.findViewById(R.id.item_text);
            this.itemView = itemView;
        }
    }

    public void bind(int position) {
        final ReplyItem item = adapter.items.get(position);
        final Uri img = Uri.fromFile(new File(item.getImage()));
        textView.setText(item.getText());
        // Cancels any load still pending for this recycled ImageView, so an earlier row's image
        // cannot land after this one.
        Picasso.with(imageView.getContext()).cancelRequest(imageView);
        Picasso.with(imageView.getContext()).load(img).fit().into(imageView);
        // Disabled items are drawn at 70% opacity, and FavoriteClickListener ignores taps on them.
        itemView.setAlpha(item.isEnabled() ? 1.0f : .7f);
        // A new listener on each bind, so a tap acts on the item shown now and not on the one
        // bound before.
        itemView.setOnClickListener(new FavoriteClickListener(this,item));

    }
}
