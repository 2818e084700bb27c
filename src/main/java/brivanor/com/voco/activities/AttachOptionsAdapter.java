/*
 * Supplies the three attach choices to a list: labels and icons are parallel arrays read at the
 * same position, and each bound row gets a click listener that carries that position back to the
 * chat activity.
 */
package brivanor.com.voco.activities;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivanor.voco.R;

import brivanor.com.voco.helpers.VocoUtils;

class AttachOptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    final ChatActivity activity;
    /**
     * Must stay the same length as icons, since getItemCount uses this array and binding indexes
     * both; positions 0, 1 and 2 map to camera, gallery and favourites.
     */
    private String[] labels = new String[]{"Camera", "Gallery", "Favourites"};
    private int[] icons = new int[]{R.drawable.attach_camera, R.drawable.attach_gallery, R.drawable.ic_favourites};
    Context context;

    public AttachOptionsAdapter(final ChatActivity activity, final Context context)
    {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public int getItemCount()
    {
        return this.labels.length;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int pos)
    {
        ((AttachOptionViewHolder) holder).label.setText(this.labels[pos]);
        ((AttachOptionViewHolder) holder).icon.setImageDrawable(VocoUtils.loadDrawable(this.icons[pos], this.context));

        // Only a holder built from a non-null view has a row view to attach the listener to.
        if (((AttachOptionViewHolder) holder).rowView != null)
            ((AttachOptionViewHolder) holder).rowView.setOnClickListener(new AttachOptionClickListener(this, pos));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_attach_option, parent, false);
        return new AttachOptionViewHolder(this, v);
    }
}
