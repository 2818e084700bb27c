/*
 * Fills a ListView with call-log and conversation rows taken from a JSONArray that setData
 * replaces. getView asks getItemViewType for each row's type and hands off to one of three
 * builders. Every builder inflates the same row layout, reuses a CallRowHolder stored in the
 * view's tag, and calls bindCallRow. The builders differ only in the icon shown before the
 * message: a call icon chosen from the row's success and direction flags, no icon, or a gray
 * camera icon. bindCallRow then passes layout and click work back to the owning CallLogFragment.
 */
package brivanor.com.voco.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import brivanor.com.voco.CallType;
import brivanor.com.voco.ChatItemType;
import brivanor.com.voco.ContactType;
import brivanor.com.voco.helpers.VocoUtils;

import com.brivanor.voco.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallLogAdapter extends BaseAdapter
{

     /**
      * Starts empty, so getCount is 0 until setData is called.
      */
     JSONArray rows = new JSONArray();
     Context context;
     LayoutInflater inflater;

     /**
      * These values are the case labels in getView and must stay in step with them;
      * getItemViewType returns only the first three.
      */
     private final int viewTypeDialer;
     private final int viewTypeText;
     private final int viewTypeAttach;
     private final int viewTypeCall;

     final CallLogFragment fragment;

    public CallLogAdapter(CallLogFragment fragmenti,Context context)
    {
        super();
        fragment = fragmenti;
        viewTypeDialer = 0;
        viewTypeText = 1;
        viewTypeAttach = 2;
        viewTypeCall = 3;
        fragment.log("CallLogsAdapter");
        this.context = context;
        // The inflater comes from the context given at construction, so that context must be
        // non-null.
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Caches each child view once per inflated row, so recycled rows skip findViewById.
     */
    public void initViews(CallRowHolder holder, View convertView)
    {
        fragment.log("initView");

        holder.dialerHolder = (FrameLayout) convertView.findViewById(R.id.dialer_holder);
        holder.dialerIcon = (ImageView) convertView.findViewById(R.id.dialer);
        holder.userImage = (ImageView) convertView.findViewById(R.id.userImg);
        holder.userName = (TextView) convertView.findViewById(R.id.userName);
        holder.nameAcronym = (TextView) convertView.findViewById(R.id.nameAcronym);
        holder.timestamp = (TextView) convertView.findViewById(R.id.msgTs);
        holder.messageText = (TextView) convertView.findViewById(R.id.msgTxt);
        holder.callLine = (TextView) convertView.findViewById(R.id.line);
        holder.unreadCount = (TextView) convertView.findViewById(R.id.unreadMsgs);
    }

    /**
     * Shows the contact's photo when read-contacts permission is granted and a photo is found for
     * the number. Otherwise it shows a circle with the name's initials. Each branch sets the
     * initials view's visibility, so a recycled row never keeps the state left by its previous
     * row.
     */
    private void initContactImage(String phoneNumber, String contactName, CallRowHolder holder)
    {
        fragment.log("initContactImage");
        Drawable contactImage = null;
        if (VocoUtils.hasReadContactsPermission(fragment.getActivity()))
        {
            contactImage = VocoUtils.getContactDrawableByPhoneNumber(fragment.getActivity(), phoneNumber);
        }
        if (contactImage != null)
        {
            holder.userImage.setImageDrawable(contactImage);
            holder.nameAcronym.setVisibility(View.GONE);
        }
        else
        {
            // The two-argument getDrawable with a theme exists from Lollipop; older releases fall
            // back to the one-argument form.
            Drawable circle = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    ? fragment.getResources().getDrawable(R.drawable.circle, context.getTheme())
                    : fragment.getResources().getDrawable(R.drawable.circle);
            holder.userImage.setImageDrawable(circle);
            holder.nameAcronym.setVisibility(View.VISIBLE);
            holder.nameAcronym.setText(VocoUtils.getInitials(contactName));
        }
    }

    /**
     * Copies one row object into the holder's views and attaches the listeners. Missing keys give
     * optString's "" and optInt's 0, so a row without a name or message shows blank text instead
     * of failing. Listeners are rebuilt on every bind, so a recycled view always acts on its
     * current row.
     */
    private void bindCallRow(JSONObject item,CallRowHolder holder,Drawable messageIcon,View convertView)
    {
        String when = item.optString("When");
        String isVoco = item.optString("IsVoco");
        String dstMsisdn = item.optString("RemoteMsisdn");
        String dst = item.optString("RemoteName");

        String message = item.optString("MsgTxt");
        int  unreadCount = item.optInt("UnreadMsg");
        String format = item.optString("TimePattern");
        // isNull is true for both a missing key and an explicit JSON null, so in either case the
        // sender is null.
        String sender = item.isNull("Sender") ? null : item.optString("Sender");
        String color = item.optString("SenderColor");

        int sendInd = item.optInt("SenderInd");
        // Only a DidInfo object gives a number; a missing, null or other DidInfo gives null.
        String didNumber = item.optJSONObject("DidInfo") != null ? item.optJSONObject("DidInfo").optString("Did") : null;
        // ContactType.Unknown is passed as the fallback for this value; the key name is read
        // exactly as written.
        ContactType dialerType = VocoUtils.parseEnum(item.optString("DailOutType"),ContactType.Unknown);
        // parseBoolean is true only for "true" in any letter case; a missing "IsVoco" gives "" and
        // therefore false.
        final boolean finalIsVoco = Boolean.parseBoolean(isVoco);

        fragment.setDialerIcon(context,dstMsisdn,holder,R.drawable.dialerr, finalIsVoco);

        initContactImage(dstMsisdn, dst, holder);

        fragment.setBadgeCount(unreadCount, holder.unreadCount);

        holder.userName.setText(dst);
        holder.timestamp.setText(VocoUtils.formatTime(when, format) );
        // Messages longer than 23 characters are cut to 21 characters plus "...". A 30-character
        // message becomes 24 characters, while a 23-character message is kept whole.
        String finalMessage = message.length() > 23 ? (message.substring(0, 21) + "...") : message;
        fragment.bindRowDetails(holder, color, sendInd,messageIcon,finalMessage);
        // A tap on the whole row opens the chat; the dialer icon gets its own listeners on the
        // next line.
        convertView.setOnClickListener(new CallRowClickListener(this,dst,dstMsisdn,finalIsVoco,sender, dialerType,didNumber));

        fragment.setRowClickListeners(holder.dialerHolder,dstMsisdn, dst,finalIsVoco,didNumber,sender, dialerType);
    }

    public JSONObject getRowData(int position)
    {
        return null;
    }

    /**
     * Binds a call row. Its icon comes from the row's IsSuccessful and IsIncoming flags, each
     * false when missing, and the call type is always Voco.
     */
    public View getDialerView(int position, View convertView, ViewGroup parent)
    {
        JSONObject item = null;
        try
        {
            // A position that is not a JSON object throws here. The catch then returns convertView
            // as it came in, which is null for a fresh row.
            item = rows.getJSONObject(position);
            CallRowHolder holder;
            if (convertView == null)
            {
                holder = new CallRowHolder(this);
                convertView = inflater.inflate(R.layout.row_call_log, parent, false);
                initViews(holder, convertView);
                convertView.setTag(holder);
            }
            else
            {
                // Rows of every type use row_call_log, so the tag of a recycled view is always a
                // CallRowHolder.
                holder = (CallRowHolder) convertView.getTag();
            }
            String isSuccessful = item.optString("IsSuccessful");
            String isIncoming = item.optString("IsIncoming");
            CallType callType = CallType.Voco;
            Drawable messageIcon= VocoUtils.getCallDrawable(Boolean.parseBoolean(isSuccessful),Boolean.parseBoolean(isIncoming),callType,fragment.getActivity());
            bindCallRow(item,holder , messageIcon,convertView);

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        if (convertView == null) {
            fragment.log("CONVERT VIEW - CALL IS NULL");
        }
        return convertView;
    }

    /**
     * Binds a text or note row. It passes no icon, so the message text is not indented.
     */
    public View getTextView(int position, View convertView, ViewGroup parent)
    {
        JSONObject item = null;
        try
        {
            item = rows.getJSONObject(position);
            CallRowHolder holder;
            if (convertView == null)
            {
                holder = new CallRowHolder(this);
                convertView = inflater.inflate(R.layout.row_call_log, parent, false);
                initViews(holder, convertView);
                convertView.setTag(holder);
            }
            else
            {
                holder = (CallRowHolder) convertView.getTag();
            }

            bindCallRow(item,holder, null,convertView);

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        if (convertView == null) {
            fragment.log("CONVERT VIEW - TEXT IS NULL");
        }
        return convertView;
    }

    /**
     * Binds an attachment row with a camera icon in front of the message.
     */
    public View getCameraView(int position, View convertView, ViewGroup parent)
    {
        JSONObject item = null;
        try
        {
            item = rows.getJSONObject(position);
            CallRowHolder holder;
            if (convertView == null)
            {
                holder = new CallRowHolder(this);
                convertView = inflater.inflate(R.layout.row_call_log, parent, false);
                initViews(holder, convertView);
                convertView.setTag(holder);
            }
            else
            {
                holder = (CallRowHolder) convertView.getTag();
            }

            Drawable messageIcon =  VocoUtils.loadDrawable(R.drawable.ic_camera,context) ;

            // mutate() keeps the gray tint on this drawable instance, so it does not spread to
            // other users of the camera resource.
            messageIcon.mutate().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
            bindCallRow(item,holder, messageIcon, convertView );

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        if (convertView == null) {
            fragment.log("CONVERT VIEW - TEXT IS NULL");
        }
        return convertView;
    }


    @Override
    public int getCount()
    {
        return rows.length();
    }

    @Override
    public Object getItem(int position)
    {
        // getRowData is the only source for items, so getItem gives whatever it returns.
        return getRowData(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row position doubles as its id, so ids are not stable once setData replaces the
        // data.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every value from getItemViewType to be from 0 up to this count minus
        // one. getItemViewType returns only 0, 1 or 2.
        return 3;
    }

    /**
     * "Text" and "Note" map to the text row, "Attach" to the camera row, and any other constant to
     * the dialer row. A Type that names no ChatItemType constant, or a missing one, also gives the
     * dialer row.
     */
    @Override
    public int getItemViewType(int position)
    {
        fragment.log("getItemViewType");
        try
        {
            // Type names that are valid but not matched below, such as a call type, keep this
            // dialer default.
            int type = viewTypeDialer;
            JSONObject item  = rows.getJSONObject(position);
            String itemType = item.optString("Type");
            fragment.log("getItemViewType type = "+itemType+ " position "+position);
            // valueOf throws IllegalArgumentException for "" or an unknown name, and the catch
            // turns that into the dialer row.
            switch (ChatItemType.valueOf(itemType))
            {
                case Text:
                    type = viewTypeText;
                    break;
                case Attach:
                    type = viewTypeAttach;
                    break;
                case Note:
                    type = viewTypeText;
                    break;
                default:
                    break;
            }

            return type;
        }
        catch (JSONException | IllegalArgumentException e)
        {
            e.printStackTrace();
        }

        return viewTypeDialer;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        fragment.log("getView");
        int type = getItemViewType(position);
        View cView;

        // The literal labels match the values set for viewTypeDialer, viewTypeText and
        // viewTypeAttach in the constructor.
        switch (type)
        {
            case 0:
                cView = getDialerView(position, convertView, parent);
                break;
            case 1:
                cView = getTextView(position, convertView, parent);
                break;
            case 2:
                cView = getCameraView(position, convertView, parent);
                break;
            default:
                cView = getDialerView(position, convertView, parent);
                break;
        }

        if (cView == null) {
            fragment.log("CONVERT VIEW IS NULL");
        }
        return cView;
    }

    /**
     * Keeps a reference to the given array rather than a copy, and tells the list to redraw. A
     * null array fails on the first log call.
     */
    public void setData(JSONArray data)
    {
        fragment.log("setData");
        fragment.log("setData data 0 = "+data.toString());
        rows = data;
        fragment.log("setData data 1= "+data.toString());
        notifyDataSetChanged();
    }
}
