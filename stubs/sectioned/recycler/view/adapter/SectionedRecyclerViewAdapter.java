// Stand-in for the adapter of a sectioned RecyclerView adapter library (the served one uses another
// package and AndroidX): lays its Sections out one after another, each as a header row followed by
// its item rows, and creates and binds every row through the section that owns it.
package sectioned.recycler.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPES_PER_SECTION = 2;

    private final List<Section> sections = new ArrayList<Section>();

    public void addSection(Section section) {
        sections.add(section);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sections) {
            count += 1 + section.getItemCount();
        }
        return count;
    }

    /** Index of the section whose header or item is at the adapter position. */
    private int sectionIndex(int position) {
        int start = 0;
        for (int i = 0; i < sections.size(); i++) {
            start += 1 + sections.get(i).getItemCount();
            if (position < start) {
                return i;
            }
        }
        throw new IndexOutOfBoundsException("No section at position " + position);
    }

    /** Adapter position of the section's header. */
    private int headerPosition(int sectionIndex) {
        int start = 0;
        for (int i = 0; i < sectionIndex; i++) {
            start += 1 + sections.get(i).getItemCount();
        }
        return start;
    }

    /** 0 (VIEW_TYPE_HEADER) for a section header row, 1 (VIEW_TYPE_ITEM) for an item row. */
    public int getItemType(int position) {
        return position == headerPosition(sectionIndex(position)) ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemViewType(int position) {
        return sectionIndex(position) * VIEW_TYPES_PER_SECTION + getItemType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Section section = sections.get(viewType / VIEW_TYPES_PER_SECTION);
        boolean header = viewType % VIEW_TYPES_PER_SECTION == VIEW_TYPE_HEADER;
        View view = LayoutInflater.from(parent.getContext())
                .inflate(header ? section.headerLayoutId : section.itemLayoutId, parent, false);
        return header ? section.createSectionViewHolder(view) : section.createItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int index = sectionIndex(position);
        Section section = sections.get(index);
        int offset = position - headerPosition(index);
        if (offset == 0) {
            section.bindSectionView(holder);
        } else {
            section.bindItemView(holder, offset - 1);
        }
    }
}
