package brivanor.com.voco.fragments;

import java.util.List;

/** Runnable that swaps in the new elements and refreshes the adapter. */
class ListUpdater implements Runnable {
    /**
     * Applies a new element list on the UI handler.
     */
    final ViewElementsInfo outer;
    final List list;

    ListUpdater(ViewElementsInfo outer_, List lst_) {
        super();
        outer = outer_;
        list = lst_;
    }

    @Override
    public void run() {

        // The list is swapped before the notify so the redraw reads the new elements.
        outer.elements = list;
        outer.fragment.contactsAdapter.notifyDataSetChanged();
    }
}
