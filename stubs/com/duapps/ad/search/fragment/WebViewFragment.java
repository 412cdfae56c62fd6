// Stand-in for the DU search SDK's com.duapps.ad.search.fragment.WebViewFragment: a WebView that
// opens the "searchUrl" argument, keeps following links inside itself, loads later URLs and goes
// back in its own history first.
package com.duapps.ad.search.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewFragment extends Fragment {
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        webView.setWebViewClient(new WebViewClient());
        Bundle args = getArguments();
        if (args != null && args.getString("searchUrl") != null) {
            webView.loadUrl(args.getString("searchUrl"));
        }
        return webView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /** Goes one page back in the WebView; false when there is no page to go back to. */
    public boolean goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
