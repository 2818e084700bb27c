/*
 * Static helpers for the app's UI and messaging: they load and tint drawables, look up contacts,
 * names and photos in the Android contacts provider, and wrap requests and reports as JSON strings
 * that reach C3Service as intent extras. Every JSON sender goes through sendMessage, which needs
 * CALL_PHONE, except sendQuery, which skips that check. Static maps shared by all callers hold
 * contact photos by id, contact drawables by phone number, chat bitmaps, server text templates and
 * the last value sent per variable; the photo, drawable and template maps are locked on themselves
 * while in use. Logging ends in logVerbose, which writes at verbose level under a "vococ4ui_" tag
 * prefix.
 */
package brivanor.com.voco.helpers;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.telephony.TelephonyManager;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import brivanor.com.voco.AppConfig;
import brivanor.com.voco.CallType;
import brivanor.com.voco.ClickEvent;
import brivanor.com.voco.EventType;
import brivanor.com.voco.IntentActions;
import brivanor.com.voco.MessageStatus;
import brivanor.com.voco.ServerMessageType;
import brivanor.com.voco.StringKey;
import brivanor.com.voco.activities.ChatImageCaptionActivity;
import brivanor.com.voco.adapters.PrefixAdapter;
import brivanor.com.voco.model.StringHolder;
import brivanor.com.voco.fragments.ContactsFragment;
import brivanor.com.voco.services.Analytics;
import brivanor.com.voco.services.C3Service;

