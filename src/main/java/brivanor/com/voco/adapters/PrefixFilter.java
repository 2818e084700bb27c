/*
 * Narrows PrefixAdapter's rows to countries whose name or prefix begins with the typed text.
 * performFiltering runs off the UI thread and searches the full snapshot in originalItems.
 * publishResults then, on the UI thread, replaces the adapter's rows with the matches.
 */
package brivanor.com.voco.adapters;

import android.widget.Filter;

import brivanor.com.voco.model.StringHolder;

import java.util.ArrayList;

class PrefixFilter extends Filter {
    final PrefixAdapter adapter;

    PrefixFilter(PrefixAdapter prefixAdapter) {
        super();
        adapter = prefixAdapter;
    }

    public String getItemLabel(Object resultValue) {
        return ((StringHolder) resultValue).getName();
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        // A chosen row converts to its country name.
        return getItemLabel(resultValue);
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults;
        if (constraint != null) {
            // The same filteredItems list is reused for each run, so results.values gets a copy: a
            // new run that empties it does not touch a result still being published.
            adapter.filteredItems.clear();
            for (StringHolder item : adapter.originalItems) {
                // Names match case-insensitively and prefixes exactly: "sp" and "SP" both match
                // "Spain", and "12" matches a prefix "123" but not "0123".
                if ((item.getName().toLowerCase().startsWith(constraint.toString().toLowerCase()) || (item.getPrefix().startsWith(constraint.toString())))) {
                    adapter.filteredItems.add(item);
                }
            }
            filterResults = new FilterResults();
            filterResults.values = new ArrayList<>(adapter.filteredItems);
            filterResults.count = adapter.filteredItems.size();
        } else filterResults = new FilterResults();
        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        ArrayList<StringHolder> filteredList = (ArrayList<StringHolder>) results.values;
        // With zero matches or a null constraint the rows are left as they were, so the last
        // non-empty result stays shown.
        if (results != null && results.count > 0) {
            // Clearing the adapter empties only its shown list; originalItems keeps the full set
            // for the next run.
            adapter.clear();
            for (StringHolder item : filteredList) {
                adapter.add(item);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
