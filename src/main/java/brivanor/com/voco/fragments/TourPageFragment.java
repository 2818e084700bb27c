/*
 * Creates tour page fragments through newInstance, which puts the page index and title into the
 * arguments. onCreate reads both back, and onCreateView inflates the matching tour layout and
 * reports a screen name built from the title.
 */
package brivanor.com.voco.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import brivanor.com.voco.helpers.VocoUtils;

import com.brivanor.voco.R;

/**
 * Shows one of five tour pages, chosen by pageIndex 0 to 4. Index and title are kept in the
 * arguments Bundle, so a page that the system rebuilds (rotation, process restore) gets them back.
 */
public class TourPageFragment extends Fragment {

    View view;
    int pageIndex;
    Context context;
    String title;

    /**
     * Use this instead of the constructor: a fragment built without these arguments gets null from
     * getArguments and fails in onCreate.
     */
    public static TourPageFragment newInstance(int pageIndex, String title) {
        TourPageFragment fragment = new TourPageFragment();
        Bundle args = new Bundle();
        args.putInt("pageIndex", pageIndex);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.pageIndex = getArguments().getInt("pageIndex");
        // getActivity is non-null here because onCreate runs only once the fragment is attached.
        this.context = getActivity().getApplicationContext();
        this.title = getArguments().getString("title");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // Index n uses layout fragment_tour(n+1) and reports title plus " Take A Tour (n+1)";
            // for example, title "Welcome" with index 2 reports "Welcome Take A Tour 3".
            switch (pageIndex) {
                case 0:
                    // With a null parent the layout_ attributes on the layout's root element are
                    // not applied; the container that later adds the view sets its own layout
                    // parameters.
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
                    // An index outside 0 to 4 returns no view, which the framework treats as a
                    // fragment without a UI.
                    view = null;
                    break;
            }
        } catch (Exception e) {
            // If inflating or tracking throws, the failure is only logged and view keeps whatever
            // it last held, which is null on first creation.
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
