/*
 * Hosts the search bar above a container that holds one of three tagged fragments: an ad screen, a
 * web view for results or a no-network screen. onCreate and onNewIntent read the launch bundle and
 * pick a fragment from connectivity and from whether both a search URL and content were passed.
 * The package-private fields are shared with the listener and receiver classes, which call back
 * into the fragment manager and openWebSearch. A back press goes to the search bar first, then the
 * web view history, then the ad screen.
 */
package com.duapps.ad.search;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.dianxinos.ads.res.R;
import com.duapps.ad.base.LogUtil;
import com.duapps.ad.base.NetworkUtils;
import com.duapps.ad.search.data.SearchDataManager;
import com.duapps.ad.search.fragment.AdFragment;
import com.duapps.ad.search.fragment.NoNetFragment;
import com.duapps.ad.search.fragment.WebViewFragment;
import com.duapps.ad.stats.StatsManager;

public class SearchFragmentActivity extends FragmentActivity {

    static final String TAG = SearchFragmentActivity.class.getSimpleName();
    /**
     * Starts empty and is overwritten from the launch bundle; it is passed to the search bar and
     * to every ad fragment.
     */
    String sourceTag = "";
    AdFragment.FileEventListener adListener = new AdFragmentListener(this);

    FragmentManager fragmentManager;
    private DuSearchView searchView;

    private String searchUrl;
    private String searchContent;
    /**
     * Passed to each ad fragment under sidKey; onNewIntent doesn't update it.
     */
    int searchSid;
    /**
     * Time of the last back press that was not passed straight through, used for the 500 ms
     * double-press check.
     */
    private long lastBackTime;
    /**
     * False until the receiver has handled its first broadcast.
     */
    boolean connectivityInitialized;