import com.brivanor.voco.R;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VocoUtils
{
    /**
     * Overwritten with the stored "user_msisdn" preference each time trackEvent or trackError runs
     * its analytics block.
     */
    static String userMsisdn = null;

    /**
     * Chunk size in bytes for reading a raw resource in getRawResourceAsTextView.
     */
    static int bufferSize=2048;

    static String logFilePath="";

    /**
     * Server-supplied texts, filled by parseTemplates and read by getTextTemplate; both lock on
     * this map.
     */
    static final Map<StringKey,String> textTemplates = new HashMap<StringKey,String>();
    /**
     * Drawables keyed by phone number, filled by getContactDrawableByPhoneNumber; a number without
     * a photo is stored with a null value, so the provider is queried for it only once.
     */
    static final Map<String,Drawable> contactDrawables = new HashMap<String,Drawable>();
    /**
     * Photos keyed by contact id, shared by getCachedContactPhoto, getCachedPhoto and, through
     * queryContactDrawable, the phone-number lookup; a null value records a contact that has no
     * photo.
     */
    static final HashMap<Long,Drawable> contactPhotoCache = new HashMap<>();

    static int counter = 1;

    public static Map<String,String> valuesMap = new HashMap<>();

    /**
     * Converts using the system display density and truncates toward zero: 16 dp at density 2.625
     * gives 42 px, and 1 dp at density 1.5 gives 1 px.
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int px = (int) (dp * (displayMetrics.density));
        return px;
    }

    /**
     * From Lollipop on, the resource is resolved against the context's theme, so theme attributes
     * inside the drawable take effect; older releases use the theme-less overload.
     */
    public static Drawable loadDrawable(int id, Context context) {
        Drawable dr;
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dr = context.getResources().getDrawable(id, context.getTheme());
        } else {
            dr = context.getResources().getDrawable(id);
        }
        return dr;
    }

    /**
     * color is a string for Color.parseColor such as "#RRGGBB", and a malformed one throws
     * IllegalArgumentException to the caller. mutate() gives this drawable its own state, so the
     * tint does not spread to other drawables loaded from the same resource.
     */
    public static Drawable loadTintedDrawable(int id, String color, Context context) {
        Drawable drawable = loadDrawable(id, context);
        drawable.mutate().setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }

    /**
     * Reads the thumbnail blob from the contact's Photo subdirectory and wraps it as an
     * anti-aliased circle. Returns null for ids of 0 or below, when the query throws or returns no
     * cursor, when there is no photo row or blob, or when decoding throws.
     */
    public static Drawable loadContactPhoto(Context context, long contactId)
    {
        Drawable retDrawable = null;
        if (contactId <= 0)
            return retDrawable;
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        Uri photoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
        Cursor cursor = null;
        try
        {
            cursor = context.getContentResolver().query(photoUri,
                    new String[]{ContactsContract.Contacts.Photo.PHOTO}, null, null, null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (cursor == null)
        {
            if (cursor != null)
                cursor.close();
            return null;
        }
        try {
            // Only the first row is read; the query asks for the single PHOTO column, read as
            // index 0.
            if (cursor.moveToFirst()) {
                byte[] data = cursor.getBlob(0);

                if (data != null) {
                    // round contact picture
                    RoundedBitmapDrawable rbm = RoundedBitmapDrawableFactory.create(context.getResources(), BitmapFactory.decodeStream(new ByteArrayInputStream(data)));
                    rbm.setCircular(true);
                    rbm.setAntiAlias(true);
                    retDrawable = rbm;
                    return retDrawable;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return retDrawable;
    }

    /**
     * Returns the cached photo for id, calling loadContactPhoto only on the first request; a null
     * result is cached too, so a contact without a photo is not queried again. When bFromCache is
     * given, its first element is set to true only in the call that performed the load and is left
     * untouched when the entry was already present. Any exception yields null.
     */
    public static Drawable getCachedContactPhoto(Context context, long id, boolean[] bFromCache)
    {
        Drawable drawable=null;
        try {
            synchronized(contactPhotoCache) {
                if (!contactPhotoCache.containsKey(id)) {
                    drawable = VocoUtils.loadContactPhoto(context, id);
                    contactPhotoCache.put(id,drawable);
                    if (bFromCache!=null)
                        bFromCache[0] = true;
                }
                // Read back from the map in both branches, so a freshly loaded photo and a cached
                // one come out of the same line.
                drawable = contactPhotoCache.get(id);
            }
        }
        catch (Exception e){
            e.printStackTrace();
            drawable = null;
        }
        return drawable;
    }


    /**
     * Null and empty numbers return null without touching the cache. Otherwise the first call for
     * a number runs queryContactDrawable while holding the lock, so concurrent callers for any
     * number wait for that query.
     */
    public static Drawable getContactDrawableByPhoneNumber(Context context, String phoneNumber) {

        logDebug("getContactDrawableByPhoneNumber phoneNumber="+phoneNumber);

        if (phoneNumber==null || phoneNumber.isEmpty())
            return null;
        synchronized(contactDrawables) {
            if (!contactDrawables.containsKey(phoneNumber)) {
                contactDrawables.put(phoneNumber,queryContactDrawable(context,phoneNumber));
            }
            return contactDrawables.get(phoneNumber);
        }
    }

    /**
     * Uncached lookup: the number is resolved to a contact id with PhoneLookup, and when several
     * contacts match, the id of the last row is used. The high-resolution photo is preferred (the
     * true flag), and isRounded chooses a circle or the square bitmap. Only
     * IllegalArgumentException is caught; it, a missing contact and a missing photo all return
     * null.
     */
    public static Drawable loadContactPhotoByNumber(Context context, String phoneNumber, boolean isRounded)
    {
        logDebug("testPhoto " + phoneNumber);
        ContentResolver contentResolver = context.getContentResolver();
        Uri phoneUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));

        try {
            Cursor cursor = contentResolver.query(phoneUri, new String[]{ContactsContract.Contacts._ID}, null, null, null);

            String contactId = null;

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                }
                cursor.close();
            }

            if (contactId == null) {
                return null;
            }

            long longContactId = Long.valueOf(contactId).longValue();
            Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, longContactId);
            InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), uri, true);

            if (inputStream != null) {
                Bitmap photo = BitmapFactory.decodeStream(inputStream);
                RoundedBitmapDrawable roundedBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(context.getResources(), photo);
                roundedBitmapDrawable.setCircular(isRounded);
                roundedBitmapDrawable.setAntiAlias(true);
                return roundedBitmapDrawable;
            }
        } catch (IllegalArgumentException e) {
            logDebug(VocoUtils.exceptionToString(e));
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Decodes the bundled default_user bitmap anew on every call, so each caller gets its own
     * drawable.
     */
    public static Drawable getDefaultUserDrawable(Context context, boolean isRounded)
    {
        Bitmap photo = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_user);
        RoundedBitmapDrawable roundedBitmapDrawable =
                RoundedBitmapDrawableFactory.create(context.getResources(), photo);
        roundedBitmapDrawable.setCircular(isRounded);
        roundedBitmapDrawable.setAntiAlias(true);
        return roundedBitmapDrawable;
    }

    /**
     * VocoIn and VocoOut calls get one tint; every other CallType value gets the other.
     */
    public static Drawable getDialerDrawable(CallType cType, Context context)
    {
        logDebug("setDialerDrawable");
        Drawable curImage = VocoUtils.loadDrawable(R.drawable.dialerr, context);

        if (cType == CallType.VocoIn || cType == CallType.VocoOut) {
            curImage.mutate().setColorFilter(Color.parseColor("#F17800"), PorterDuff.Mode.SRC_ATOP);
        }else {
            curImage.mutate().setColorFilter(Color.parseColor("#95B43C"), PorterDuff.Mode.SRC_ATOP);
        }
        return curImage;
    }

    /**
     * NoData shows the clock icon and every other status the done icon. The switch then gives Read
     * and Delivered their own tints, and all remaining statuses, NoData included, the grey
     * default.
     */
    public static Drawable getStatusDrawable(MessageStatus statusType, Context context)
    {
        Drawable curImage = null;
        if(statusType != MessageStatus.NoData) {
            curImage = VocoUtils.loadDrawable(R.drawable.done_ic, context);
        } else {
            curImage = VocoUtils.loadDrawable(R.drawable.ic_clock, context);
        }

        switch (statusType) {
            case Read:
                curImage.mutate().setColorFilter(Color.parseColor("#0277BD"), PorterDuff.Mode.SRC_ATOP);
                break;
            case Delivered:
                curImage.mutate().setColorFilter(Color.parseColor("#F17800"), PorterDuff.Mode.SRC_ATOP);
                break;
            default:
                curImage.mutate().setColorFilter(Color.parseColor("#9E9E9E"), PorterDuff.Mode.SRC_ATOP);
                break;
        }
        return curImage;
    }

    /**
     * Chooses the received, outgoing or missed icon from isAnswered and isIncoming, then tints by
     * cType. An outgoing call gets the same icon and tints whether or not it was answered: Voco
     * and VocoOut are tinted, other types keep the icon's own color. An answered incoming call is
     * tinted only for VocoIn and Voco, while a missed incoming call is always tinted, one color
     * for VocoIn and another for the rest.
     */
    public static Drawable getCallDrawable(boolean isAnswered, boolean isIncoming, CallType cType, Context context)
    {

        logDebug("setCallDrawable");

        Drawable curImage = null;

        if(isAnswered)
        {
            if(isIncoming)
            {
                curImage = VocoUtils.loadDrawable(R.drawable.ic_call_received, context);

                if (cType == CallType.VocoIn)
                    curImage.mutate().setColorFilter(Color.parseColor("#00004C"), PorterDuff.Mode.SRC_ATOP);
                else if (cType == CallType.Voco)
                    curImage.mutate().setColorFilter(Color.parseColor("#B20000"), PorterDuff.Mode.SRC_ATOP);
            }
            else
            {
                curImage = VocoUtils.loadDrawable(R.drawable.ic_call_outgoing, context);

                if (cType == CallType.VocoOut)
                    curImage.mutate().setColorFilter(Color.parseColor("#00004C"), PorterDuff.Mode.SRC_ATOP);
                else if (cType == CallType.Voco)
                    curImage.mutate().setColorFilter(Color.parseColor("#A4C639"), PorterDuff.Mode.SRC_ATOP);
            }
        }
        else
        {
            if(isIncoming)
            {
                curImage = VocoUtils.loadDrawable(R.drawable.ic_call_missed, context);

                if (cType == CallType.VocoIn)
                    curImage.mutate().setColorFilter(Color.parseColor("#00004C"), PorterDuff.Mode.SRC_ATOP);
                else
                    curImage.mutate().setColorFilter(Color.parseColor("#B20000"), PorterDuff.Mode.SRC_ATOP);
            }
            else
            {
                curImage = VocoUtils.loadDrawable(R.drawable.ic_call_outgoing, context);

                if (cType == CallType.Voco)
                    curImage.mutate().setColorFilter(Color.parseColor("#A4C639"), PorterDuff.Mode.SRC_ATOP);
                else if (cType == CallType.VocoOut)
                    curImage.mutate().setColorFilter(Color.parseColor("#00004C"), PorterDuff.Mode.SRC_ATOP);
            }
        }
        return curImage;
    }

	/**
	 * Looks value up among the constants of defaultValue's enum class; any failure, such as a null
	 * or unknown name, prints the stack trace and returns defaultValue. Example: parseEnum("Read",
	 * MessageStatus.NoData) returns Read, while "read" returns NoData because valueOf is
	 * case-sensitive.
	 */
	public static <E extends Enum<E>> E parseEnum(String value, E defaultValue)
    {
        try
        {
            @SuppressWarnings("unchecked")
            Class<E> clazz = (Class<E>) defaultValue.getClass();
            return Enum.valueOf(clazz, value);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * A missing key logs a warning and returns the empty string instead of null, so callers can
     * concatenate the result directly.
     */
    public static String getTextTemplate(StringKey key)
    {
        synchronized(VocoUtils.textTemplates)
        {
            if (textTemplates.containsKey(key))
                return textTemplates.get(key);
            VocoUtils.logDebug("warning getTextTemplate key not fount " + key);
            return "";
        }
    }


    /**
     * Prints the trace to standard error as well, then returns "warning " plus the exception's
     * toString, a newline and the full stack trace text captured through the PrintWriter.
     */
    public static String exceptionToString(Exception e)
    {
        e.printStackTrace();
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        pw.flush();
        return "warning " + e.toString() + "\n" + sw.toString();
    }


     /**
      * Builds one {"name","phone"} object per row of the phone-number table, so a contact with two
      * numbers appears twice, in provider order. Reading the table needs READ_CONTACTS; a
      * JSONException stops the loop and the objects gathered so far are returned.
      */
     public static JSONArray getPhoneContactsJson(Context context){
    	 Cursor phones = context.getContentResolver()
   			  .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
         JSONArray arr=new JSONArray(); 
   		 try {
   		 	while (phones.moveToNext())
   		 	{
   			    String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
   			    String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
     			  
     			  JSONObject jsonObject= new JSONObject();
 	    		  jsonObject.put("name", name);
 	    		  jsonObject.put("phone", phoneNumber);
 	    		  arr.put(jsonObject);			  
   			}
         	phones.close();
		 } catch (JSONException e) {
			e.printStackTrace();
		 }
   		 return arr;
     }
   
     /**
      * Collects stored registration fields, telephony data and build details into one JSON object,
      * returning null when prefs is null or a put throws. Missing preference strings become empty
      * strings, and the dual-SIM flag is sent as text: true gives IsDualSim "True" and UseSim
      * "Default", false gives "False" and "SingleSim".
      */
     public static JSONObject buildRegistrationJson(SharedPreferences prefs)
     {
   		  
		  ApplicationClass app = ApplicationClass.getInstance();
		  Context context = app.getApplicationContext();
		  TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
   		JSONObject retObj = null;
   		try
   		{
   			if (prefs != null)
   			{
   				String gcmId = prefs.getString("gcm_registration_id", "");
   				String userPhone= prefs.getString("UserPhone", ""); 
   				String email=prefs.getString("Email", "");
   				String registrationKey = prefs.getString("Registrationkey", "");
   				String msisdn= prefs.getString("msisdn", "");
   				String name= prefs.getString("Name", "");
   				String ppn= prefs.getString("ppn", "");
				String imsi= prefs.getString("registration_imsi", "");
				String accountId = prefs.getString("accountId", "");
				String clientNumber= prefs.getString("clientNumber", "");
				String mcc = prefs.getString("MyMcc", "");
				String userPrefix =prefs.getString("userPrefix", "");
   				boolean isDual= prefs.getBoolean("isDualSim", false);
   				boolean is_SSL = prefs.getBoolean("is_ssl", false);


   				retObj = new JSONObject();
				retObj.put("Msisdn", msisdn);
				retObj.put("Name", name);
				retObj.put("Email", email);
				retObj.put("Imsi", imsi);
				// The push id carries a "Gcm:" prefix, matching the PushId sent by
				// sendPushIdChanged.
				retObj.put("PushId", "Gcm:"+gcmId);
				retObj.put("Key", registrationKey);

				retObj.put("IsDualSim", (isDual ? "True":"False"));

				retObj.put("AccountId", accountId);
				retObj.put("Ppn", ppn);

				retObj.put("MsisdnCountryPrefix", userPrefix);
				// Country and device id come from the telephony service of the application
				// context, not from prefs.
				retObj.put("MsisdnCountryCode2", tm.getSimCountryIso());
				retObj.put("Imei", tm.getDeviceId());

				retObj.put("UseSim", isDual ? "Default" : "SingleSim");

				// The language code of the app's current configuration locale, such as "en".
				retObj.put("Lang", context.getResources().getConfiguration().locale.getLanguage());

				// Nested as {"Os":{"Type","Version"},"Manufacturer","Model","Device"} under the
				// "Build" key.
				JSONObject buildObj = new JSONObject();
				JSONObject osObj = new JSONObject();
				osObj.put("Type", IntentActions.platform);
				osObj.put("Version", Build.VERSION.RELEASE);

				buildObj.put("Os", osObj);
				buildObj.put("Manufacturer", Build.MANUFACTURER);
				buildObj.put("Model", Build.MODEL);
				buildObj.put("Device", Build.DEVICE);

				retObj.put("Build", buildObj);

				return retObj;
   			}
   			VocoUtils.logDebug("eeexml: null");
		} catch (JSONException e) {
			e.printStackTrace();
		}
   		return null;
      }

      /**
       * Sends the current GCM registration id with the same "Gcm:" prefix used at registration;
       * like every sendMessage call it is dropped unless CALL_PHONE is granted.
       */
      public static void sendPushIdChanged()
      {
    	  try {
    		  JSONObject jsonobj = new JSONObject();
    		  jsonobj.put("Type", ServerMessageType.Info.toString());
    		  jsonobj.put("SubType", "PushIdChanged");
    		  jsonobj.put("PushId", "Gcm:"+ GcmRegistration.getRegId());
    		  VocoUtils.logDebug("prepare push Id data");
    		  VocoUtils.sendMessage(jsonobj.toString());
   			  VocoUtils.logDebug("push Id data sent"+ GcmRegistration.getRegId());
    	  } catch (JSONException e) {
			e.printStackTrace();
    	  }
    
      }
      
      /**
       * Only levels up to Log.DEBUG pass: VERBOSE (2) and DEBUG (3) are written, INFO (4) and
       * higher are dropped. Whatever passes is written at verbose level through logVerbose.
       */
      public static void logAtLevel(int level, String tag, String msg)
      {
            if (level<=Log.DEBUG)
            	logVerbose(tag, msg);
      }
      
      /**
       * Blocks the calling thread; an interruption or any other exception ends the sleep early and
       * is ignored.
       */
      public static void sleepMillis(long millis)
      {
            try
            {
                  VocoUtils.logDebug("sleep " + millis);
                  Thread.sleep(millis);
            }
            catch (Exception e)
            {
            }
      }

	// picking a country sets its flag and number, typing filters the list
	public static void setupCountryListDialog(final Context context, final Dialog d, PrefixAdapter countryListAdapter, final Country[] countries, final ImageView flagImg, final EditText numberInput)
	{
		// The dialog's layout must contain list_view and inputSearch. The same adapter backs the
		// list and receives the typed filter text.
		ListView mListView = (ListView) d.findViewById(R.id.list_view);
		EditText mInputSearch = (EditText) d.findViewById(R.id.inputSearch);

		mListView.setOnItemClickListener(new ImageOptionClickListener(countries, flagImg, context, numberInput, d));
		mListView.setAdapter(countryListAdapter);

		mInputSearch.addTextChangedListener(new CountryFilterWatcher(countryListAdapter));
	}

		/**
		 * call is parsed as the intent's data URI. sim "1" picks slot 0 and "2" picks slot 1; any
		 * other value adds no slot extras and the dialer chooses. Starting ACTION_CALL needs the
		 * CALL_PHONE permission.
		 */
		public static void startCall(Context context, String sim, String call)
		{
			Intent dialer = new Intent(Intent.ACTION_CALL, Uri.parse(call));
			String dialerPackage = findDialerPackage();
			// Without a dialer there is nothing to start.
			if (dialerPackage == null) return;
			if(sim.equals("1") || sim.equals("2")){
				int simNumber;
				if (sim.equals("1")) {
					simNumber = 0;
				} else {
					simNumber = 1;
				}


				// The same slot index is written under several extra keys, and three values follow
				// from it: slot 0 gives netmode "nettype2", slot2 false and phone "CDMA"; slot 1
				// gives "nettype1", true and "GSM".
				dialer.putExtra("com.android.phone.force.slot", true);
				dialer.putExtra("com.android.phone.extra.slot", simNumber);
				dialer.putExtra("simSlot", simNumber);
				dialer.putExtra("simId", simNumber);
				dialer.putExtra("netmode", (simNumber == 0) ? "nettype2" : "nettype1");
				dialer.putExtra("android.phone.extra.slot2", (simNumber == 1) ? true : false);
				dialer.putExtra("phone", (simNumber == 0) ? "CDMA" : "GSM");
			}
			
			// NEW_TASK lets a non-Activity context start the dialer; setPackage sends the intent
			// straight to the package found above instead of offering a chooser.
			dialer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			dialer.setPackage(dialerPackage);
			context.startActivity(dialer);
		}

	/**
	 * Logs the screen name to the Facebook app-events logger, then sends a labeled analytics
	 * event; a Facebook failure is caught on its own, so the analytics event is still sent.
	 * Example: category "Chat", action "Send", label "Image" give "[Android] Chat" and "[Android]
	 * Send Image"; a null label leaves "[Android] Send".
	 */
	public static void trackEvent(Context context, String screenName, String category, String action, String label, String extraValue) {
		if (isTrackingEnabled()) {

			String appId = context.getResources().getString(R.string.app_id);

            try {
                AppEventsLogger.newLogger(context, appId).logEvent("Android - "+screenName);
            }catch(FacebookException err){
                logDebug("FaceBookException -"+screenName);
            }

            try
            {
                String catEvent = "[Android] " + category;
                String actEvent = "[Android] " + action;
                if (label!=null)
                    actEvent+= " " + label;

                // Reads user data from the app's private prefs file; campaign_id defaults to "DFL"
                // and user_id to TelephonyHelper.getClientId(). The info string looks like
                // "CID=DFL UID=u Msisdn=m", with " CONTACT=" plus extraValue appended when one is
                // given.
                SharedPreferences prefs = ApplicationClass.getInstance().getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
                userMsisdn = prefs.getString("user_msisdn", "");
                String cId=prefs.getString("campaign_id", "DFL");
                String uid =prefs.getString("user_id", TelephonyHelper.getClientId());

                String info = "CID=" + cId+
                        " UID=" + uid+
                        " Msisdn=" + userMsisdn;
                if (extraValue!=null)
                    info += " CONTACT=" + extraValue;
                logWithTag("ReportTrap",info);
                Analytics.sendLabeledEvent(catEvent, actEvent, info);
            }
            catch(Exception err)
            {
            logDebug("GoogleTrackerException - "+screenName);
		}

		}
		}

	/**
	 * The intent is pointed at C3Service, replacing any component it had, and started only when
	 * CALL_PHONE is granted; otherwise it is dropped without notice.
	 */
	public static void sendIntentToService(final Intent intent){
		logDebug("sendToService"+intent.toString());
		if (ActivityCompat.checkSelfPermission(ApplicationClass.getInstance(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
			intent.setClass(ApplicationClass.getInstance(), C3Service.class);
			ApplicationClass.getInstance().startService(intent);
		}
	}

	/**
	 * Uses setBackgroundDrawable below Jelly Bean and setBackground from it on; the annotation
	 * keeps lint from flagging the newer call.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void setViewBackground(Drawable drawable, View view)
	{
		if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackgroundDrawable(drawable);
		} else {

			view.setBackground(drawable);
		}
	}
	/**
	 * The view's background must already be a GradientDrawable, such as a shape resource; any
	 * other background throws ClassCastException, and a null one a NullPointerException.
	 */
	public static void setViewColor(View view,int color)
	{
		GradientDrawable gradientDrawable = (GradientDrawable) view.getBackground();
		gradientDrawable.setColor(color);
	}


	static void logDebug(String msg)
	{
		logWithTag("Utils ", msg);
	}


	/**
	 * The first bitmap stored for an id is kept; later calls with the same id leave it unchanged.
	 */
	public static void addChatImageToCache(String senderImageId, Bitmap scaledbitmap)
	{
		logDebug("ccc addChatImageToCache 0");
		if (!hasChatImageCached(senderImageId))
		{
			logDebug("ccc addChatImageToCache 1");
			chatImageCache.put(senderImageId, scaledbitmap);
		}
		logDebug("ccc addChatImageToCache 2");
	}

	/**
	 * Reports a notification tap as an Event with EventType Clicked, copying the intent's Title
	 * and Msg extras, or "-?-" when one is absent. ObjectName is "Notification." plus a name
	 * chosen by type: CreditEvents and NewUsers use "Credit" and "UsersJoinedVoco" instead of
	 * their enum names, and types without a case, such as IncomingCall or SimChangeDetected, send
	 * no ObjectName.
	 */
	public static void handleTappedNotification(String message, NotificationType notificationType, Intent intent){
		VocoUtils.logDebug("HandleTappedNotification "+ notificationType.toString() + "," +message);
		try {
			ClickEvent eventType= ClickEvent.Clicked;
			JSONObject jsonobj = new JSONObject();
			jsonobj.put("Type", ServerMessageType.Event.toString());
			jsonobj.put("EventType", eventType.toString());
			String[] intentNames={"Title","Msg"};
			for (String n : intentNames)
			{
				String item= intent.getStringExtra(n);
				String value=item!=null ? item :"-?-";
				jsonobj.put(n, value);
			}
			switch (notificationType){
				case MissedCall:
					jsonobj.put("ObjectName", "Notification."+NotificationType.MissedCall.toString());
					break;
				case NewChatMsg:
					jsonobj.put("ObjectName", "Notification."+NotificationType.NewChatMsg.toString());
					break;
				case CreditEvents:
					jsonobj.put("ObjectName", "Notification.Credit");
					break;
				case PlanExpired:
					jsonobj.put("ObjectName", "Notification."+NotificationType.PlanExpired.toString());
					break;
				case NewUsers:
					jsonobj.put("ObjectName", "Notification.UsersJoinedVoco");
					break;
				case VocoOutPlanDayNotif:
					jsonobj.put("ObjectName", "Notification."+ NotificationType.VocoOutPlanDayNotif.toString());
					break;
				case VocoOutPlanRegNotif:
					jsonobj.put("ObjectName", "Notification."+ NotificationType.VocoOutPlanRegNotif.toString());
					break;
				default:
					break;
			}
			VocoUtils.logDebug("HandleTappedNotification Sending to C4: " + jsonobj.toString());
			VocoUtils.sendMessage(jsonobj.toString());
		}  catch (JSONException e) {
			e.printStackTrace();
		}
			
	}

	
	/**
	 * The tag is built in two layers: logDebug("x") logs under "vococ4ui_com.brivanor.voco_Utils
	 * Utils ".
	 */
	static void logWithTag(String tag, String msg){
		logVerbose("com.brivanor.voco_Utils "+tag,msg);
	}
	

	/**
	 * Sends a SetVar command only when varName was never sent or its value differs from the last
	 * one recorded in sentVars; the new value is recorded before the message goes out. Example:
	 * ("mode","a") twice sends once, and a following ("mode","b") sends again.
	 */
	public static void sendSetVar(String varName, String varVal, String varDebugInfo) throws JSONException
	{
		if (!sentVars.containsKey(varName) || !sentVars.get(varName).equals(varVal)){

			sentVars.put(varName, varVal);
			JSONObject jsonobj = new JSONObject();

			jsonobj.put("Type", ServerMessageType.Cmd.toString());
			jsonobj.put("SubType", EventType.SetVar.toString());
			jsonobj.put("Var", varName);
			jsonobj.put("Val", varVal);
			jsonobj.put("Info", varDebugInfo);
			VocoUtils.sendMessage(jsonobj.toString());
		}
	}

	/**
	 * The archiving runs on a ZipArchiver thread that is already started on return; callers can
	 * join the returned thread to wait for the archive.
	 */
	public static Thread zipFiles(String zipPath, List<String> filePaths) {
		Thread task = new ZipArchiver(zipPath, filePaths);
		task.start();
		return task;
	}

	/**
	 * info is only logged; the message carries just the service-state flag.
	 */
	public static void sendConnectivityChanged(String info, boolean gsmServiceStateOn) {
		try {
			logDebug("DBG sendConnectivityChanged " + info);
			JSONObject jsonobj = new JSONObject();
			jsonobj.put("Type", ServerMessageType.Info.toString());
			jsonobj.put("SubType", EventType.ConnectivityChanged);
			jsonobj.put("GsmServiceStateOn", gsmServiceStateOn);
			VocoUtils.sendMessage(jsonobj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Converts each StringKey to its toString form and sends them as one query whose SubType is
	 * info; with no keys the array sent is empty.
	 */
	public static void queryTemplates(String info, StringKey... keys) {
		String[] keynames = new String[keys.length];
		int i = 0;
		for (StringKey k : keys)
		{
			keynames[i++] = k.toString();
		}
		sendQuery(info,keynames);
	}
	/**
	 * The body depends on info: GetTextTemplate sends a Bulk array of {"Key":name,"LocalVars":[]},
	 * GetSystVars a Vars array of plain names, and any other SubType only Type and SubType,
	 * ignoring args. Example: GetTextTemplate with "A","B" gives Bulk
	 * [{"Key":"A","LocalVars":[]},{"Key":"B","LocalVars":[]}].
	 */
	public static void sendQuery(String info, String... args)
	{
			try{
				JSONObject jsonobj = new JSONObject();
				jsonobj.put("Type", ServerMessageType.Query.toString());
				jsonobj.put("SubType", info);
				if (info.equals(EventType.GetTextTemplate.toString()))
				{
					JSONArray arr = new JSONArray();
					for (String s :args)
					{
						JSONObject jsonQuery = new JSONObject();
						jsonQuery.put("Key", s);
						jsonQuery.put("LocalVars", new JSONArray());
						arr.put(jsonQuery);
					}
					jsonobj.put("Bulk", arr);
				} else if(info.equals(EventType.GetSystVars.toString())) {
					JSONArray arr=new JSONArray();
					for (String s :args)
					{
						arr.put(s);
					}
					jsonobj.put("Vars", arr);
				}


				// Queries reach the service without the CALL_PHONE check that sendMessage applies.
				VocoUtils.sendToService(jsonobj.toString(), false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}

	/**
	 * Appends to the list without clearing it, one entry per country in array order; the calling
	 * code is stored as its decimal string.
	 */
	public static void fillCountryList(ArrayList<StringHolder> countryDisplayList,Country[] countries)
	{
		for (int i=0; i<countries.length; i++) {

			StringHolder country = new StringHolder();
			country.setName(countries[i].name);
			country.setPrefix(""+countries[i].callingCode);
			country.setCountryCode(countries[i].code);


			countryDisplayList.add(country);

		}
	}


      /**
       * Goes through the permission-checked sendMessage with the object's string form.
       */
      public static void sendJson(JSONObject jsonobj){
    		VocoUtils.sendMessage(jsonobj.toString());
    	  
      }

	/**
	 * Last value sent for each variable name, compared by sendSetVar to skip repeats.
	 */
	static final Map<String, String> sentVars = new HashMap<String, String>();
	  
	  
	  /**
	   * Sends GetVocoContacts only when ignoreCache is set or either ContactInfo list is still
	   * null; when both lists are held the request is skipped.
	   */
	  public static void requestVocoContacts(boolean ignoreCache)
	  {
		  if(ignoreCache || ContactInfo.savedContacts == null || ContactInfo.deletedContacts == null) {
			  try {
				  logDebug("DBG getVocoContacts");
				  JSONObject jsonobj = new JSONObject();
				  jsonobj.put("Type", ServerMessageType.Query.toString());
				  jsonobj.put("SubType", EventType.GetVocoContacts.toString());
				  VocoUtils.sendMessage(jsonobj.toString());
			  } catch (JSONException e) {
				  e.printStackTrace();
			  }
		  }
	  }

   	 
	   /**
	    * A text/plain share is sent as a chat message and returns false; any other non-null type
	    * opens ChatImageCaptionActivity with uri, which must then be non-null, and returns true. A
	    * null type does nothing and returns false. Sender is passed only when non-empty.
	    */
	   public static boolean handleShare(Context context, String type, String dstMsisdn, String sender, String text, Uri uri)
	   {
		   	boolean handled=false;
			if (type!=null)
		   {
		   		if ("text/plain".equals(type)) {
					MessageUtils.sendChatMessageTo(text, dstMsisdn, sender);
				} else {
					Intent intent = new Intent(context, ChatImageCaptionActivity.class);
					intent.putExtra("FromShare", true);
					intent.putExtra("image_uri", uri.toString());
					intent.putExtra("DstMsisdn", dstMsisdn);
					if (sender != null && !sender.isEmpty())
						intent.putExtra("Sender", sender);
					context.startActivity(intent);
					handled=true;
				}
		   } 
		   return handled;
		   
	   }
 
	
	 
	/**
	 * Substring match on the authority; a null uri is treated as an empty authority and gives
	 * false.
	 */
	public static boolean isGalleryUri(Uri uri)
	{
		 String uriAuth=uri!=null ? uri.getAuthority() : "";
	     return uriAuth.contains("com.google.android") || uriAuth.contains("gallery3d.provider");
	}


	 	    
		/**
		 * Never loads: returns null both when id was never cached and when it was cached without a
		 * photo.
		 */
		public final static Drawable getCachedPhoto(long id) {
			Drawable bmpReturn = null;

			synchronized(contactPhotoCache) {
				if (contactPhotoCache.containsKey(id))
					bmpReturn = contactPhotoCache.get(id);
			}

		    return bmpReturn;
		}
		    
	
	/**
	 * Resolves the number to a contact id with PhoneLookup, taking the last matching row, then
	 * fetches the photo through getCachedContactPhoto, so it shares that id-keyed cache. The
	 * do/while(false) block lets break jump to the common null return for an empty number or no
	 * match; any exception, including one from a null number, also returns null.
	 */
	public static Drawable queryContactDrawable(Context context, String phoneNumber)
	{
		logDebug("_getContactDrawableByPhoneNumber phoneNumber="+phoneNumber);
		Cursor cursor = null;
		String id = null;
		try {
			do {
				if (phoneNumber.equals("") || phoneNumber.isEmpty())
					break;

				Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri
						.encode(phoneNumber));
				ContentResolver resolver = context.getContentResolver();
				cursor = resolver.query(uri, new String[]{ContactsContract.PhoneLookup._ID}, null, null, null);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						logDebug("_getContactDrawableByPhoneNumber 1 phoneNumber=" + phoneNumber);
						id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
					}
					cursor.close();
				}
				if (id == null)
					break;
				Long lId = Long.valueOf(id);
				Drawable drawable = VocoUtils.getCachedContactPhoto(context, lId.longValue(), null);
				if (drawable != null) return drawable;
			} while (false);
		} catch (Exception e) {
			e.printStackTrace();
		} finally
		{
			// Covers an exception thrown between the query and the close inside the loop.
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	   	 
	/**
	 * Asks for the chat auto-reply data with a GetChatAutoReply query through the
	 * permission-checked path.
	 */
	public static void requestAutoReplyUpdate()
	{
		logDebug("request auto reply update");
		try {
			JSONObject jsonobj = new JSONObject();
			jsonobj.put("Type", ServerMessageType.Query.toString());
			jsonobj.put("SubType", EventType.GetChatAutoReply.toString());
			sendJson(jsonobj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    public static void notifySimChanged(String imsi) {
        NotificationHelper.showNotification(NotificationType.SimChangeDetected, imsi);

    }
	

		/**
		 * Copies in 1 KB chunks, overwriting dst; any failure, such as a missing source, is only
		 * logged.
		 */
		public static void copyFile(String src, String dst) {
		    int bytes;
		    try {
		        
		    	logDebug("copyFile " + src + " -> "+ dst);
			        File fileSrc=new File(src);
			        File fileDst=new File(dst);
			    InputStream is=new FileInputStream(fileSrc);
	            OutputStream os = new FileOutputStream(fileDst);
		    	byte[] buffer=new byte[1024];
	            while ((bytes =is.read(buffer)) > 0)
		            os.write(buffer,0, bytes);
	            is.close();
	            os.close();
            
            
		    } catch(Exception ex) {
		    	logDebug("copyFile "+ex.toString());
	        
		    }
		}
     
    
   	
	/**
	 * A scrollable TextView holding the text of a raw resource, e.g. R.raw.termsofuse_alert. A read
	 * failure is only logged and leaves the view empty.
	 */
	public static TextView getRawResourceAsTextView(Context context, int rawResId) {
		TextView textView = new TextView(context);
		textView.setPadding(dpToPx(16), dpToPx(16), dpToPx(16), dpToPx(16));
		textView.setMovementMethod(new ScrollingMovementMethod());
		try {
			InputStream is = context.getResources().openRawResource(rawResId);
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			byte[] buffer = new byte[bufferSize];
			int bytes;
			while ((bytes = is.read(buffer)) > 0)
				os.write(buffer, 0, bytes);
			is.close();
			// Decoding runs once on the full byte array, so a multi-byte character split across
			// two buffer reads stays intact.
			textView.setText(os.toString("UTF-8"));
		} catch (Exception ex) {
			logDebug("getRawResourceAsTextView " + ex.toString());
		}
		return textView;
	}

	/**
	 * Puts msg in the "dataToSend" extra and a copy prefixed "Utils.sendToService" in "dbg", then
	 * starts C3Service. With checkPermission false it always starts; with true it needs
	 * CALL_PHONE, and otherwise the message is dropped.
	 */
	public static void sendToService(String msg, boolean checkPermission){
		logDebug("sendToService"+ msg+ ","+ checkPermission);
		if (!checkPermission || ActivityCompat.checkSelfPermission(ApplicationClass.getInstance(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
			Intent intent = new Intent();
			intent.setClass(ApplicationClass.getInstance(), C3Service.class);

            intent.putExtra("dataToSend", msg);
			intent.putExtra("dbg","Utils.sendToService"+msg);
			ApplicationClass.getInstance().startService(intent);
		}
	}
	
	

	public static boolean hasReadContactsPermission(Context con)
	{
		return ActivityCompat.checkSelfPermission(con, Manifest.permission.READ_CONTACTS)
				== PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * time is in seconds since the epoch and is multiplied by 1000; the default locale and time
	 * zone apply. Example: 86400 gives "January 02 1970, 00:00" when the zone is UTC.
	 */
	public static String formatTimestamp(long time)
	{
	String strDate = "MMMM dd yyyy, HH:mm";
	SimpleDateFormat sdf = new SimpleDateFormat(strDate);

	Date date = new Date(time * 1000);


	return sdf.format(date);
	}

	/**
	 * Returns the display name of the first contact matching the number, or "" when none matches
	 * or the query fails. contactNumber must not be null, since the empty check runs outside the
	 * try.
	 */
	public static String getContactName( Context con,String contactNumber)
	{
		if (contactNumber.isEmpty() || contactNumber.equals(""))
			return "";

		String name = "";

		try {
			String[] projection = new String[]{
					ContactsContract.PhoneLookup.DISPLAY_NAME};

			// encode the phone number and build the filter URI
			Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(contactNumber));

			Cursor cursor = con.getContentResolver().query(contactUri, projection, null, null, null);

			if (cursor.moveToFirst()) {
				name = cursor
						.getString(0);
			}

			cursor.close();
		}catch(Exception err){

			err.printStackTrace();

		}

		return name;
	}

	/**
	 * ContactInfo.enabled is cleared before the message is built, so it stays cleared even if the
	 * send throws or is dropped.
	 */
	public static void sendContactsChanged()
	{
		try {
			ContactInfo.enabled=false;
			VocoUtils.logDebug("DBG sendContactsChanged");
			JSONObject jsonobj = new JSONObject();
			jsonobj.put("Type", ServerMessageType.Info.toString());
			jsonobj.put("SubType", EventType.ContactsChanged);
			VocoUtils.sendMessage(jsonobj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reports a new SIM with its IMSI as an Info SIMChanged message through the permission-checked
	 * path.
	 */
	public static void sendSimChanged(String newImsi)
	{
		VocoUtils.logDebug("simChangeReceiver newImsi="+newImsi);
		JSONObject jsonobj;
		try {
			jsonobj = new JSONObject();
			jsonobj.put("Type", ServerMessageType.Info.toString());
			jsonobj.put("SubType", EventType.SIMChanged);
			jsonobj.put("Imsi", newImsi);
			VocoUtils.sendMessage(jsonobj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds "vococ4ui_" to the tag and writes at verbose level. Example: logAtLevel(Log.DEBUG,
	 * "Net", m) writes under "vococ4ui_Net".
	 */
	public static void logVerbose(String tag, String msg)
	{
		String c4Tag= "vococ4ui_" + tag;
		Log.v(c4Tag,msg);
	}


	public static boolean hasReadStoragePermission(Context context)
	{
		return ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED;
	}


	/**
	 * Same value as System.currentTimeMillis, read through a Calendar instance.
	 */
	public static long currentTimeMillis()
	{
		Calendar cal = Calendar.getInstance();
		return cal.getTimeInMillis();
	}

	/**
	 * duration is in milliseconds and minutes wrap at each hour: 125000 gives "02:05", and 3725000
	 * (one hour, two minutes, five seconds) also gives "02:05".
	 */
	public static String formatDuration(long duration)
	{
		SimpleDateFormat df = new SimpleDateFormat("mm:ss");
		// A length, not a time of day: formatted in UTC, so a half-hour zone offset is not added.
		df.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
		return df.format(new Date(duration));
	}


	   /**
	    * Same reporting as trackEvent, but sends a screen name instead of an event: Analytics gets
	    * "[Android] " plus screenName followed by " CID=... UID=... Msisdn=...", such as
	    * "[Android] Login CID=DFL UID=u Msisdn=m".
	    */
	   public static void trackError(Context context, String screenName)
	{
		if (isTrackingEnabled())
		{

			String appId = context.getResources().getString(R.string.app_id);

			try {
				AppEventsLogger.newLogger(context, appId).logEvent("Android - "+screenName);
			}catch(FacebookException err){
				logDebug("FaceBookException -"+screenName);
			}

			try
			{
				SharedPreferences prefs = ApplicationClass.getInstance().getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
				userMsisdn = prefs.getString("user_msisdn", "");
				String cId=prefs.getString("campaign_id", "DFL");
				String uid =prefs.getString("user_id", TelephonyHelper.getClientId());

				String actEvent = "[Android] " + screenName;

				String info = " CID=" + cId+
						" UID=" + uid+
						" Msisdn=" + userMsisdn;


				logWithTag("ReportTrap",info);

				Analytics.setScreenName(actEvent+info);
			}
			catch(Exception err)
			{
				logDebug("GoogleTrackerException - "+screenName);
			}

		}
	}

	/**
	 * Expects {"Results":[{"Key":...,"Template":...}]}. Key must be an exact StringKey constant
	 * name; an entry with an unknown name is skipped, and the entries after it are still stored.
	 * A null or empty string changes nothing.
	 */
	public static void parseTemplates(String rawStr) {
		if (rawStr==null || rawStr.isEmpty())
			return;
		try {
			JSONObject json = new JSONObject(rawStr);
			if (json.has("Results")){
				JSONArray arr = json.getJSONArray("Results");
				for (int i=0;i < arr.length(); i++) {
					// A missing Template or Key throws, and the outer catch ends parsing there:
					// entries after it are dropped while those already stored stay.
					final String t = arr.getJSONObject(i).getString("Template");
					final StringKey k = StringKey.forKey(arr.getJSONObject(i).getString("Key"));
					if (k == null)
						continue;
					synchronized(VocoUtils.textTemplates) {
						textTemplates.put(k,t);
					}
				}
			}
		} catch (Exception e) {
			// Malformed JSON is ignored without logging.
			return;
		}

	}

	/**
	 * Before API 23 it opens the messaging app by MIME type with "address" and "sms_body" extras;
	 * from 23 on it uses an smsto: URI with the number encoded. Both start from the application
	 * context, so NEW_TASK is set; failures such as no matching app are only printed.
	 */
	public static void openSmsApp(String phoneNumber, String msg)
     {
    	 try
    	 {
			if (Build.VERSION.SDK_INT < 23)
			{
				Intent smsIntent = new Intent(Intent.ACTION_VIEW);
				smsIntent.setType("vnd.android-dir/mms-sms");
				smsIntent.putExtra("address", phoneNumber);
				smsIntent.putExtra("sms_body", msg);
				smsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ApplicationClass.getInstance().startActivity(smsIntent);
			}
			else
			{
				Uri smsToUri = Uri.parse("smsto:" + Uri.encode(phoneNumber));
				Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				intent.putExtra("sms_body", msg);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ApplicationClass.getInstance().startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
     }
	
	/**
	 * Example: manufacturer "Maker" with model "Maker 7" returns "Maker 7", and with model "7"
	 * also returns "Maker 7". The prefix test is case-sensitive.
	 */
	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return model;
		} else {
			return manufacturer + " " + model;
		}
	}

	/**
	 * time is a string of seconds since the epoch, multiplied by 1000 before formatting with
	 * currentPattern; the pattern "Text" returns time unchanged. A non-numeric time or an invalid
	 * pattern throws to the caller.
	 */
	public static String formatTime(String time,String currentPattern)
	{
		if(!currentPattern.equals("Text")) {
			SimpleDateFormat sdf2 = new SimpleDateFormat(currentPattern);
			Long timeInMilisec = Long.parseLong(time) * 1000;
			Date resultDate = new Date(timeInMilisec);
			return sdf2.format(resultDate);
		}else{
			return time;
		}
	}

	/**
	 * Failures, such as no app that can view the link, are logged and printed, not thrown.
	 */
	public static void openBrowser(Context context, String link)
	{
		logDebug("openBrowser link = "+link);
		try {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(browserIntent);
		} catch (Exception e) {
			logDebug("openBrowser link = "+link + " exception");
			e.printStackTrace();
		}
	}

		 /**
		  * Example: "-12.5" and "42" match; "1e5", ".5", "12." and "+3" do not. A null s throws.
		  */
		 public static boolean isNumeric(String s) {
	         return s.matches("-?\\d+(\\.\\d+)?");  //match a number with optional '-' and decimal.
	    }


	public static  ArrayList<File> getRecordFiles()
	{

		return ImageFileUtils.listSortedFiles(AppConfig.attachmentsPath);
	}
	
	public static void notifyNewUsers(String newUserMsg)
	{
		NotificationHelper.showNotification(NotificationType.NewUsers, newUserMsg);
	}
	 

	
	/**
	 * Example: splitString("a.b", ".") returns an empty array, since "." matches every character
	 * and trailing empty strings are removed.
	 */
	public static String[] splitString(String str, String delimiter) {
		// the delimiter is treated as a regular expression
        return str.split(delimiter);
	}


	/**
	 * Each call creates and starts a new LogcatRecorder.
	 */
	public static void startLogcatRecorder() {
		LogcatRecorder recorder = new LogcatRecorder();

		recorder.start();
	}

    public static void notifyCreditEvents(String creditEventMsg)
    {
        NotificationHelper.showNotification(NotificationType.CreditEvents, creditEventMsg);
    }

	static String getLogDir() {
		return AppConfig.logDir;
	}
    public  static void notifyVocoOutPlanDay(String message){
        NotificationHelper.showNotification(NotificationType.VocoOutPlanDayNotif,message);
    }

	// prefers the system telecom/phone package, otherwise the first handler of a call intent
	public static String findDialerPackage()
	{
		PackageManager pm = ApplicationClass.getInstance().getPackageManager();
		Intent i = new Intent(Intent.ACTION_CALL);
		i.setData(Uri.parse("tel:888888888"));
		List<ResolveInfo> list = pm.queryIntentActivities(i, 0);
		List<String> pack_list = new ArrayList<>();
		if (list != null) {
			for (ResolveInfo info : list) {
				String packName = info.activityInfo.packageName;
				// A package reached by several matching activities is kept once, in first-seen
				// order.
				if (!pack_list.contains(packName)) {
					pack_list.add(packName);
				}
			}
		}

		// Stays 0 when no system telecom or phone package is listed, so the first handler is
		// returned.
		int foundAt = 0;
		for (String s : pack_list)
		{
			if (s.contains("com.android.server.telecom") || s.contains("com.android.phone"))
			{
				foundAt = pack_list.indexOf(s);
				break;
			}
		}
		// null when nothing handles a call, as on a tablet without telephony.
		return pack_list.isEmpty() ? null : pack_list.get(foundAt);
	}



	public  static void notifyVocoOutPlanReg(String message){
        NotificationHelper.showNotification(NotificationType.VocoOutPlanRegNotif,message);
    }

	/**
	 * Returns "?" if the package info cannot be read; findPrefsFile then looks in
	 * "?/shared_prefs/", finds no directory and returns null.
	 */
	public static String getAppDataDir() {
		String retDir="?";
		try {
			retDir= ApplicationClass.getInstance().getPackageManager().getPackageInfo(
					ApplicationClass.getInstance().getPackageName(), 0).applicationInfo.dataDir;
		} catch (Exception e) {
		}
		return retDir;
	}

	public static void notifyMissedCall(String message)
	{
        NotificationHelper.showNotification(NotificationType.MissedCall,message);
    }

	/**
	 * Null when no preferences file is found or the lookup throws.
	 */
	public static String getPrefsFileName()
	{
		String name=null;
		try {
			name =findPrefsFile();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return name;
	}

    public  static void notifyPlanExpired(String message){
        NotificationHelper.showNotification(NotificationType.PlanExpired,message);
    }

	/**
	 * Scans the app's shared_prefs directory, keeps the last file in listing order whose name
	 * contains "preferences.xml", and returns the name before its first dot: "app_preferences.xml"
	 * gives "app_preferences", but "a.b_preferences.xml" gives "a". Returns null when the
	 * directory is missing or no file matches.
	 */
	public static String findPrefsFile() {
		String prefsDir = getAppDataDir() + "/shared_prefs/";
		File f = new File(prefsDir);
		if (f==null || f.listFiles()==null) {
			return null;
		}
		File files[] = f.listFiles();
		File foundPrefs=null;
		for (File cf: files) {
			if (cf.isFile() && cf.getName().contains("preferences.xml")) {
				foundPrefs = cf;
			}
		}
		if (foundPrefs!=null) {
			String pname = foundPrefs.getName();
			return pname.substring(0,pname.indexOf("."));
		}
		return null;
	}

    public static void notifyNewChatMsg(String contact)
    {
        NotificationHelper.showNotification(NotificationType.NewChatMsg, contact);
    }


	/**
	 * Uses showCallNotification, with the contact first and the type second, unlike the other
	 * notify methods.
	 */
	public static void notifyIncomingCall(String contact)
	{
		NotificationHelper.showCallNotification(contact, NotificationType.IncomingCall);
	}


	/**
	 * Returns true unconditionally, so trackEvent and trackError always run their reporting.
	 */
	public static boolean isTrackingEnabled()
	{
		return true;
	}

		public static void clearChatImageCache()
	{
		chatImageCache.clear();
	}

	/**
	 * Bitmaps keyed by sender image id, filled by addChatImageToCache and emptied by
	 * clearChatImageCache.
	 */
	static final Map<String,Bitmap> chatImageCache = new HashMap<String,Bitmap>();

	/**
	 * Server-side search for non-Voco contacts, with the filter sent as SearchFilter.
	 */
	public static void requestNonVocoContacts(String filter)
	  {
		try {
			logDebug("_getNonVocoContacts "+filter);
			JSONObject jsonobj;
			jsonobj = new JSONObject();
			jsonobj.put("Type", ServerMessageType.Query.toString());
			jsonobj.put("SubType", EventType.GetNonVocoContacts);
			jsonobj.put("SearchFilter", filter);
			sendMessage(jsonobj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	  }


	/**
	 * Permission-checked path: without CALL_PHONE the message is dropped.
	 */
	public static void sendMessage(String msg){
		VocoUtils.sendToService(msg, true);
	}


/**
 * Records the filter in ContactsFragment.searchQuery, then sends a GetVocoContacts query carrying
 * it as SearchFilter.
 */
public static void searchVocoContacts(String filter) 
{
	{
		logDebug("_getVocoContacts "+filter);
		ContactsFragment.searchQuery.setToSearch(filter);
		try {
			JSONObject jsonobj = new JSONObject();
			jsonobj.put("Type",  ServerMessageType.Query.toString());
			jsonobj.put("SubType",  EventType.GetVocoContacts);
			jsonobj.put("SearchFilter", filter);
			sendMessage(jsonobj.toString());

		} catch (JSONException e) {

			e.printStackTrace();

		}
	}
}


	/**
	 * listType is passed through unchanged as ListType.
	 */
	public static void requestCreditQueue(String listType) {
		try {
			JSONObject jsonobj = new JSONObject();
			jsonobj.put("Type", ServerMessageType.Query.toString());
			jsonobj.put("SubType", EventType.GetCreditQueue.toString());
			jsonobj.put("ListType", listType);
			VocoUtils.sendMessage(jsonobj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}



	/**
	 * The Info field is added only when info is non-null.
	 */
	public static void sendTick(String info) {
		try {
			JSONObject jsonobj = new JSONObject();
			jsonobj.put("Type", ServerMessageType.Info.toString());
			jsonobj.put("SubType",  EventType.Tick);
			if (info!=null) {
				jsonobj.put("Info", info);
			}
			VocoUtils.sendMessage(jsonobj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * First letter plus the letter after the first space, or a trailing space when there is none:
	 * "Red Fox" gives "RF", "Red" and "Red " give "R ", and "Red  Fox" also gives "R " because the
	 * character after the first space is a space. Null or empty gives "".
	 */
	public static String getInitials(String name){
		String initials = "";
	    if (name != null && !name.isEmpty()){
	    char first = name.charAt(0);
	    int end = name.indexOf(" ");
	    char secondFirst = ' ';
	    if (end != -1 && end + 1 < name.length()){
	    first =  name.charAt(0);
	    secondFirst = name.charAt(end+1);//space
	    }
	    initials = "" + first + secondFirst;
	    }
	    return initials;
	}

	/**
	 * True once addChatImageToCache has stored a bitmap for this id and no clear has happened
	 * since.
	 */
	public static boolean hasChatImageCached(String senderImageId)
	{
		return chatImageCache.containsKey(senderImageId);

	}
}
