/*
 * Holds the views of one text row in the chat list (message, timestamp and status icon), looked up
 * once; with a null view they stay null.
 */
package brivanor.com.voco.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanor.voco.R;

public class TextViewHolder extends RecyclerView.ViewHolder {
    final ChatListAdapter adapter;
    public TextView messageText;
    public TextView timestampText;
    /**
     * findViewById returns null when the row layout lacks msgStatus, so this stays null for such
     * layouts.
     */
    public ImageView statusIcon;

    public TextViewHolder(ChatListAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;
        if (v != null) {
            messageText = (TextView) v.findViewById(R.id.msgTxt);
            timestampText = (TextView) v.findViewById(R.id.msgTs);
            statusIcon = (ImageView) v.findViewById(R.id.msgStatus);
        }
    }
}
