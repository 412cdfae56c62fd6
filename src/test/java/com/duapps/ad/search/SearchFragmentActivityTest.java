package com.duapps.ad.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dianxinos.ads.res.R;
import com.duapps.ad.search.fragment.AdFragment;
import com.duapps.ad.search.fragment.NoNetFragment;
import com.duapps.ad.search.fragment.WebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentActivityTest {

    private static Intent intent(String url, String content) {
        Bundle bundle = new Bundle();
        bundle.putString("searchSourceTagKey", "tag");
        bundle.putString("searchUrl", url);
        bundle.putString("searchContentKey", content);
        bundle.putInt("searchSidKey", 7);
        return new Intent(RuntimeEnvironment.getApplication(), SearchFragmentActivity.class)
                .putExtra("yahooBundleKey", bundle);
    }

    private static SearchFragmentActivity start(Intent intent) {
        ActivityController<SearchFragmentActivity> controller =
                Robolectric.buildActivity(SearchFragmentActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static Fragment shown(SearchFragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String pageUrl(SearchFragmentActivity activity) {
        WebView webView = (WebView) shown(activity).getView();
        return shadowOf(webView).getLastLoadedUrl();
    }

    private static void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected));
    }

    private static void type(DuSearchView view, String text) {
        view.searchEdit.setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean back(SearchFragmentActivity activity) {
        return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void onlineWithUrlAndContentOpensTheResultPage() {
        SearchFragmentActivity activity = start(intent("https://search.example/q?p=cats", "cats"));

        assertTrue(shown(activity) instanceof WebViewFragment);
        assertEquals("https://search.example/q?p=cats", pageUrl(activity));
        DuSearchView bar = activity.findViewById(R.id.du_search_bar);
        assertEquals("cats", bar.searchEdit.getText().toString());
    }

    @Test
    public void onlineWithoutUrlShowsTheAdPageWhoseWordOpensItsPage() {
        RecordStore.getInstance(RuntimeEnvironment.getApplication()).addRecord("red fox");
        SearchFragmentActivity activity = start(intent(null, null));

        Fragment ad = shown(activity);
        assertTrue(ad instanceof AdFragment);
        ViewGroup words = (ViewGroup) ((ViewGroup) ad.getView()).getChildAt(0);
        TextView word = (TextView) words.getChildAt(1);
        assertEquals("red fox", word.getText().toString());
        word.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shown(activity) instanceof WebViewFragment);
        assertEquals("https://search.yahoo.com/search?p=red%20fox&type=tag", pageUrl(activity));
    }

    @Test
    public void offlineShowsNoNetPageAndTheAdPageWhenTheNetworkReturns() {
        setNetwork(false);
        // the system delivers the sticky connectivity state on registration; the screen skips it
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        SearchFragmentActivity activity = start(intent("https://search.example/q?p=cats", "cats"));
        assertTrue(shown(activity) instanceof NoNetFragment);

        setNetwork(true);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shown(activity) instanceof AdFragment);
    }

    @Test
    public void searchBarShowsMatchingRecordsAndSearchSavesAndOpensTheEnginePage() {
        RecordStore store = RecordStore.getInstance(RuntimeEnvironment.getApplication());
        store.addRecord("cats");
        store.addRecord("dogs");
        SearchFragmentActivity activity = start(intent(null, null));
        DuSearchView bar = activity.findViewById(R.id.du_search_bar);

        bar.searchEdit.requestFocus();
        assertTrue(bar.isSearching());
        ListView records = bar.recordsListView;
        assertEquals(View.VISIBLE, records.getVisibility());
        assertEquals(2, records.getAdapter().getCount());

        type(bar, "c");
        type(bar, "ca");
        ListView suggestions = bar.mySearchListView;
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        assertEquals(1, suggestions.getAdapter().getCount());
        assertEquals("cats", ((SearchRecord) suggestions.getAdapter().getItem(0)).word);

        type(bar, "camel hair");
        bar.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("https://search.yahoo.com/search?p=camel%20hair&type=tag", pageUrl(activity));
        assertEquals("camel hair", store.getAllRecords().get(0).word);
        assertFalse(bar.searchEdit.isFocused());
        assertEquals(View.GONE, suggestions.getVisibility());
    }

    @Test
    public void enginePopupSwitchesTheEngineAndLongPressDeletesARecord() {
        RecordStore store = RecordStore.getInstance(RuntimeEnvironment.getApplication());
        store.addRecord("owls");
        SearchFragmentActivity activity = start(intent(null, null));
        DuSearchView bar = activity.findViewById(R.id.du_search_bar);
        assertEquals("Yahoo", bar.currentEngine.name);

        bar.engineIcon.performClick();
        ViewGroup rows = (ViewGroup) bar.popupWindow.getContentView();
        assertEquals("Yahoo", rows.getChildAt(0).getTag(R.id.search_engine_name_id));
        View google = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if ("Google".equals(rows.getChildAt(i).getTag(R.id.search_engine_name_id))) {
                google = rows.getChildAt(i);
            }
        }
        assertNotNull(google);
        google.performClick();
        assertEquals(null, bar.popupWindow);

        bar.searchEdit.requestFocus();
        ListView records = bar.recordsListView;
        shadowOf(records).populateItems();
        records.getOnItemLongClickListener().onItemLongClick(records, records.getChildAt(0), 0, 0);
        assertEquals(0, records.getAdapter().getCount());
        assertTrue(store.getAllRecords().isEmpty());

        type(bar, "bats");
        bar.searchLogo.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://www.google.com/search?q=bats", pageUrl(activity));
    }

    @Test
    public void backLeavesTheSearchBarThenGoesBackInThePageBeforeLeaving() {
        SearchFragmentActivity activity = start(intent("https://search.example/q?p=cats", "cats"));
        DuSearchView bar = activity.findViewById(R.id.du_search_bar);
        View blackBg = activity.findViewById(R.id.black_bg);

        bar.searchEdit.requestFocus();
        assertEquals(View.VISIBLE, blackBg.getVisibility());
        back(activity);
        assertFalse(bar.searchEdit.isFocused());
        assertTrue(bar.isSearching());
        back(activity);
        assertFalse(bar.isSearching());
        assertEquals(View.INVISIBLE, blackBg.getVisibility());
        assertFalse(activity.isFinishing());

        WebView webView = (WebView) shown(activity).getView();
        shadowOf(webView).setCanGoBack(true);
        assertFalse(back(activity));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
    }
}
