/*
 * Feeds the contacts ListView from the fragment's itemLoader, whose elements each carry a view
 * type: 0 is a Voco contact, 1 or 2 a separator, 3 a non-Voco contact and 4 the no-Voco-contacts
 * placeholder. getView dispatches by type to a builder that either reuses a recycled row through
 * its tagged holder or inflates a new one, then fills it and wires click listeners. The
 * constructor creates the fragment's uiHandler before calling updateArray, because a refresh posts
 * the new element list to that handler, which swaps it in and calls notifyDataSetChanged.
 * updateArray also sets the inflater, so it exists before any row is built.
 */
package brivanor.com.voco.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivanor.voco.R;

import brivanor.com.voco.AppContext;
import brivanor.com.voco.StringKey;
import brivanor.com.voco.helpers.ContactInfo;
import brivanor.com.voco.helpers.VocoUtils;

/**
 * List adapter for the contacts screen: Voco contacts, separators and regular contacts.
 */
public class ContactListAdapter extends BaseAdapter {


    /**
     * Set in updateArray from the application context, and null until the constructor has called
     * it.
     */
    LayoutInflater inflater;
    /**
     * Supplies the item loader, shared flags, handler and resources that every row builder and
     * listener uses.
     */
    final ContactsFragment fragment;




    public ContactListAdapter(ContactsFragment frag_) {
        super();
        fragment = frag_;

        ContactsFragment.logDebug("ContactListAdapter()");
        // new Handler() binds to the constructing thread's Looper, so list swaps posted by refresh
        // run on that thread; it must exist before updateArray below.
        fragment.uiHandler = new Handler();

        ContactsFragment.contactSyncState.update("ContactListAdapter");

        // A non-null pending list replaces the saved Voco list that buildElements reads, and a
        // non-null updated list replaces the deleted list; null sources leave the old arrays in
        // place.
        if (ContactInfo.pendingContacts != null) {
            ContactInfo.savedContacts = ContactInfo.pendingContacts;
        }

        if (ContactInfo.updatedContacts != null) {
            ContactInfo.deletedContacts = ContactInfo.updatedContacts;
        }

        updateArray("ContactListAdapter");
    }




    /**
     * Builds a section divider row; types 1 and 2 both get the same non-Voco contacts title.
     */
    private View getSeparatorView(View convertView, ViewGroup parent, int type) {
        String separator_text = VocoUtils.getTextTemplate(StringKey.non_voco_contacts_title);

        SeparatorHolder holder;
        // A recycled view is reused only when its tag is a SeparatorHolder; otherwise a fresh row
        // is inflated and tagged.
        if  (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof SeparatorHolder) {
            holder = (SeparatorHolder)convertView.getTag();
        }
        else {
            holder = new SeparatorHolder(this);
            convertView = inflater.inflate(R.layout.text_contacts_seperator, parent, false);
            holder.sectionTitle = (TextView) convertView.findViewById(R.id.text_sep);
            convertView.setTag(holder);
        }
        holder.sectionTitle.setText(separator_text);


        return convertView;
    }





    /**
     * Dispatches on the element's view type. An exception while building a row, or a type outside
     * 0 to 4, falls through to a separator row, so a failing row still shows something in the
     * list.
     */
    public View getViewForPosition(int position, View convertView, ViewGroup parent) {
        ContactsFragment.logAtLevel(4, "getView position=" + position);
        try {
            int type = getItemViewType(position);

            switch (type) {
                case 0:
                    // Only contact elements (types 0 and 3) carry a LazyContactItem; separators
                    // and the placeholder are built with a null item.
                    LazyContactItem lazy_item = fragment.itemLoader.getElement(position).item;
                    return getVocoContactView(lazy_item, convertView, parent);
                case 1:
                case 2:
                    type = getItemViewType(position);
                    return getSeparatorView(convertView, parent, type);
                case 3:
                    lazy_item = fragment.itemLoader.getElement(position).item;
                    return getNonVocoContactView(lazy_item, convertView, parent);
                case 4:
                    return getNoVocoContactsView(convertView, parent);


            }
        } catch (Exception e) {
            ContactsFragment.logDebug(e.toString());
            e.printStackTrace();
            e.toString();
        }
        int seperator_type = 2;
        return getSeparatorView(convertView, parent, seperator_type);
    }




