/*
 * A ListView adapter that shows credit transfer and request entries from a JSONArray. Each row
 * shows the amount followed by " VoCos", the remote name, the note or "-", the response text with
 * its status icon, and a type icon. data stays null until setData() is called, so that call must
 * come before the list asks for rows. Row views are recycled through a StatusViewHolder stored as
 * each row's tag.
 */
package brivanor.com.voco.adapters;

import android.content.Context;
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

public class StatusAdapter extends BaseAdapter {
    JSONArray data;
    Context context;
    /**
     * This one field is reassigned on every getView call, so it only refers to the row being bound
     * at that moment.
     */
    StatusViewHolder holder;
    LayoutInflater inflater;

    public StatusAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Returns null when the position is out of range or the element is not a JSON object.
     */
    public JSONObject getEntry(int position) {
        try {
            return data.getJSONObject(position);
        } catch (JSONException e) {
            return null;
        }
    }

    public void setData(JSONArray data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // data is null until setData, so this would fail before the first setData call.
        return this.data.length();
    }

    @Override
    public Object getItem(int position) {
        return this.getEntry(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row looks up its views once and stores them as its tag, and a recycled row reads
        // them back.
        if(convertView == null) {
            this.holder = new StatusViewHolder();
            convertView = inflater.inflate(R.layout.row_status, parent, false);
            this.holder.amountText = (TextView) convertView.findViewById(R.id.amountText);
            this.holder.userNameText = (TextView) convertView.findViewById(R.id.userNameText);
            this.holder.userIdText = (TextView) convertView.findViewById(R.id.userIdText);
            this.holder.statusImage = (ImageView) convertView.findViewById(R.id.statusImage);
            this.holder.statusText = (TextView) convertView.findViewById(R.id.statusText);
            this.holder.dateText = (TextView) convertView.findViewById(R.id.dateText);
            this.holder.noteLabel = (TextView) convertView.findViewById(R.id.noteLabel);
            this.holder.noteText = (TextView) convertView.findViewById(R.id.noteText);
            this.holder.typeImage = (ImageView) convertView.findViewById(R.id.typeImage);
            convertView.setTag(this.holder);
        }
        else {
            this.holder = (StatusViewHolder) convertView.getTag();
        }

        // getString throws for a missing key. The catch then skips the rest of that row, so a
        // recycled view keeps the earlier row's values for the fields that were not reached.
        try {
            JSONObject entry = data.getJSONObject(position);
            this.holder.amountText.setText(entry.getString("Amount") + " VoCos");
            this.holder.userIdText.setText(entry.getString("RemoteName"));
            this.holder.noteText.setText(entry.getString("Text"));
            String res = entry.getString("Response");

            this.holder.statusText.setText(res);

            String info = entry.getString("Text");

            // An empty Text shows "-" in place of a blank note.
            if(info.equals(""))
                this.holder.noteText.setText("-");
            else
                this.holder.noteText.setText(info);

           // Only "Accept" and "Pending" have a status icon. Any other response shows none, also
           // in a recycled row.
           if(res.equals("Accept"))
               this.holder.statusImage.setImageDrawable(context.getResources().getDrawable(R.drawable.cash_approve_icon));
           else if(res.equals("Pending"))
               this.holder.statusImage.setImageDrawable(context.getResources().getDrawable(R.drawable.cash_pending_icon));
           else
               this.holder.statusImage.setImageDrawable(null);

            // "CREDIT_REQ" gets the request icon, and any other type gets the transfer icon; for
            // example, "TRANSFER" shows the transfer icon.
            String typeOfTransfer = entry.getString("Type");

            if(!typeOfTransfer.equals("CREDIT_REQ"))
                this.holder.typeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.cash_transfer_icon));
            else
                this.holder.typeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.cash_request_icon));
        }
        catch(JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }
}
