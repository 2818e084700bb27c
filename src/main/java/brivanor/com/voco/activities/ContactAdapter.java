/*
 * Feeds the contacts list owned by GroupChatContactsActivity into a list of selectable rows;
 * getCount, getItem and getView read that list and loadContacts appends to it, so the activity and
 * this adapter share one list. Each row shows the contact's name, or its phone number when no name
 * is found, and an avatar or a default one. It also has two labels whose taps toggle the contact's
 * two marks through SelectReadOnlyClickListener and SelectReadWriteClickListener. The two check
 * images mirror isChecked and isEnabled.
 */
package brivanor.com.voco.activities;

import android.graphics.drawable.Drawable;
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
import brivanor.com.voco.helpers.VocoUtils;

class ContactAdapter extends BaseAdapter {

    final GroupChatContactsActivity activity;

    ContactAdapter(GroupChatContactsActivity activity) {
        this.activity = activity;
    }

    public ContactEntry getContactAt(int index) {
        return activity.contacts.get(index);
    }

    /**
     * Appends one ContactEntry per element, built from its "Formatted" string. A bad element stops the
     * loop, keeping the entries already added, and the list is still refreshed.
     */
    public void loadContacts(JSONArray data) {
        try {
            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.getJSONObject(i);
                ContactEntry contact = new ContactEntry(obj.getString("Formatted"), AppContext.getContext());
                activity.contacts.add(contact);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return activity.contacts.size();
    }

    @Override
    public Object getItem(int index) {
        return getContactAt(index);
    }

    @Override
    public long getItemId(int index) {
        // The id is just the position, so an id does not follow its contact when the list is
        // cleared or reordered.
        return index;
    }

    @Override
    public View getView(final int position, View row, ViewGroup parent) {
        ContactEntry contact = activity.contacts.get(position);

        ContactViewHolder holder;

        // A row is inflated and its child views looked up only when no recycled row is given; the
        // holder is kept in the row's tag so reuse skips the lookups.
        if (row == null) {
            row = activity.getLayoutInflater().inflate(R.layout.row_group_chat_selected, parent, false);

            holder = new ContactViewHolder(this);
            holder.avatarView = (ImageView) row.findViewById(R.id.img);
            holder.nameView = (TextView) row.findViewById(R.id.name);
            holder.readOnlyCheck = (ImageView) row.findViewById(R.id.readOnlyCheck);
            holder.readWriteCheck = (ImageView) row.findViewById(R.id.readWriteCheck);
            holder.readOnlyLabel = (TextView) row.findViewById(R.id.readOnly);
            holder.readWriteLabel = (TextView) row.findViewById(R.id.readWrite);
            row.setTag(holder);

        } else {
            holder = (ContactViewHolder) row.getTag();
        }

        String contactName = VocoUtils.getContactName(activity.getApplicationContext(), contact.getPhoneNumber());

        // A null or empty name from the lookup falls back to the raw phone number.
        holder.nameView.setText((contactName == null || contactName.isEmpty()) ? contact.getPhoneNumber() : contactName);

        Drawable defaultPhoto = VocoUtils.getContactDrawableByPhoneNumber(AppContext.getContext(), contact.getPhoneNumber());

        if (defaultPhoto != null) {
            holder.avatarView.setImageDrawable(defaultPhoto);

        } else {
            //set default image
            Drawable defaultusr = VocoUtils.getDefaultUserDrawable(AppContext.getContext(), true);
            holder.avatarView.setImageDrawable(defaultusr);
        }
        // Listeners are rebuilt on every bind because a recycled row may now show a different
        // contact, and its old listeners would still point at the previous one.
        holder.readOnlyLabel.setOnClickListener(new SelectReadOnlyClickListener(this, contact));
        holder.readWriteLabel.setOnClickListener(new SelectReadWriteClickListener(this, contact));
        // Both visibilities are set on every bind, so a recycled row never keeps the marks of the
        // contact it showed before.
        holder.readOnlyCheck.setVisibility(activity.contacts.get(position).isChecked() ? View.VISIBLE : View.GONE);
        holder.readWriteCheck.setVisibility(activity.contacts.get(position).isEnabled() ? View.VISIBLE : View.GONE);

        return row;
    }
}
