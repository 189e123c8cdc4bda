/*
 * A full-screen white text page that shows a decoded result. show() adds it over
 * android.R.id.content and puts it on the back stack, so Back removes it and the tabs below
 * reappear. newInstance keeps the text in the arguments and, on MainActivity, hides the ad first.
 */
package com.nw.qrcode.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nw.qrcode.MainActivity;

public class ScanResultFragment extends Fragment {

    private static final String RESULT = "result";

    /** On MainActivity the ad is hidden while the result shows. */
    public static ScanResultFragment newInstance(Activity activity, String result) {
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).hideAd();
        }
        ScanResultFragment fragment = new ScanResultFragment();
        Bundle args = new Bundle();
        args.putString(RESULT, result);
        fragment.setArguments(args);
        return fragment;
    }

    /** Shows the result over the whole screen of the activity; Back returns. */
    static void show(FragmentActivity activity, String result) {
        // commitAllowingStateLoss lets a result appear even after the activity has saved its
        // state. The transaction may then be lost if that state is restored.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, newInstance(activity, result))
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView resultView = new TextView(getActivity());
        // The text comes from the arguments, which are kept when the fragment is recreated.
        resultView.setText(getArguments().getString(RESULT));
        resultView.setBackgroundColor(Color.WHITE);
        resultView.setPadding(32, 32, 32, 32);
        // Being clickable, the page takes the touches, so they do not reach the scanner or tabs
        // underneath.
        resultView.setClickable(true);
        return resultView;
    }
}
