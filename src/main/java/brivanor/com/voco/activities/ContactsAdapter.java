/*
 * Backs the contact picker's list with the ContactEntry list owned by CashContacts. The adapter
 * reads and appends to that shared list rather than holding its own copy. getView recycles rows
 * through ContactHolder tags and falls back to a rounded default avatar for contacts without an
 * icon. addContacts builds entries from JSON and refreshes the list.
 */
package brivanor.com.voco.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanor.voco.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brivanor.com.voco.AppContext;
import brivanor.com.voco.helpers.ContactEntry;

class ContactsAdapter extends BaseAdapter {
    final CashContacts contacts;

    ContactsAdapter(CashContacts contacts) {
        this.contacts = contacts;
    }

    @Override
    public int getCount() {
        // The count comes from the activity's list, so the list must change only on the UI thread,
        // followed by notifyDataSetChanged.
        return this.contacts.contacts.size();
    }

    @Override
    public Object getItem(int index) {
        return this.getContact(index);
    }

    public ContactEntry getContact(int index) {
        return this.contacts.contacts.get(index);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0. Callers must use the position, as ContactPickListener does, not
        // the id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ContactHolder holder;
        // A null convertView means a new row: it is inflated and its holder stored as the tag. A
        // recycled row reuses its tag, so every field is set again below.
        if (rowView == null) {
            LayoutInflater inflater = contacts.getLayoutInflater();

            holder = new ContactHolder(this);
            rowView = inflater.inflate(R.layout.row_contact, parent, false);
            holder.image = (ImageView) rowView.findViewById(R.id.profileImg);
            holder.name = (TextView) rowView.findViewById(R.id.profileName);
            rowView.setTag(holder);
        } else {
            holder = (ContactHolder) rowView.getTag();
        }

        ContactEntry entry = this.contacts.contacts.get(position);
        holder.name.setText(entry.getLabel());

        // The icon must be set on both paths. Otherwise a recycled row would keep the previous
        // contact's picture.
        Drawable image = entry.getIcon();
        if (image != null) {
            holder.image.setImageDrawable(image);
        } else {
            // The default image is decoded each time it is needed, then rounded with a corner
            // radius equal to its width, which is more than half of it.
            Bitmap icon = BitmapFactory.decodeResource(contacts.getResources(),
                    R.drawable.default_user);
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(contacts.getResources(), icon);
            drawable.setCornerRadius(icon.getWidth());
            drawable.setAntiAlias(true);
            holder.image.setImageDrawable(drawable);
        }

        return rowView;
    }

    /**
     * Appends to the existing list and never clears it, so passing the same array twice lists each
     * contact twice. If an entry lacks Formatted, the loop stops there but the earlier entries are
     * kept, and the list is still refreshed.
     */
    public void addContacts(JSONArray contactArray) {
        try {
            for (int index = 0; index < contactArray.length(); ++index) {
                JSONObject contactObj = contactArray.getJSONObject(index);
                ContactEntry entry = new ContactEntry(contactObj.getString("Formatted"), AppContext.getContext());
                this.contacts.contacts.add(entry);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.notifyDataSetChanged();
    }
}