    /**
     * Builds the placeholder row shown when no Voco contacts are listed. Its label is
     * no_voco_contacts once the fragment's isSyncDone is set, and lbl_preparing_contacts until
     * then.
     */
    public View getNoVocoContactsView(View convertView, ViewGroup parent) {
        String lbl_preparing_contacts_text = "";
        boolean isSyncDone = fragment.isSyncDone;
        ContactsFragment.logDebug("IsSyncDone:" + isSyncDone);
        if (isSyncDone) {
            lbl_preparing_contacts_text = VocoUtils.getTextTemplate(StringKey.no_voco_contacts);
        }
        else {
            lbl_preparing_contacts_text = VocoUtils.getTextTemplate(StringKey.lbl_preparing_contacts);
        }
        ContactsFragment.logDebug("IsSyncDone:" + isSyncDone + " text: " + lbl_preparing_contacts_text);
        NoContactsHolder holder;
        // Any non-null convertView is reused without checking its tag; this holds because ListView
        // passes back only views of the same view type, here 4.
        if (convertView == null) {
            holder = new NoContactsHolder(this);
            convertView = inflater.inflate(R.layout.view_no_voco_contacts_layout, parent, false);


            View separatorRow = inflater.inflate(R.layout.row_contacts_seperator, parent, false);
            Display display = fragment.getActivity().getWindowManager().getDefaultDisplay();
            separatorRow.measure(display.getWidth(), display.getHeight());
            // Gives the row list layout params that fill the width and wrap the height.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            convertView.setTag(holder);
        }
        else {
            holder = (NoContactsHolder)convertView.getTag();
        }
        // The label is looked up on every bind and stored on the fragment, so
        // fragment.preparingText points at the most recently bound placeholder.
        fragment.preparingText = (TextView) convertView.findViewById(R.id.no_voco_tv);
        fragment.preparingText.setText(lbl_preparing_contacts_text);

        return convertView;
    }



    /**
     * Fills a Voco contact row from the lazy item's ContactInfo. The photo, initials, badge and
     * both dialer listeners are set on every bind, so a recycled row keeps nothing from its
     * previous contact.
     */
    public View getVocoContactView(LazyContactItem lazy_item, View convertView, ViewGroup parent) {
        ContactWithVocoHolder holder;
        int contact_id = 0;
        if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof ContactWithVocoHolder) {
            holder = (ContactWithVocoHolder) convertView.getTag();
        }
        else {
            holder = new ContactWithVocoHolder(this);
            convertView = inflater.inflate(R.layout.row_contacts_with_voco, parent, false);
            holder.userImage = (ImageView) convertView.findViewById(R.id.userImg);
            holder.name = (TextView) convertView.findViewById(R.id.nameText);
            holder.acronym = (TextView) convertView.findViewById(R.id.nameAcronym);
            holder.dialerHolder = (FrameLayout) convertView.findViewById(R.id.dialer_holder);
            holder.dialer = (ImageView) convertView.findViewById(R.id.dialer);
            holder.phone = (TextView) convertView.findViewById(R.id.phone);
            convertView.setTag(holder);
        }

        ContactInfo contactInfo = lazy_item.getItem();
        String nameToDisplay = contactInfo.getName();
        holder.name.setText(nameToDisplay);
        holder.phone.setText(contactInfo.getFormattedNumber());
        // true while no cached photo was found and the default circle is needed
        boolean needs_default_photo = true;

        // Only a positive contact id is looked up in the photo cache; an id of zero or less, or a
        // cache miss, falls back to the default circle with initials.
        contact_id = contactInfo.getContactId(false);
        if (contact_id > 0) {
            Drawable cachedPhoto = VocoUtils.getCachedPhoto(contact_id);
            if (cachedPhoto != null) {
                holder.userImage.setImageDrawable(cachedPhoto);
                holder.acronym.setVisibility(View.GONE);
                needs_default_photo = false;
            }
        }


