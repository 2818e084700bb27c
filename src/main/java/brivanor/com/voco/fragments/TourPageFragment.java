package brivanor.com.voco.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import brivanor.com.voco.helpers.VocoUtils;

import com.brivanor.voco.R;

/**
 * Shows one of five tour pages, chosen by pageIndex 0 to 4. The lint check is silenced because the
 * page's state is passed through the constructor rather than a Bundle.
 */
@SuppressLint("ValidFragment")
public class TourPageFragment extends Fragment {

    View view;
    int pageIndex;
    Context context;
    String title;

    /**
     * Index, context and title live only in these fields.
     */
    public TourPageFragment(Context c, int pageIndex, String title) {
        this.pageIndex = pageIndex;
        this.context = c;
        this.title = title;
    }

    /**
     * Returns null for an index outside 0 to 4, or when inflating throws. Tracked name example:
     * title "Calls" with index 2 gives "Calls Take A Tour 3", because the page number is the index
     * plus one.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            switch (pageIndex) {
                case 0:
                    view = inflater.inflate(R.layout.fragment_tour1, null);
                    VocoUtils.trackError(context, title + " Take A Tour 1");
                    break;
                case 1:
                    view = inflater.inflate(R.layout.fragment_tour2, null);
                    VocoUtils.trackError(context, title + " Take A Tour 2");
                    break;
                case 2:
                    view = inflater.inflate(R.layout.fragment_tour3, null);
                    VocoUtils.trackError(context, title + " Take A Tour 3");
                    break;
                case 3:
                    view = inflater.inflate(R.layout.fragment_tour4, null);
                    VocoUtils.trackError(context, title + " Take A Tour 4");
                    break;
                case 4:
                    view = inflater.inflate(R.layout.fragment_tour5, null);
                    VocoUtils.trackError(context, title + " Take A Tour 5");
                    break;
                default:
                    view = null;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
    }
}
