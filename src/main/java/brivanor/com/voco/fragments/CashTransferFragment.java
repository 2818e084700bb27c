/*
 * Shows incoming credit transfers as a list and, after an item is tapped, a form to approve or
 * reject it with a short code. The list comes from ACTION_TRANSFER_LIST broadcasts, and
 * ACTION_CREDIT_UPDATE triggers a new "Transfer" queue request. ACTION_RECEIVED_TEXT answers fill
 * the labels, the error message and the OK text that loadTemplates asks for. The package-private
 * view fields are shared state: TransferItemClickListener fills the form and swaps listBlock for
 * formBlock, and the approve and reject listeners read ppnEdit and swap the blocks back before
 * sending.
 */
package brivanor.com.voco.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivanor.voco.R;

import brivanor.com.voco.AppContext;
import brivanor.com.voco.EventType;
import brivanor.com.voco.IntentActions;
import brivanor.com.voco.StringKey;
import brivanor.com.voco.adapters.StatusAdapter;
import brivanor.com.voco.helpers.VocoUtils;

public class CashTransferFragment extends Fragment {
    ListView transferList;
    /**
     * Created by CreditListTransferReceiver on the first list broadcast; null until then.
     */
    StatusAdapter adapter;
    View rootView;
    /**
     * Set to false by TransferItemClickListener when the form opens, and to true by showForm.
     */
    public boolean formVisible = true;
    LinearLayout listBlock;
    LinearLayout formBlock;
    TextView amountLabel;
    TextView transferNoteLabel;
    TextView ppnLabel;
    TextView vocoIdLabel;
    TextView nameLabel;
    TextView noteLabel;
    /**
     * Built in onCreateView; its message is set later from the lbl_transfer_err template, and it
     * is shown when the entered code fails the length check.
     */
    AlertDialog.Builder errorDialogBuilder;
    /**
     * Button text for the error dialog, set from the button_ok template; null until that answer
     * arrives.
     */
    String okText;
    /**
     * Found by TransferItemClickListener on the first item tap; null before any item is tapped.
     */
    EditText ppnEdit;
    TextView usernameView;
    TextView userIdView;
    TextView vocosView;
    TextView noteView;
    BroadcastReceiver creditListReceiver = new CreditListTransferReceiver(this);
    BroadcastReceiver answerReceiver = new TransferAnswerReceiver(this);
    BroadcastReceiver transferReceiver = new TransferReceiver(this);
    private Activity activity;

    public static CashTransferFragment newInstance() {
        return new CashTransferFragment();
    }

    /**
     * Logs through VocoUtils under a fixed tag; CreditListTransferReceiver also uses it.
     */
    static void logMessage(String text) {
        VocoUtils.logVerbose("CashStatusFragment", text);
    }

    /**
     * formVisible is set to true first, so the ternary always yields VISIBLE; listBlock's
     * visibility is not touched.
     */
    public void showForm() {
        formVisible = true;
        formBlock.setVisibility(formVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Requests the eight templates that TransferAnswerReceiver maps onto the labels, the dialog
     * message and okText.
     */
    public void loadTemplates() {
        VocoUtils.sendQuery(EventType.GetTextTemplate.toString(),
                StringKey.lbl_number_of_vocos.toString(),
                StringKey.lbl_user_voco_id.toString(),
                StringKey.lbl_transfer_note.toString(),
                StringKey.lbl_note.toString(),
                StringKey.lbl_ppn.toString(),
                StringKey.lbl_name.toString(),
                StringKey.lbl_transfer_err.toString(),
                StringKey.button_ok.toString());

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cash_transfer, container, false);
        // The builder needs the activity, so it is made here, before any tap can show it.
        errorDialogBuilder = new AlertDialog.Builder(getActivity());
        transferList = ( ListView) rootView.findViewById(R.id.transferList);
        listBlock = (LinearLayout) rootView.findViewById(R.id.transferListBlock);
        formBlock  = (LinearLayout) rootView.findViewById(R.id.transferFormBlock);
        nameLabel = (TextView) rootView.findViewById(R.id.lbl_name);
        vocoIdLabel = (TextView) rootView.findViewById(R.id.lbl_voco_id);
        amountLabel = (TextView) rootView.findViewById(R.id.lbl_amount);
        noteLabel = (TextView) rootView.findViewById(R.id.lbl_note);
        transferNoteLabel = (TextView) rootView.findViewById(R.id.lbl_transfer_note);
        ppnLabel = (TextView) rootView.findViewById(R.id.lbl_ppn);
        // Sent after the label views are found, since the answers are written into them.
        loadTemplates();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // All three receivers are removed while paused and added again in onResume; each receiver
        // instance is created once, with the fragment.
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(creditListReceiver);
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(transferReceiver);
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(answerReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        
        IntentFilter filter = new IntentFilter(IntentActions.ACTION_TRANSFER_LIST);
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(creditListReceiver, filter);

        IntentFilter statusFilter = new IntentFilter(IntentActions.ACTION_CREDIT_UPDATE);
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(transferReceiver, statusFilter);


        IntentFilter answerFilter = new IntentFilter(IntentActions.ACTION_RECEIVED_TEXT);
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(answerReceiver, answerFilter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener reads the tapped item from transferList's adapter by position.
        transferList.setOnItemClickListener(new TransferItemClickListener(this));
    }

}
