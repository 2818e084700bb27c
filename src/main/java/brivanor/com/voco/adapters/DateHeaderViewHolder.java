/*
 * Holds the one text view of a date header row, with a back reference to the chat adapter; with a
 * null view the text field stays null.
 */
package brivanor.com.voco.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brivanor.voco.R;

public class DateHeaderViewHolder extends RecyclerView.ViewHolder {
    public TextView dateHeaderText;
    final ChatListAdapter adapter;

    public DateHeaderViewHolder(ChatListAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;
        if (v != null) {
            dateHeaderText = (TextView) v.findViewById(R.id.dateHeader);
        }

    }
}
