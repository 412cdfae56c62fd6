package com.android.easy.analysis.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Installing a client keeps link navigation inside this WebView. The URL decision is left to the
 * default implementation.
 */
class PrivacyWebViewClient extends WebViewClient {
	final PrivacyActivity activity;

	PrivacyWebViewClient(final PrivacyActivity paramPrivacyActivity) {
		this.activity = paramPrivacyActivity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString) {
		return super.shouldOverrideUrlLoading(paramWebView, paramString);
	}
}
