/*
 * Holds the views of one auto-reply row. They are looked up once by id here, and bindItemView then
 * sets them directly on each bind. root is the card that gets the opacity and the click listener,
 * and imageFrame is the frame behind the image that gets the background colour.
 */
package brivanor.com.voco.adapters;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanor.voco.R;

public class AutoMsgItemHolder extends RecyclerView.ViewHolder {

    final AutoMsgAdapter adapter;
    FrameLayout imageFrame;
    CardView root;
    TextView text;
    ImageView image;
    TextView label;

    public AutoMsgItemHolder(AutoMsgAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        // The casts assume the item layout uses these view types. A missing id would leave the
        // field null.
        root = (CardView) itemView.findViewById(R.id.rootView);
        text = (TextView) itemView.findViewById(R.id.item_text);
        image = (ImageView) itemView.findViewById(R.id.item_img);
        label = (TextView) itemView.findViewById(R.id.label);
        imageFrame = (FrameLayout) itemView.findViewById(R.id.imgView);
    }
}
