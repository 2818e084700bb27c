/*
 * Holds the label, icon and root view of one attach menu row, looked up once when the row is
 * created so that binding does not search the layout again.
 */
package brivanor.com.voco.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanor.voco.R;

public class AttachOptionViewHolder extends RecyclerView.ViewHolder
{
    final AttachOptionsAdapter adapter;
    public TextView label;
    public ImageView icon;
    public View rowView;

    public AttachOptionViewHolder(final AttachOptionsAdapter adapter, final View view)
    {
        super(view);
        this.adapter = adapter;

        // A null view leaves all three fields null.
        if (view != null)
        {
            label = (TextView) view.findViewById(R.id.text);
            icon = (ImageView) view.findViewById(R.id.image);
            rowView = view;
        }
    }
}
