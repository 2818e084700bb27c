/*
 * Caches the child views of a non-Voco contact row, found once when the row is inflated, so
 * binding a recycled row skips repeated view lookups.
 */
package brivanor.com.voco.fragments;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class ContactWithoutVocoHolder {
    FrameLayout dialerHolder;
    ImageView dialer;
    ImageView userImage;
    TextView name;
    TextView acronym;
    TextView phone;

    final ContactListAdapter adapter;

    public ContactWithoutVocoHolder(ContactListAdapter adapter_) {
        super();
        adapter = adapter_;
    }
}
