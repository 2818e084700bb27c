/*
 * Caches the child views of a Voco contact row, found once at inflation, so a recycled row is
 * refilled without repeated view lookups.
 */
package brivanor.com.voco.fragments;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class ContactWithVocoHolder {
    FrameLayout dialerHolder;
    ImageView dialer;
    ImageView userImage;
    TextView name;
    TextView acronym;
    TextView phone;

    final ContactListAdapter adapter;

    public ContactWithVocoHolder(ContactListAdapter adapter_) {
        super();
        adapter = adapter_;
    }
}
