/*
 * Holds the views of one note row in the chat list: message, timestamp, read-only label and close
 * button, each looked up once. With a null view they all stay null, and the adapter reference is
 * kept for callers.
 */
package brivanor.com.voco.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanor.voco.R;

public class NoteViewHolder extends RecyclerView.ViewHolder {
    final ChatListAdapter adapter;
    public TextView messageText;
    public TextView timestampText;
    public TextView readOnlyText;
    public ImageView closeButton;

    public NoteViewHolder(ChatListAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;
        if (v != null) {
            messageText = (TextView) v.findViewById(R.id.msgTxt);
            timestampText = (TextView) v.findViewById(R.id.msgTs);
            closeButton = (ImageView) v.findViewById(R.id.note_close);
            readOnlyText = (TextView) v.findViewById(R.id.readOnly);
        }
    }
}
