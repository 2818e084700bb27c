/*
 * A lazy contact item backed by one JSON object from a contact list. createItem reads the Phone,
 * Formatted and Name strings and builds a ContactInfo with the application context and the
 * isVocoList flag. A missing key makes getString throw JSONException.
 */
package brivanor.com.voco.fragments;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import brivanor.com.voco.helpers.ContactInfo;

class JsonContactItem extends LazyContactItem {

    final ViewElementsInfo outer;
    final JSONObject json;
    final boolean isVocoList;

    JsonContactItem(ViewElementsInfo outer_, boolean createNow, JSONObject json_, boolean isVocoList_) throws JSONException {
        super(outer_.fragment, createNow);
        outer = outer_;
        json = json_;
        isVocoList = isVocoList_;
    }

    @Override
    ContactInfo createItem() throws JSONException {
        String reg_Phone = json.getString("Phone");
        String formatted = json.getString("Formatted");
        String name = json.getString("Name");
        Context ctx = outer.fragment.appContext;
        return new ContactInfo(reg_Phone, name, formatted, ctx, isVocoList);
    }
}
