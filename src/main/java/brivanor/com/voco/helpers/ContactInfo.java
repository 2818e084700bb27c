/*
 * Holds one contact's name, numbers and Voco flag, and looks up its device contact id through a
 * static cache keyed by phone number. Static helpers take a JSON array found under a "Contacts"
 * key and either replace an existing array with it or merge it in, skipping entries that match on
 * name and formatted number.
 */
package brivanor.com.voco.helpers;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.HashMap;
import java.util.Map;

import brivanor.com.voco.fragments.ContactsFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactInfo {
	/**
	 * Shared by all instances and not synchronized. It also stores -2 for numbers with no match,
	 * so failed lookups are not repeated.
	 */
	static final Map<String, Integer> contactIdCache = new HashMap<String, Integer>();
	String name;
	String phoneNumber;
	String formattedNumber;
	boolean isVoco;
	Context context;
	/**
	 * -1 means not yet resolved, while -2 comes from a lookup that found nothing or failed.
	 */
	int cachedId = -1;
	public static boolean enabled = true;
	public static int counter = 0;
	public static JSONArray savedContacts, pendingContacts, deletedContacts, updatedContacts;


	public ContactInfo(String phone, String name, String formatted, Context context, boolean isVoco) {
		this.context = context;
		this.name = name;
		this.phoneNumber = phone;
		this.formattedNumber = formatted;
		this.isVoco = isVoco;
	}

	// updateMode - true=replace, false=merge
	public static JSONArray mergeContacts(String source, JSONArray dstContacts, JSONObject contacts, boolean updateMode) throws JSONException {
		JSONArray newContacts = null;
		
		int dstCount = ContactsFragment.countItems(dstContacts);
		
		// A null object or a missing or null "Contacts" key counts as an empty list, so merging
		// leaves dstContacts unchanged and replace mode returns an empty array.
		if (contacts == null || contacts.isNull("Contacts")) {
			newContacts = new JSONArray();
		} else {
			newContacts = contacts.getJSONArray("Contacts");
		}
		JSONArray ret = mergeContactArrays(dstContacts, newContacts, updateMode);
		int addCount = ContactsFragment.countItems(newContacts);
		int resCount = ContactsFragment.countItems(ret);
		logContact("updateToContact " +source + " " + dstCount+(updateMode ? "," : "+")+addCount+"="+resCount
				+",,"+updateMode);
		return ret;
	}

	// updateToList - true=replace, false=merge
	// srcArray - additions, dstArray - destination
	static JSONArray mergeContactArrays(JSONArray dstArray, JSONArray srcArray, boolean updateToList) throws JSONException {
		// In merge mode dstArray itself is appended to and returned, so callers holding it see the
		// new entries, and a null dstArray falls back to srcArray. Example: dst [A] merged with
		// src [A, B] gives dst [A, B].
		JSONArray merged = dstArray;
		if (dstArray != null && !updateToList) {
			for (int i = 0; i < srcArray.length(); i++) {
				JSONObject contact = srcArray.getJSONObject(i);
				if (!containsContact(dstArray, contact)) {
					dstArray.put(srcArray.get(i));
				}
			}
		} else {
			merged = srcArray;
		}
		return merged;
	}

	private static void logContact(String msg) {
		VocoUtils.logVerbose("ContactInfo", msg);
	}

	/**
	 * Missing fields read as empty strings, and phone is not compared. Entries with the same name
	 * and formatted number but different phones therefore count as duplicates.
	 */
	static boolean containsContact(JSONArray jsArray, JSONObject contact) {
		boolean b = false;
		try {
			
			String name = contact.optString("Name");
			String phone = contact.optString("Phone");
			String formatted = contact.optString("Formatted");
			
			for (int i = 0; i < jsArray.length(); i++) {
				JSONObject contactJs = jsArray.getJSONObject(i);
				String name1 = contactJs.optString("Name");
				String phone1 = contactJs.optString("Phone");
				String formatted1 = contactJs.optString("Formatted");
				if (name1.equals(name) && formatted1.equals(formatted)) {
					return true;
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return b;
	}

	int lookupContactId() {
		int id = -2;
		try {
			Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(this.phoneNumber));
			Cursor cursor = context.getContentResolver().query(uri, new String[] { ContactsContract.Data._ID }, null, null, null);
			// Takes the first matching row's _ID. Any exception, such as a missing column or a
			// non-numeric value, leaves id at -2.
			id = cursor != null && cursor.moveToNext() ? Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data._ID))) : -2;
			cursor.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return id;
	}

	/**
	 * With no cached value and isNewThread false, nothing is queried and -1 is returned, so such
	 * callers get -1 until another call has cached the number.
	 */
	public int getContactId(boolean isNewThread) {
		if (this.cachedId == -1) {
			if (contactIdCache.containsKey(this.phoneNumber)) {
				cachedId = contactIdCache.get(this.phoneNumber);
			} else if (isNewThread) {
				cachedId = lookupContactId();
				contactIdCache.put(phoneNumber, cachedId);
			}
		}
		return cachedId;
	}

	public boolean isVoco() {
		return this.isVoco;
	}

	public String getName() {
		return this.name;
	}

	public String getPhoneNumber() {
		return this.phoneNumber;
	}

	public String getFormattedNumber() {
		return this.formattedNumber;
	}
}
