/*
 * Caches a contact row's child views so ContactAdapter.getView looks them up once per inflated row
 * and reuses them afterwards.
 */
package brivanor.com.voco.activities;

import android.widget.ImageView;
import android.widget.TextView;

class ContactViewHolder {

    final ContactAdapter adapter;

    TextView nameView;
    ImageView avatarView;
    ImageView readOnlyCheck;
    ImageView readWriteCheck;
    TextView readOnlyLabel;
    TextView readWriteLabel;

    ContactViewHolder(ContactAdapter adapter) {
        this.adapter = adapter;
    }
}
