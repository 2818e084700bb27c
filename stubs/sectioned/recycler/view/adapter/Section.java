// Stand-in for the Section of a sectioned RecyclerView adapter library (the served one uses another
// package and AndroidX): one header followed by items, each inflated from its own layout and bound
// by the section.
package sectioned.recycler.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class Section {

    final int headerLayoutId;
    final int itemLayoutId;

    public Section(int headerLayoutId, int itemLayoutId) {
        this.headerLayoutId = headerLayoutId;
        this.itemLayoutId = itemLayoutId;
    }

    /** Number of items, not counting the header. */
    public abstract int getItemCount();

    public abstract RecyclerView.ViewHolder createSectionViewHolder(View view);

    public abstract RecyclerView.ViewHolder createItemViewHolder(View view);

    public abstract void bindSectionView(RecyclerView.ViewHolder holder);

    /** position counts the section's items from 0. */
    public abstract void bindItemView(RecyclerView.ViewHolder holder, int position);
}
