package brivanor.com.voco.activities;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder for one contact row. It keeps the row's image and name views so a recycled row does
 * not need new findViewById lookups.
 */
class ContactHolder
{
    final ContactsAdapter adapter;

    ImageView image;

    TextView name;

    ContactHolder(ContactsAdapter adapter)
    {
        this.adapter = adapter;
    }
}
