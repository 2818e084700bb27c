/*
 * Caches the title view of a separator row so a recycled separator can be retitled directly.
 */
package brivanor.com.voco.fragments;

import android.widget.TextView;

public class SeparatorHolder {
    TextView sectionTitle;
    final ContactListAdapter adapter;

    public SeparatorHolder(ContactListAdapter adapter_) {
        super();
        adapter = adapter_;
    }

}
