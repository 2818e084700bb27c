/*
 * Builds the ordered list of row elements for the contacts list from the static JSON arrays on
 * ContactInfo, then hands it to the UI thread. refresh builds the list on the calling thread and
 * posts a ListUpdater to the fragment's uiHandler, which installs the list and notifies the
 * adapter. getSize, getItemViewType and getElement read whichever list is installed.
 */
package brivanor.com.voco.fragments;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brivanor.com.voco.helpers.ContactInfo;

class ViewElementsInfo {
    final ContactsFragment fragment;
    /**
     * Replaced as a whole by ListUpdater and not edited in place here; it starts empty so the
     * adapter counts zero rows before the first refresh.
     */
    List<ViewElement> elements;

    ViewElementsInfo(ContactsFragment frag_) {
        super();
        fragment = frag_;
        elements = new ArrayList<>();
    }


    public int getSize() {
        return elements.size();
    }

    public int getItemViewType(int position) {
        ContactsFragment.logAtLevel(4, "ViewElmntsInfo::getItemViewType " + position);
        ViewElement element = elements.get(position);
        return element.type;
    }

    void addVocoContacts(List<ViewElement> new_elements) throws JSONException {
        ContactsFragment.logDebug("ViewElmntsInfo::addVocoContacts");
        ContactsFragment.logDebug("ViewElmntsInfo::addVocoContacts : add voco contact");
        addRegContacts(new_elements, ContactInfo.savedContacts, true);
    }

    /**
     * Wraps each JSON object in reg_list as a lazy item with createNow false, typed 0 when isVoco
     * is set and 3 otherwise.
     */
    void addRegContacts(List<ViewElement> new_elements, JSONArray reg_list, boolean isVoco) throws JSONException {
        ContactsFragment.logAtLevel(4, "ViewElmntsInfo::addRegContacts");
        for (int i = 0; i < ContactsFragment.countItems(reg_list); i++) {
            JSONObject contact_data = reg_list.getJSONObject(i);
            JsonContactItem lazy_item = new JsonContactItem(this, false, contact_data, isVoco);
            ViewElement element = new ViewElement(this, (isVoco ? 0 : 3), lazy_item);
            new_elements.add(element);
        }
    }

    public ViewElement getElement(int position) {
        ContactsFragment.logAtLevel(5, "ViewElmntsInfo::get " + position);
        return elements.get(position);
    }

    /**
     * Without saved Voco contacts the list is empty. While a sync is active, it adds Voco rows
     * from savedContacts when pendingContacts has items, or the placeholder otherwise; then a
     * separator only if the saved and deleted lists are both non-empty; then updatedContacts as
     * regular rows. Otherwise it adds Voco rows followed by deletedContacts. Example: with sync
     * inactive, 2 saved and 3 deleted contacts give the types 0,0,3,3,3.
     */
    List<ViewElement> buildElements() throws JSONException {
        ContactsFragment.logDebug("ViewElmntsInfo::_getNewElemnts");
        ViewElement element;
        List<ViewElement> new_elements = new ArrayList<>();
        if (ContactInfo.savedContacts != null) {
            if (ContactsFragment.contactSyncState.isActive()) {
                if (ContactsFragment.countItems(ContactInfo.pendingContacts) > 0) {
                    addVocoContacts(new_elements);
                } else {
                    element = new ViewElement(this, 4);
                    new_elements.add(element);
                }

                if ((ContactInfo.savedContacts != null) && (ContactInfo.savedContacts.length() > 0) &&
                        (ContactInfo.deletedContacts != null) && (ContactInfo.deletedContacts.length() > 0)) {

                    // deletedContacts was checked non-null just above, so the type here is always
                    // 1.
                    int type = ((ContactInfo.deletedContacts != null) ? 1 : 2);
                    element = new ViewElement(this, type);
                    new_elements.add(element);
                }
                addRegContacts(new_elements, ContactInfo.updatedContacts, false);
            } else {
                addVocoContacts(new_elements);
                addRegContacts(new_elements, ContactInfo.deletedContacts, false);
            }
        }
        return new_elements;
    }

    List<ViewElement> loadElements() {
        List<ViewElement> new_elements;

        try {
            new_elements = buildElements();
        }
        catch (Exception exc_) {
            exc_.printStackTrace();
            new_elements = new ArrayList<>();
        }

        return new_elements;
    }

    void refresh() {
        List<ViewElement> new_elements = loadElements();
        fragment.uiHandler.post(new ListUpdater(this, new_elements));
    }


}
