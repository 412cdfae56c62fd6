// Stand-in for the DU search SDK's com.duapps.ad.search.fragment.NoNetFragment: the search screen's
// "no network" page; dismissDialog() hides its notice once the network is back.
package com.duapps.ad.search.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dianxinos.ads.res.R;

public class NoNetFragment extends Fragment {
    private TextView notice;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        notice = new TextView(getActivity());
        notice.setGravity(Gravity.CENTER);
        notice.setText(R.string.search_no_network);
        return notice;
    }

    public void dismissDialog() {
        if (notice != null) {
            notice.setVisibility(View.GONE);
        }
    }
}
