/*
 * Shows the list of credit messages. When the view is created it requests the credit queue under
 * the name "Status", and while the fragment is resumed two local broadcast receivers keep the list
 * current. creditListReceiver puts the messages from ACTION_STATUS_LIST broadcasts into
 * statusList, and statusReceiver answers each ACTION_CREDIT_UPDATE by requesting the queue again.
 */
package brivanor.com.voco.fragments;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brivanor.voco.R;

import brivanor.com.voco.AppContext;
import brivanor.com.voco.IntentActions;
import brivanor.com.voco.adapters.StatusAdapter;
import brivanor.com.voco.helpers.VocoUtils;

public class CashStatusFragment extends Fragment {
    ListView statusList;
    /**
     * Created lazily by CreditListReceiver on the first list broadcast and reused after that; null
     * until then.
     */
    StatusAdapter adapter;
    private View rootView;
    BroadcastReceiver creditListReceiver = new CreditListReceiver(this);
    BroadcastReceiver statusReceiver = new StatusReceiver(this);

    public static CashStatusFragment newInstance() {
        return new CashStatusFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cash_status, container, false);
        // statusList must be set here, because CreditListReceiver sets the adapter on it when a
        // list arrives.
        statusList = (ListView) rootView.findViewById(R.id.statusList);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Both receivers are removed while paused, so neither list updates nor new requests happen
        // off screen.
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(creditListReceiver);
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(statusReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(IntentActions.ACTION_STATUS_LIST);
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(creditListReceiver, filter);
        IntentFilter statusFilter = new IntentFilter(IntentActions.ACTION_CREDIT_UPDATE);
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(statusReceiver, statusFilter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Initial request; later refreshes come from statusReceiver.
        VocoUtils.requestCreditQueue("Status");
    }
}
