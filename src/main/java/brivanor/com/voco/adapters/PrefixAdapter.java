/*
 * Shows country rows with a name, a prefix and a flag, and narrows them through PrefixFilter. The
 * list shown and the list the filter narrows are the same object, so a filter run rewrites what
 * getView reads. A snapshot taken at construction keeps the full set that each run searches.
 */
package brivanor.com.voco.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import brivanor.com.voco.model.StringHolder;

import com.brivanor.voco.R;

import java.util.ArrayList;

public class PrefixAdapter extends ArrayAdapter<StringHolder> {
    final ArrayList<StringHolder> originalItems;
    final ArrayList<StringHolder> filteredItems;
    private final Context context;
    private final int layoutResource;
    private final ArrayList<StringHolder> items;
    private final Filter filter = new PrefixFilter(this);

    /**
     * Shows country rows from StringHolder items: the name, the prefix, and the country code,
     * which is a drawable name.
     */
    public PrefixAdapter(Context context, int layoutResource, ArrayList<StringHolder> items) {
        super(context, layoutResource, items);
        this.context = context;
        // The same list handed to ArrayAdapter, so the adapter's clear() and add() in PrefixFilter
        // change it, and getView then reads the filtered rows.
        this.items = items;
        // Shallow copy taken once, so it keeps every item after filtering has emptied or reordered
        // items; items added to the caller's list later are not in it.
        this.originalItems = (ArrayList<StringHolder>) items.clone();
        // Scratch list that PrefixFilter fills on each run.
        this.filteredItems = new ArrayList<>();
        this.layoutResource = layoutResource;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.view_prefixes_layout, null);
        }
        StringHolder item = items.get(position);
        // Each view is looked up and set only if present, so a row layout missing one of them is
        // still drawn.
        if (item != null) {
            TextView nameView = (TextView) view.findViewById(R.id.countryNameView);
            if (nameView != null) nameView.setText(item.getName());
            TextView prefixView = (TextView) view.findViewById(R.id.countryPrefixView);
            if (prefixView != null) prefixView.setText(item.getPrefix());
            ImageView flagView = (ImageView) view.findViewById(R.id.countryFlagView);
            if (flagView != null)
                flagView.setImageResource(context.getResources().getIdentifier(item.getCountryCode(), "drawable", context.getPackageName()));
        }
        return view;
    }
}
