/*
 * Screen that shows the privacy statement in a WebView. start opens it only when a network is
 * available, and otherwise shows an error dialog. initViews sets up the title and the WebView, and
 * initData loads the page, which relies on webView already being assigned.
 */
package com.android.easy.analysis.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;

import com.android.easy.analysis.engine.util.ConnectivityUtil;
import com.android.easy.analysis.ui.base.AbsBaseActivity;
import com.android.easy.analysis.ui.dialog.DialogUtils;
import com.storage.space.es.diskanalyzer.R;

public class PrivacyActivity extends AbsBaseActivity{

	@BindView(R.id.tv_act_title)
	TextView mTvTitle;
	private WebView webView;

	@Override
	protected int getLayoutId() {
		return R.layout.nav_privacy_page;
	}

	@Override
	protected void initViews() {
		// Set up the toolbar title
		ActionBar actionBar = getSupportActionBar();
		// The custom title view replaces the action bar title only when both the action bar and
		// the bound TextView exist.
		if (actionBar != null && mTvTitle != null) {
			actionBar.setDisplayShowTitleEnabled(false);
			mTvTitle.setText(getResources().getString(R.string.navigation_privacy_statement));
		}

		// The activity title is set even when the toolbar text above was not.
		setTitle(R.string.navigation_privacy_statement);

		getWindow().setBackgroundDrawable(null);

		webView = (WebView) findViewById(R.id.privacy);
		webView.setFocusableInTouchMode(true);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		webView.setWebViewClient(new PrivacyWebViewClient(this));
	}

	@Override
	protected void initData(Bundle arguments) {
		loadUrl("http://www.privacy-host.example/privacyStatement/en/index3.htm");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private boolean loadUrl(String url) {
		// History and cache are cleared before each load, so the page is fetched again instead of
		// being served from the WebView cache.
		webView.clearHistory();
		webView.clearCache(true);
		webView.loadUrl(url);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen directly instead of stepping back through WebView history. Other
		// keys return false instead of going to the superclass handler.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return false;
	}

	public static void start(Context context) {
		if (ConnectivityUtil.isNetworkAvailable()) {
			Intent intent = new Intent(context, PrivacyActivity.class);
			context.startActivity(intent);
		} else {
			DialogUtils.showErrorDialog(context);
		}
	}
}
