/*
 * Shows one titled section of auto-reply items inside a sectioned RecyclerView. The section header
 * gets the title, and each item row gets its text, an optional label, an icon and a click listener
 * that opens the reply editor. The sectionType decides how rows look: type 0 shows labels and a
 * default icon per position, type 1 turns its last row into "Add More", and other values show a
 * placeholder image. The holders and the click listener read this adapter's package-private fields
 * directly.
 */
package brivanor.com.voco.adapters;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import brivanor.com.voco.helpers.ReplyItem;
import brivanor.com.voco.helpers.VocoUtils;

import com.brivanor.voco.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import sectioned.recycler.view.adapter.Section;

public class AutoMsgAdapter extends Section {

    String title;

    List<ReplyItem> items;
    Context context;

    /**
     * Only 0 and 1 change how rows are bound; any other value falls through to the placeholder
     * branch. It is also handed on to the editor by the click listener.
     */
    int sectionType;

    public AutoMsgAdapter(String title, List<ReplyItem> items, Context context, int sectionType) {
        super(R.layout.view_auto_msg_section, R.layout.view_auto_msg_item);
        this.title = title;
        this.items = items;
        this.context = context;
        this.sectionType = sectionType;

        VocoUtils.logVerbose("Auto", "Title = " + title + " List = " + items.toString());
    }

    /**
     * Maps positions 0 to 3 to their icons, for example 2 to ic_cant_answer; any other position
     * returns 0.
     */
    private int iconResource(int position) {

        int res = 0;

        switch (position) {

            case 0:
                res = R.drawable.ic_busy;
                break;
            case 1:
                res = R.drawable.ic_reject;
                break;
            case 2:
                res = R.drawable.ic_cant_answer;
                break;
            case 3:
                res = R.drawable.ic_after_answer;
                break;
        }

        return res;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new AutoMsgItemHolder(this, view);
    }

    @Override
    public void bindSectionView(RecyclerView.ViewHolder holder) {

        AutoMsgSectionHolder sectionHolder = (AutoMsgSectionHolder) holder;

        sectionHolder.title.setText(title);
    }

    @Override
    public void bindItemView(RecyclerView.ViewHolder holder, int position) {

        AutoMsgItemHolder itemHolder = (AutoMsgItemHolder) holder;

        // A null element returns early, so a recycled row keeps its previous text, image and click
        // listener.
        ReplyItem item = items.get(position);

        if (item == null) {
            VocoUtils.logVerbose("Auto Msg Section ", "item == null");
            return;
        }

        // Disabled items are drawn at 70% opacity over a grey frame, and enabled ones fully opaque
        // over white.
        float alpha = (item.isEnabled()) ? 1.0f : 0.7f;

        itemHolder.root.setAlpha(alpha);

        itemHolder
                .imageFrame
                .setBackgroundColor((item.isEnabled()) ? Color.parseColor("#ffffff") : Color.parseColor("#efefef"));

        itemHolder.text.setText(item.getText());

        if (sectionType == 0) {
            itemHolder.label.setVisibility(View.VISIBLE);
            itemHolder.label.setText(item.getLabel());
        } else {
            itemHolder.label.setVisibility(View.GONE);
        }

        // Type 0 rows without an image get the icon for their position. The last row of type 1
        // gets the add icon and its text is replaced. Every other row gets the placeholder, which
        // also covers type 0 rows that have an image.
        if (sectionType == 0 && (item.getImage() == null || item.getImage().isEmpty()))
            Picasso.with(context).load(iconResource(position)).into(itemHolder.image);
        else if (sectionType == 1 && position == items.size() - 1) { // last item adds more
            Picasso.with(context).load(R.drawable.ic_add).into(itemHolder.image);
            itemHolder.text.setText("Add More");
        } else {
            Picasso.with(context).load(R.drawable.img_holder).into(itemHolder.image);
        }

        // Runs after the icon choice, so a non-empty image path always replaces whatever was
        // loaded above, even on the "Add More" row. The text set there stays. fit() scales the
        // file to the ImageView bounds.
        if (item.getImage() != null && !item.getImage().isEmpty()) {
            final File imageFile = new File(item.getImage());
            final Uri imageUri = Uri.fromFile(imageFile);
            Picasso.with(context)
                    .load(imageUri)
                    .fit()
                    .into(itemHolder.image);
        }

        // A new listener is made on each bind, so it holds the position and item of the latest
        // bind.
        itemHolder.root.setOnClickListener(new AutoMsgItemClickListener(this, position, item));
    }

    @Override
    public RecyclerView.ViewHolder createSectionViewHolder(View view) {
        return new AutoMsgSectionHolder(this, view);
    }
}
