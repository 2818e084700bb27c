/*
 * Shows the recent-conversations list and keeps it up to date through two local broadcasts.
 * onCreateView binds CallLogAdapter to the items that C3Service currently holds and sends a
 * GetConversations query. onResume registers the receivers: "RECEIVE_CALL_LOG" reloads the list
 * from C3Service, and "CallLogChanged" sends the query again. onDestroy unregisters both
 * receivers. The contactProfileOpen flag is shared with ContactLongClickListener; it lets a tap or
 * long press open only one chat or contact screen until onResume clears it.
 */
package brivanor.com.voco.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import brivanor.com.voco.AppContext;
import brivanor.com.voco.CallType;
import brivanor.com.voco.ContactType;
import brivanor.com.voco.EventType;
import brivanor.com.voco.ServerMessageType;
import brivanor.com.voco.activities.DrawerActivity;
import brivanor.com.voco.helpers.VocoUtils;
import brivanor.com.voco.services.C3Service;

import com.brivanor.voco.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallLogFragment extends Fragment
{

     /**
      * Holds the array last read from C3Service; the adapter's rows field points to the same
      * array.
      */
     JSONArray callLog;

     CallLogAdapter adapter;

     ListView logList;
     Context context;

     /**
      * Static, so the receivers and listeners can log without a fragment reference.
      */
     static void log(String s)
    {
        VocoUtils.logVerbose("CallLogFragment", s);
    }

     /**
      * searchFilter starts as "", so the first query sends an empty SearchFilter; the key is left
      * out only after setSearchQuery(null).
      */
     boolean searchActive = false;
     String searchFilter = "";

     /**
      * Set by openChat and by a long press, and cleared in onResume.
      */
     boolean contactProfileOpen = false;

     /**
      * Stops onResume from registering the same receivers twice across pause and resume; onDestroy
      * clears it.
      */
     boolean receiverRegistered= false;


     BroadcastReceiver updateCallLogReceiver;
     BroadcastReceiver callLogReceiver;


     final void setBadgeCount(int count, TextView textView)
    {
        // A count of zero or less hides the badge and clears its text, so a recycled row never
        // shows an old count.
        textView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        textView.setText(count > 0 ? "" + count : "");
    }

     public static CallLogFragment newInstance(){

        return new CallLogFragment();
    }

    public CallLogFragment()
    {
        super();
        // The receivers are created once per fragment, so onDestroy unregisters the same instances
        // that onResume registered.
        updateCallLogReceiver = new UpdateCallLogReceiver(this);
        callLogReceiver = new CallLogReceiver(this);
    }

    /**
     * drawableId is used only for an empty number, where it is shown tinted gray. Any other number
     * replaces it with the dialer drawable for Voco or VocoIn, depending on isVoco.
     */
    void setDialerIcon(Context context, String phoneNumber, CallRowHolder holder, int drawableId, boolean isVoco)
    {
        Drawable drawable = VocoUtils.loadDrawable(drawableId, context);
        if (phoneNumber.isEmpty())
        {
            drawable.mutate().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
        }
        else
        {
            drawable = VocoUtils.getDialerDrawable(isVoco ? CallType.Voco : CallType.VocoIn, getActivity());
        }
        VocoUtils.setViewBackground(drawable, holder.dialerIcon);
    }

    // Tapping the dialer icon places a call, a long press opens the contact details.
     final void setRowClickListeners(FrameLayout clickableView, String phoneNumber, String contactName, boolean isVoco,String didNumber,String sender ,ContactType dialOutType)
    {
        if (clickableView != null)
        {
            clickableView.setOnClickListener(new CallClickListener(this,phoneNumber, dialOutType,contactName,sender,didNumber));
            clickableView.setOnLongClickListener(new ContactLongClickListener(this,phoneNumber, contactName,isVoco,dialOutType,didNumber,sender));
        }
    }

    /**
     * Lays out the message line of a row. With no sender color, the message sits under the name.
     * With a color, a tinted badge holding lineSize is placed there and the message moves to its
     * right. A non-empty color must be a string that Color.parseColor accepts, such as "#RRGGBB".
     * New layout params are built on every call, so no rule from a previous row's layout carries
     * over.
     */
    void bindRowDetails(CallRowHolder holder, String color,int lineSize,Drawable messageIcon,String message)
    {
        RelativeLayout.LayoutParams txtMsgLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        RelativeLayout.LayoutParams lineLayoutParams = new RelativeLayout.LayoutParams(VocoUtils.dpToPx(17), VocoUtils.dpToPx(20));

        if (color.isEmpty())
        {
            holder.callLine.setVisibility(View.GONE);
            txtMsgLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.userName);
            txtMsgLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.img_holder);
        }
        else
        {
            holder.callLine.setVisibility(View.VISIBLE);

            Drawable background = VocoUtils.loadDrawable(R.drawable.rectangle, context);
            background.mutate().setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP);
            VocoUtils.setViewBackground(background, holder.callLine);

            holder.callLine.setText(""+lineSize);

            lineLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.userName);
            lineLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.img_holder);
            holder.callLine.setLayoutParams(lineLayoutParams);

            txtMsgLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.line);
            txtMsgLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.img_holder);
            // setMargins takes pixels, so this gap is 15px and does not scale with density the way
            // the dpToPx sizes do.
            txtMsgLayoutParams.setMargins(15, 0, 0, 0);
        }

        if (messageIcon != null)
        {
            holder.messageText.setCompoundDrawablesWithIntrinsicBounds(messageIcon, null, null, null);
        }
        // The two spaces separate the text from the icon drawn before it.
        holder.messageText.setText(messageIcon != null ? "  " + message : message);

        holder.messageText.setLayoutParams(txtMsgLayoutParams);
    }

    /**
     * Opens the chat for a row at most once until onResume clears contactProfileOpen. The activity
     * must be a DrawerActivity, because its share state is read and then cleared. As a result, any
     * pending shared text or image goes only to this first chat. The chat request and the contact
     * data are sent to the service as JSON strings in one intent. didInfo holds the DID number
     * taken from the row.
     */
    final void  openChat(String contactName,String phoneNumber,boolean isVoco,String sender,ContactType dialOutType,String didInfo)
    {

        log("onClickView");

        if(!contactProfileOpen)
        {
            // The flag is set before the work is done, so a second tap is ignored even if building
            // the payload fails.
            contactProfileOpen = true;

            log("onClickView alreadyOpenContactProfile= "+ contactProfileOpen);

            try
            {
                String sharedType = ((DrawerActivity)getActivity()).getShareType();
                String sharedText =  ((DrawerActivity)getActivity()).getSharedText();
                Uri sharedUri = ((DrawerActivity)getActivity()).getSharedImageUri();

                ((DrawerActivity)getActivity()).clearShareState();

                final JSONObject chatPayload = new JSONObject();
                chatPayload.put("Type", ServerMessageType.Info.toString());
                chatPayload.put("SubType", EventType.OpenChat.toString());
                chatPayload.put("DstMsisdn", phoneNumber);
                if (sender != null && !sender.isEmpty())
                    chatPayload.put("Sender", sender);


                final JSONObject contactInfo = new JSONObject();
                contactInfo.put("Name", contactName);
                contactInfo.put("PhoneNumber", phoneNumber);
                contactInfo.put("FromRecent",true);
                // This static is set in addition to the FromRecent key; ContactLongClickListener
                // does the same.
                C3Service.fromRecent = true;
                contactInfo.put("IsVoco",isVoco);
                contactInfo.put("DialOutType",dialOutType.toString());
                if(didInfo!=null)
                    contactInfo.put("DidInfo", didInfo);
                Intent chatIntent = new Intent();
                chatIntent.putExtra("dataToSend", chatPayload.toString());
                chatIntent.putExtra("contactInfo", contactInfo.toString());
                // ShareData is added only when a share type is pending. Its dstMsisdn ties the
                // shared content to this chat's number.
                if ( sharedType!=null && !sharedType.isEmpty())
                {
                    JSONObject data = new JSONObject();
                    data.put("sharedType",sharedType);
                    data.put("sharedImg",sharedUri);
                    data.put("sharedTxt",sharedText);
                    data.put("dstMsisdn", phoneNumber);
                    chatIntent.putExtra("ShareData", data.toString());
                }
                VocoUtils.sendIntentToService(chatIntent);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

     /**
      * Creates the adapter on the first call and binds it to logList, and to each logList inflated
      * later, so logList must be inflated first. s is used only for logging.
      */
     final void updateCallLog(String s)
    {
        // The list is filled from C3Service's cached items, not from a server reply handled here.
        log("updateCallLog " + s);
        callLog  = C3Service.getRecentItems();
        if(adapter == null)
        {
            adapter = new CallLogAdapter(this,getActivity());
        }
        // Binding happens only when the list has no adapter. After a new view is inflated, the
        // existing adapter is attached to the new ListView.
        if(logList.getAdapter() == null)
        {
            logList.setAdapter(adapter);
        }

        adapter.setData(callLog);
        adapter.notifyDataSetChanged();
    }


    /**
     * Only sends a new query. The list changes when updateCallLog runs later.
     */
    public void setSearchQuery(String s)
    {
        log("onSearchQueryChanged");
        searchFilter = s;
        requestCallLog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        log("onCreateView");
        View view = inflater.inflate(R.layout.fragment_call_log, container,false);
        // logList must be assigned before updateCallLog, because that method binds the adapter to
        // it.
        logList = (ListView) view.findViewById(R.id.callLogList);
        updateCallLog("onCreateView");
        // bindRowDetails reads this field when a row has a sender color, so it must be set before
        // such rows are bound.
        context = getActivity();
        // Local data is shown first; this query then asks for the current conversations matching
        // searchFilter.
        requestCallLog();
        return view;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        log("onDestroy");
        log("unregisterReceiver updateCallLogRcvr");
        // Pairs with the registration in onResume. Clearing receiverRegistered lets a later
        // onResume register the receivers again.
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(callLogReceiver);
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(updateCallLogReceiver);
        receiverRegistered = false;
    }

    /**
     * Sends a Query of subtype GetConversations; a failure while building the JSON is printed and
     * no message is sent.
     */
    final void requestCallLog()
    {
        log("mytest::requestCallLog 0");
        try
        {
            log("mytest::requestCallLog 1");
            JSONObject json = new JSONObject();
            json.put("Type", ServerMessageType.Query.toString());
            json.put("SubType", EventType.GetConversations.toString());
            if (searchFilter != null)
                json.put("SearchFilter", searchFilter);
            VocoUtils.sendMessage(json.toString());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }


    @Override
    public void onPause()
    {
        super.onPause();
        log("onPause");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        log("onResume");
        log("OnResume alreadyOpenContactProfile: "+contactProfileOpen);
        // Coming back from a chat or the contact details screen makes rows clickable again.
        contactProfileOpen = false;


        if(!receiverRegistered){
            // RECEIVE_CALL_LOG reloads from C3Service, while CallLogChanged only asks for a new
            // query; see the two receivers.
            IntentFilter callLogFilter = new IntentFilter("RECEIVE_CALL_LOG");
            LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(callLogReceiver, callLogFilter);

            IntentFilter updateCallLogFilter = new IntentFilter("CallLogChanged");

            LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(updateCallLogReceiver, updateCallLogFilter);
            receiverRegistered=true;
        }
    }



    @Override
    public void onStart()
    {
        super.onStart();
        log("onStart");
    }

    @Override
    public void onStop(){
        super.onStop();
        log("onStop");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        log("onViewCreated");
    }
}
