/*
 * Reacts to connectivity broadcasts for the search activity. Once the network is back, it
 * dismisses the no-network dialog and puts an ad fragment in the container if none is tagged there
 * yet. It reads and writes the activity's connectivityInitialized flag and uses the activity's
 * fragment manager, listener, source tag and sid.
 */
package com.duapps.ad.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dianxinos.ads.res.R;
import com.duapps.ad.base.LogUtil;
import com.duapps.ad.base.NetworkUtils;
import com.duapps.ad.search.fragment.AdFragment;
import com.duapps.ad.search.fragment.NoNetFragment;

class ConnectivityReceiver extends BroadcastReceiver {

    final SearchFragmentActivity activity;

    ConnectivityReceiver(SearchFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The sticky broadcast delivered on registration is skipped.
        if (activity.connectivityInitialized && NetworkUtils.isConnected(context)) {

            NoNetFragment fragment = (NoNetFragment)
                    activity.fragmentManager.findFragmentByTag("noNetFragment");

            if (fragment != null) {
                LogUtil.debug(SearchFragmentActivity.TAG, "noNetFragment.dismissDialog");
                fragment.dismissDialog();
            }

            // The tag lookup stops repeated connectivity broadcasts from adding a second ad
            // fragment.
            if (activity.fragmentManager.findFragmentByTag("adFragemet") == null) {
                LogUtil.debug(SearchFragmentActivity.TAG, "add new ad fragment");
                AdFragment adFragment = new AdFragment();
                adFragment.setListener(activity.adListener);
                Bundle bundle1 = new Bundle();
                bundle1.putString("sourceTagKey", activity.sourceTag);
                bundle1.putInt("sidKey", activity.searchSid);
                adFragment.setArguments(bundle1);
                // commitAllowingStateLoss is used because a broadcast can arrive after the
                // activity has saved its state, where a plain commit throws.
                activity.fragmentManager.beginTransaction()
                        .replace(R.id.container, adFragment, "adFragemet")
                        .commitAllowingStateLoss();
            }
        }
        // The flag is set after the check, so the first broadcast only arms the receiver and later
        // ones can act.
        activity.connectivityInitialized = true;
    }
}