        if (needs_default_photo) {
            Drawable default_photo;
            // getDrawable with a Theme argument exists from API 21 (Lollipop); older devices use
            // the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                default_photo = fragment.getResources().getDrawable(R.drawable.circle, fragment.appContext.getTheme());
            }
            else {
                default_photo = fragment.getResources().getDrawable(R.drawable.circle);
            }
            holder.userImage.setImageDrawable(default_photo);
            // Visibility is set in both branches because a recycled row may have hidden the
            // initials to show an earlier contact's photo.
            holder.acronym.setVisibility(View.VISIBLE);
            holder.acronym.setText(fragment.contactInitials(contactInfo));
        }




        // Voco rows pass true to buildBadge, while non-Voco rows pass false.
        VocoUtils.setViewBackground(fragment.buildBadge(true), holder.dialer);
        // A long press on the dialer opens contact info and a tap sends a Voco call event; the new
        // listeners replace any that the recycled row held.
        holder.dialerHolder.setOnLongClickListener(new ContactInfoLongClickListener(this, lazy_item));
        holder.dialerHolder.setOnClickListener(new VocoCallClickListener(this, lazy_item));

        return convertView;
    }



    /**
     * Rebuilds the element list through itemLoader.refresh, whose swap runs later on uiHandler;
     * Tag only labels the log line.
     */
    public void updateArray(String Tag) {
        ContactsFragment.logDebug("ContactListAdapter::update_array " + Tag);
        inflater = (LayoutInflater) AppContext.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        fragment.itemLoader.refresh();
    }





    /**
     * Populates a contact list row for a contact without Voco.
     */
    public View getNonVocoContactView(LazyContactItem lazy_item,
                                 View convertView,
                                 ViewGroup parent) {
        ContactWithoutVocoHolder holder;
        // Uses the same recycling rule as the Voco row: the view is reused only when its tag is a
        // ContactWithoutVocoHolder.
        if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof ContactWithoutVocoHolder) {
            holder = (ContactWithoutVocoHolder) convertView.getTag();
        }
        else {
            holder = new ContactWithoutVocoHolder(this);
            convertView = inflater.inflate(R.layout.row_contacts_without_voco, parent, false);
            holder.userImage = (ImageView) convertView.findViewById(R.id.userImg);
            holder.name = (TextView) convertView.findViewById(R.id.nameText);
            holder.acronym = (TextView) convertView.findViewById(R.id.nameAcronym);
            holder.phone = (TextView) convertView.findViewById(R.id.phone);
            holder.dialer = (ImageView) convertView.findViewById(R.id.dialer);
            holder.dialerHolder = (FrameLayout) convertView.findViewById(R.id.dialer_holder);
            convertView.setTag(holder);
        }

        int contact_id = 0;
        ContactInfo contactInfo = lazy_item.getItem();
        String nameToDisplay = contactInfo.getName();
        holder.name.setText(nameToDisplay);
        holder.phone.setText(contactInfo.getFormattedNumber());
        // true while no cached photo was found and the default circle is needed
        boolean needs_default_photo = true;

        // Photo fallback matches the Voco row: a positive id with a cache hit shows the photo, and
        // anything else shows the circle with initials.
        contact_id = contactInfo.getContactId(false);
        if (contact_id > 0) {
            Drawable cachedPhoto = VocoUtils.getCachedPhoto(contact_id);
            if (cachedPhoto != null) {
                holder.userImage.setImageDrawable(cachedPhoto);
                holder.acronym.setVisibility(View.GONE);
                needs_default_photo = false;
            }
        }

        if (needs_default_photo) {
            Drawable default_photo;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                default_photo = fragment.getResources().getDrawable(R.drawable.circle, fragment.appContext.getTheme());
            }
            else {
                default_photo = fragment.getResources().getDrawable(R.drawable.circle);
            }
            holder.userImage.setImageDrawable(default_photo);
            holder.acronym.setVisibility(View.VISIBLE);
            holder.acronym.setText(fragment.contactInitials(contactInfo));
        }

        // A tap on the dialer here sends a VocoOut call, and the listener receives the already
        // resolved ContactInfo instead of the lazy item.
        VocoUtils.setViewBackground(fragment.buildBadge(false), holder.dialer);
        // A long press opens the contact details screen through the non-Voco listener.
        holder.dialerHolder.setOnLongClickListener(new ContactDetailsLongClickListener(this, lazy_item));
        holder.dialerHolder.setOnClickListener(new VocoOutCallClickListener(this, contactInfo));

        return convertView;
    }



    @Override
    public int getCount() {
        // Counts the list that ListUpdater has installed; a refresh that is still pending on the
        // handler does not change the count yet.
        int size = fragment.itemLoader.getSize();
        ContactsFragment.logDebug("ContactListAdapter::getCount " + size);
        return size;
    }

    @Override
    public Object getItem(int position) {
        return fragment.itemLoader.getElement(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id shifts whenever the element list is swapped.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must exceed every value that getItemViewType returns; the element types run from 0 to 4.
        return 5;
    }


    @Override
    public int getItemViewType(int position) {
        return fragment.itemLoader.getItemViewType(position);
    }


    /**
     * Adds the open-chat tap handler on top of the typed row. Only rows whose layout contains
     * contact_info_layout and whose element has an item get it, so separators and the placeholder
     * stay without it.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ContactsFragment.logAtLevel(4, "ContactListAdapter::getView 0 " + position);
        View view = getViewForPosition(position, convertView, parent);

        if (view != null) {
            RelativeLayout contact_info_layout = (RelativeLayout)(view.findViewById(R.id.contact_info_layout));
            LazyContactItem lazy_item = fragment.itemLoader.getElement(position).item;

            if (contact_info_layout != null && lazy_item != null) {
                contact_info_layout.setOnClickListener(new OpenChatClickListener(this, lazy_item));
            }

        }


        ContactsFragment.logAtLevel(4,"getView 1 " + position + " " + view);
        return view;
    }




}
