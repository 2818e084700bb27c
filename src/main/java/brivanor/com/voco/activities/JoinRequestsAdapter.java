/*
 * Supplies rows to the join request list: the count is fixed at one, there is no item data or id,
 * and each row is inflated once and then reused through its tag.
 */
package brivanor.com.voco.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.brivanor.voco.R;

public class JoinRequestsAdapter extends BaseAdapter
{
    final ChatJoinRequestActivity activity;

    private LayoutInflater inflater;
    private View.OnTouchListener touchListener;

    public JoinRequestsAdapter(final ChatJoinRequestActivity activity, final View.OnTouchListener touchListener)
    {
        this.activity = activity;
        this.touchListener = touchListener;
    }

    @Override
    public int getCount()
    {
        // Always one row, whatever data the activity holds.
        return 1;
    }

    @Override
    public Object getItem(final int i)
    {
        return null;
    }

    @Override
    public long getItemId(final int i)
    {
        return 0;
    }

    @Override
    public View getView(final int pos, View vw, final ViewGroup vg)
    {
        JoinRequestRowHolder holder = null;

        // A new row is inflated and its holder stored as the tag; a recycled row reads the holder
        // back instead.
        if (vw == null)
        {
            this.inflater = this.activity.getLayoutInflater();
            vw = this.inflater.inflate(R.layout.row_join_request, vg, false);

            holder = new JoinRequestRowHolder();

            holder.top = (RelativeLayout) vw.findViewById(R.id.top);
            holder.permissions = (RelativeLayout) vw.findViewById(R.id.permissions);

            vw.setTag(holder);
        }
        else
            holder = (JoinRequestRowHolder) vw.getTag();

        // The listener is set on every bind, so recycled rows keep it; a null listener sets none.
        if (this.touchListener != null)
            vw.setOnTouchListener(this.touchListener);

        return vw;
    }
}
