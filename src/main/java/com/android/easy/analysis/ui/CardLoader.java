package com.android.easy.analysis.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;

import com.android.easy.analysis.category.summary.BaseCard;
import com.android.easy.analysis.engine.analyzer.AnalysisManager;
import com.android.easy.analysis.ui.home.adapter.HomeAdapter;

/**
 * Loads the summary cards for one path into a RecyclerView. Card updates reach the adapter through
 * a handler on the main looper.
 */
public class CardLoader {
	/**
	 * This is static, so all loaders share it. Callbacks compare against it to drop results for a
	 * path that is no longer shown.
	 */
	public static String currentPath;
	/**
	 * The path this loader shows; destroy() compares it with currentPath.
	 */
	private String path;
	private Context context;
	private RecyclerView recyclerView;
	/**
	 * Also static, so the first-show timing is reported only once per process.
	 */
	static boolean firstLoad = true;
	CardDataManager dataManager = null;
	private boolean loading = false;
	boolean destroyed = false;
	Handler handler = new CardLoaderHandler(this, Looper.getMainLooper());
	private boolean gridMode;
	HomeAdapter adapter;
	long loadStartTime;
	long showStartTime;

	public CardLoader(Context context, RecyclerView recyclerView, boolean gridMode ) {
		this.context = context;

		this.recyclerView = recyclerView;

		this.gridMode = gridMode;
	}

	/**
	 * Order matters: the card list is loaded, then the adapter is set with it, then analysis
	 * starts one second later.
	 */
	public void load(String path) {
		destroyed = false;
		loading = false;
		this.path = path;
		this.currentPath = path;

		this.dataManager = new CardDataManager(this.currentPath, new CardLoadCallback(this));

		this.dataManager.loadCards();

		setupAdapter();

		scheduleRefresh();
	}

	private void scheduleRefresh() {
		this.handler.postDelayed(new CardLoadRunnable(this), 1000L);
	}

	private void setupAdapter() {
		adapter = new HomeAdapter(this.context, this.gridMode, this.currentPath);

		this.adapter.setItems(this.dataManager.getCards());

		this.recyclerView.setAdapter(adapter);
		this.adapter.notifyDataSetChanged();
	}

	/**
	 * Message code 4 carries a progress update for one card to the main thread.
	 */
	final void sendCardMessage(int cardKey, BaseCard card) {
		Message message = Message.obtain();
		message.what = 4;
		message.arg1 = cardKey;
		message.obj = card;
		this.handler.sendMessage(message);
	}

	public boolean isLoading() {
		return loading;
	}

	/**
	 * Scans one card again off the main thread, and does nothing when context is null or load()
	 * has not run.
	 */
	public void loadCardAsync(String path, int cardKey, Intent data) {
		if (context != null && this.adapter != null) {
			new CardQueryThread(this, path, cardKey, data).start();
			this.adapter.refreshHeader();
		}
	}

	/**
	 * After destroy, card updates are ignored. Setting currentPath to "" makes late callbacks for
	 * the old path fail the path check. The analysis is cancelled only while this loader's path is
	 * the current one, so closing a screen does not stop the analysis another loader has started
	 * since.
	 */
	public void destroy() {
		if (this.dataManager != null) {
			this.dataManager.unregister();
			this.dataManager = null;
		}
		if (this.path == null || this.path.equals(currentPath)) {
			AnalysisManager.getInstance().cancel();
			currentPath = "";
		}
		this.destroyed = true;
	}
}