    private BroadcastReceiver networkReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.debug(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Registration comes first, but broadcasts are delivered on the main thread after onCreate
        // returns, so fragmentManager is set by the time the receiver acts.
        registerConnectivityReceiver();
        fragmentManager = getSupportFragmentManager();
        // Flushes pending transactions, e.g. after a state restore, so the tag lookups below see
        // the current fragments.
        getSupportFragmentManager().executePendingTransactions();
        setContentView(R.layout.search_fragment_activity);
        Intent i = getIntent();
        Bundle bundle = i.getBundleExtra("yahooBundleKey");
        // Without the bundle, all launch values keep their defaults, and the ad screen is shown
        // when online.
        if (bundle != null) {
            sourceTag = bundle.getString("searchSourceTagKey");
            searchUrl = bundle.getString("searchUrl");
            searchContent = bundle.getString("searchContentKey");
            searchSid = bundle.getInt("searchSidKey");
            LogUtil.debug(TAG, "sid : " + searchSid);
        }
        searchView = (DuSearchView) findViewById(R.id.du_search_bar);
        searchView.setOnSearchBarOnFocusListener(new BlackBgFocusListener(this));
        searchView.setOnSearchItemClickListener(new SearchItemClickListener(this));
        searchView.setSourceTag(sourceTag);
        StatsManager.getInstance(getApplicationContext()).onPageStart();

        if (NetworkUtils.isConnected(getApplicationContext())) {
            // If either the URL or the content is missing, the ad screen is shown; with both
            // present, the results open directly and the content is shown in the bar.
            if (TextUtils.isEmpty(searchUrl) || TextUtils.isEmpty(searchContent)) {
                // After a restore the tagged ad fragment already exists, so only its listener is
                // attached again to this new activity.
                if (fragmentManager.findFragmentByTag("adFragemet") == null) {
                    AdFragment adFragment = new AdFragment();
                    adFragment.setListener(adListener);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("sourceTagKey",sourceTag);
                    bundle1.putInt("sidKey", searchSid);
                    adFragment.setArguments(bundle1);
                    fragmentManager.beginTransaction()
                            .replace(R.id.container, adFragment, "adFragemet")
                            .commit();
                } else {
                    ((AdFragment)fragmentManager.findFragmentByTag("adFragemet")).setListener(adListener);
                }
            } else {
                searchView.setCurrentSearchContent(searchContent);
                openWebSearch(searchUrl, 2);
            }
        } else {
            // Offline launches show the no-network screen, whatever the bundle held.
            NoNetFragment fragment = new NoNetFragment();
            fragmentManager.beginTransaction().
                    replace(R.id.container, fragment, "noNetFragment").commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Paths that return false without calling super keep the activity open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (searchView.isSearching()) {
                searchView.handleBack();
                return false;
            } else {
                // A second back press within 500 ms goes straight to the default handling.
                long now = System.currentTimeMillis();
                // Example: at t=0 a press on the results page with no history swaps to the ad
                // screen; a second press at t=300 ms is under 500 ms and goes to the default
                // handling.
                if (now - lastBackTime < 500) {
                    return super.onKeyDown(keyCode, event);
                } else {
                    lastBackTime = now;
                }
                WebViewFragment webViewFragment = (WebViewFragment)
                        fragmentManager.findFragmentByTag("webViewFragment");
                AdFragment adFragment = (AdFragment) fragmentManager.findFragmentByTag("adFragemet");
                NoNetFragment noNetFragment = (NoNetFragment) fragmentManager.findFragmentByTag("noNetFragment");
                // A web view with history steps back one page instead of leaving.
                if (webViewFragment != null && webViewFragment.isAdded() && webViewFragment.goBack()) {
                    return false;
                }
                // On the no-network screen, back uses the default handling.
                if (noNetFragment != null && noNetFragment.isAdded()) {
                    return super.onKeyDown(keyCode, event);
                }
                // With no ad fragment, back returns to the ad screen instead of leaving. If one
                // exists, its listener is refreshed and the default handling runs.
                if (adFragment == null) {
                    adFragment = new AdFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("sourceTagKey", sourceTag);
                    bundle.putInt("sidKey", searchSid);
                    adFragment.setArguments(bundle);
                    adFragment.setListener(adListener);
                    fragmentManager.beginTransaction()
                            .replace(R.id.container, adFragment, "adFragemet").commit();
                    return false;
                } else {
                    adFragment.setListener(adListener);
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void registerConnectivityReceiver() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new ConnectivityReceiver(this);
        registerReceiver(networkReceiver, filter);
    }

    /**
     * Unregisters the receiver, stops the search bar's worker thread and releases the shared
     * search data.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        if (searchView != null) {
            searchView.release();
        }
        SearchDataManager.getInstance(this).release();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.debug(TAG, "onNewIntent");
        if (NetworkUtils.isConnected(getApplicationContext())) {
            Bundle bundle = intent.getBundleExtra("yahooBundleKey");
            if (bundle != null) {
                sourceTag = bundle.getString("searchSourceTagKey");
                searchUrl = bundle.getString("searchUrl");
                searchContent = bundle.getString("searchContentKey");
            }
            searchView.setSourceTag(sourceTag);
            if (!TextUtils.isEmpty(searchUrl) && !TextUtils.isEmpty(searchContent)) {
                searchView.setCurrentSearchContent(searchContent);
                openWebSearch(searchUrl, 2);
            }
        } else {
            NoNetFragment fragment = new NoNetFragment();
            fragmentManager.beginTransaction().replace(R.id.container, fragment, "noNetFragment").commit();
        }
    }

    /**
     * Loads the URL in the existing web view when it is attached and has a view. Otherwise it
     * replaces the container with a new one that gets the URL and enterWay as arguments,
     * committing with state loss allowed so callbacks after state saving still work.
     */
    final void openWebSearch(String url, int enterWay) {
        WebViewFragment webViewFragment = (WebViewFragment) fragmentManager.
                findFragmentByTag("webViewFragment");
        if (webViewFragment == null || !webViewFragment.isAdded() ||
                webViewFragment.getView() == null) {
            WebViewFragment fragment = new WebViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("searchUrl", url);
            bundle.putInt("searchUrlType", enterWay);
            fragment.setArguments(bundle);
            fragmentManager.beginTransaction().
                    replace(R.id.container, fragment, "webViewFragment").commitAllowingStateLoss();
        } else {
            webViewFragment.loadUrl(url);
        }
    }
}
