/*
 * WebView client for PrivacyActivity that keeps the default URL handling: shouldOverrideUrlLoading
 * only returns the WebViewClient result.
 */
package com.android.easy.analysis.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class PrivacyWebViewClient extends WebViewClient {
	final PrivacyActivity activity;

	PrivacyWebViewClient(final PrivacyActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return super.shouldOverrideUrlLoading(view, url);
	}
}
