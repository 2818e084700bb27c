package brivanor.com.voco.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivanor.voco.R;

import brivanor.com.voco.helpers.ReplyItem;

import java.util.List;

/**
 * Lists the quick replies that can be sent when rejecting a call on CallActivity. Each row shows a
 * ReplyItem's text and gets its own click listener for that item.
 */
class RejectMessageAdapter extends BaseAdapter
{
    final CallActivity activity;

    List<ReplyItem> items;
    Context context;
    LayoutInflater inflater;

    /**
     * The list is a raw List that is cast to ReplyItem only when a row is bound. An element of any
     * other type fails there, and the error is caught in getRowView.
     */
    public RejectMessageAdapter(CallActivity activity, Context context, List items)
    {
        this.activity = activity;
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        return this.items.size();
    }

    @Override
    public Object getItem(int position)
    {
        // getItem gives null and getItemId 0 for every row, so callers work from the position.
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return getRowView(position, convertView, parent);
    }

    public View getRowView(int position, View convertView, ViewGroup parent)
    {
        View rowView = convertView;
        RejectMessageHolder holder;

        try
        {
            // The item is fetched before any view work. A position outside the list throws and
            // skips the row setup.
            final ReplyItem item = this.items.get(position);
            if (rowView == null)
            {
                holder = new RejectMessageHolder(this);

                rowView = inflater.inflate(R.layout.reject_call_msg_view, parent, false);
                holder.label = (TextView) rowView.findViewById(R.id.reject_msg);

                rowView.setTag(holder);
            }
            else
            {
                holder = (RejectMessageHolder) rowView.getTag();
            }

            String text = item.getText();
            holder.label.setText(text);

            // A new listener is attached on every bind, because a recycled row may now show a
            // different reply.
            rowView.setOnClickListener(new RejectMessageClickListener(this, item, text));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return rowView;
    }
}
