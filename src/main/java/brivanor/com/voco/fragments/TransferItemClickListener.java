/*
 * Opens the transfer form for a tapped list item. It hides the list, shows the form, fills the
 * name, id, amount and note views from the item's JSON, and wires the approve and reject buttons
 * to that item. The views it finds are stored on the fragment, so the approve and reject listeners
 * can read ppnEdit through it.
 */
package brivanor.com.voco.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanor.voco.R;

import org.json.JSONException;
import org.json.JSONObject;

class TransferItemClickListener implements AdapterView.OnItemClickListener {
    final CashTransferFragment fragment;

    TransferItemClickListener(CashTransferFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Marks the form as open; showForm sets the flag back.
        fragment.formVisible = false;
        fragment.listBlock.setVisibility(View.GONE);
        fragment.formBlock.setVisibility(View.VISIBLE);
        fragment.usernameView = (TextView)fragment.rootView.findViewById(R.id.cashTransferUsername);
        fragment.userIdView = (TextView)fragment.rootView.findViewById(R.id.cashTransferUserID);
        fragment.vocosView = (TextView)fragment.rootView.findViewById(R.id.cashTransferVocos);
        fragment.noteView = (TextView) fragment.rootView.findViewById(R.id.cashTransferNote);

        fragment.ppnEdit = (EditText)fragment.rootView.findViewById(R.id.cashTransferPpnEdit);
        // The cast requires the adapter's items to be JSONObjects.
        JSONObject item = (JSONObject) fragment.transferList.getAdapter().getItem(pos);

        try {
            fragment.usernameView.setText(item.getString("RemoteName"));
            fragment.userIdView.setText(item.getString("Remote"));
            fragment.vocosView.setText(item.getString("Amount"));
            fragment.noteView.setText(item.getString("Text"));
        } catch (JSONException e) {
            // A missing field stops the filling of the remaining views, but the buttons below are
            // still wired to the item.
            e.printStackTrace();
        }

        ImageView approveBtn = (ImageView)fragment.rootView.findViewById(R.id.cashTransferApproveBtn);
        ImageView rejectBtn = (ImageView) fragment.rootView.findViewById(R.id.cashTransferRejectBtn);

        // New listeners are set on each tap and replace those of the previous item, so approve and
        // reject act on the last tapped entry.
        approveBtn.setOnClickListener(new ApproveClickListener(this, item));

        rejectBtn.setOnClickListener(new RejectClickListener(this, item));
    }
}
