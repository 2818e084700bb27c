/*
 * Feeds the new-chat ListView from the contacts list held by CreateNewChatActivity. addContacts
 * appends parsed entries to that shared list and refreshes. getCount and getView then read it with
 * a one-row offset for the group row. Rows are recycled per view type through a ChatRowHolder
 * stored in each row's tag.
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

/**
 * Adapter for the new-chat list. Row 0 is the fixed new group chat row; later rows show
 * activity.contacts shifted by one.
 */
class NewChatListAdapter extends BaseAdapter {
    /**
     * Owns the contacts list that this adapter both reads and appends to. The adapter keeps no
     * copy.
     */
    final CreateNewChatActivity activity;
    /**
     * ListView needs view type ids from 0 to getViewTypeCount()-1, so the two types are fixed at 0
     * and 1.
     */
    final int GROUP_ITEM_TYPE;
    final int CONTACT_ITEM_TYPE;

    NewChatListAdapter(CreateNewChatActivity in_activity)
    {
        activity = in_activity;
        GROUP_ITEM_TYPE = 0;
        CONTACT_ITEM_TYPE = 1;
    }

    /**
     * Appends one ContactEntry per element, built from its "Formatted" string. If an element lacks
     * that string, the loop stops there and keeps the entries already added. The list is refreshed
     * either way.
     */
    public void addContacts(JSONArray contacts)
    {
        brivanor.com.voco.helpers.ContactEntry entry;

        try {
            for(int idx = 0; idx < contacts.length(); idx++)
            {
                // Each entry gets the application context for its name and icon lookups, not the
                // activity.
                entry = new brivanor.com.voco.helpers.ContactEntry(contacts.getJSONObject(idx).getString("Formatted"), brivanor.com.voco.AppContext.getContext());
                activity.contacts.add(entry);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.notifyDataSetChanged();
    }

    public int getCount() {
        // The extra one is the group row, so an empty contacts list gives a count of 1 and three
        // contacts give 4.
        return activity.contacts.size() + 1;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // group and contact row layouts
        return 2;
    }

    @Override
    // Returns the group chat or contact row type depending on the position
    public int getItemViewType(int position) {
        // Item at location 0 is always the new group chat row
        return (position == 0) ? GROUP_ITEM_TYPE : CONTACT_ITEM_TYPE;
    }

    /**
     * ListView hands back a recycled row only for the same view type, so a reused holder always
     * matches its layout.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatRowHolder holder;
        View row = convertView;

        // A layout is inflated only when ListView has no recycled row to hand back.
        if (row == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            holder = new ChatRowHolder(this);

            if (this.getItemViewType(position) == GROUP_ITEM_TYPE) {
                row = inflater.inflate(R.layout.row_new_group_chat, parent, false);
                holder.image = (ImageView) row.findViewById(R.id.groupChatImg);
            } else {
                row = inflater.inflate(R.layout.row_chat_profile_contact, parent, false);
                holder.image = (ImageView) row.findViewById(R.id.profileImg);
                // nameView is set only in contact rows. Group rows leave it null, and it is read
                // only when position > 0.
                holder.nameView = (TextView) row.findViewById(R.id.profileName);
            }
            // Storing the holder in the tag lets recycled rows skip the findViewById lookups.
            row.setTag(holder);
        } else {
            holder = (ChatRowHolder) row.getTag();
        }

        if(position>0) // Contacts
        {
            // Position minus one skips the group row, so position 1 shows contacts.get(0).
            brivanor.com.voco.helpers.ContactEntry entry = activity.contacts.get(position-1);
            holder.nameView.setText(entry.getLabel());

            // The icon is looked up again each time the row is bound.
            Drawable drawable = entry.getIcon();

            if (drawable != null)
            {
                holder.image.setImageDrawable(drawable);
            }
            else
            {
                // Contacts without their own icon get the rounded default_user image.
                Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_user);
                RoundedBitmapDrawable df = RoundedBitmapDrawableFactory.create(activity.getResources(), icon);
                // A radius equal to the width is at least half of each side, so a square bitmap
                // draws as a circle. For example, a 96px image gets radius 96, which is at least
                // 48.
                df.setCornerRadius(icon.getWidth());
                df.setAntiAlias(true);
                holder.image.setImageDrawable(df);
            }
        }
        else // Group Chat
        {
            // The group row always shows the rounded group_chat image.
            Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.group_chat);
            RoundedBitmapDrawable df = RoundedBitmapDrawableFactory.create(activity.getResources(), icon);
            // Same radius rule as the contact default image, so the group image also draws round.
            df.setCornerRadius(icon.getWidth());
            df.setAntiAlias(true);
            holder.image.setImageDrawable(df);
        }

        return row;
    }
}
