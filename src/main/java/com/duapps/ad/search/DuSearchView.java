/*
 * A search bar widget that wires an edit field, an engine picker and two list views: stored search
 * records, shown while the field is empty, and matching suggestions, shown while typing. Focus
 * changes pick the visible list through setSearchFocusedInternal and showRecords. Typed text feeds
 * loadSearchWords, which queries the record store and posts a delayed SearchWordsRunnable to a
 * private worker thread. The host must call release() when done, which quits that thread and drops
 * pending callbacks from both handlers. buildSearchUrl turns a query into a full URL for the
 * current engine.
 */
package com.duapps.ad.search;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dianxinos.ads.res.R;
import com.duapps.ad.base.AdUtils;
import com.duapps.ad.base.LogUtil;
import com.duapps.ad.search.view.MySearchAdapter;
import com.duapps.ad.search.view.RecordsAdapter;
import com.duapps.ad.stats.StatsManager;

import java.util.ArrayList;
import java.util.List;

public class DuSearchView extends FrameLayout {

    static final String TAG = DuSearchView.class.getSimpleName();

    /**
     * Cached in onSizeChanged and used as the engine popup's width, so it stays 0 until the view
     * has been laid out.
     */
    private int measuredWidth;
    private String sourceTag;
    Activity activity;
    ViewGroup searchBar;

    private View searchArea;
    ImageView searchLogo;
    View searchLogoDivider;
    View clearArea;
    ImageView clearLogo;
    ImageView engineIcon;
    EditText searchEdit;

    PopupWindow popupWindow;
    ListView recordsListView;
    ListView mySearchListView;

    private ItemClickListener itemClickListener;

    RecordsAdapter recordsAdapter;
    MySearchAdapter mySearchAdapter;

    /**
     * Chosen in initViews from the device country code; buildSearchUrl prefixes its baseUrl to
     * every query.
     */
    SearchEngine currentEngine;
    ReloadRunnable engineStore;
    private ArrayList<SearchEngine> engines;
    /**
     * Read by the activity's back handling; handleBack clears it before reporting focus loss.
     */
    boolean searching;
    /**
     * True while the records list is shown instead of suggestions; loadSearchWords only fills the
     * suggestion adapter when this is false.
     */
    volatile boolean showingRecords = true;

    /**
     * Replaced with the record store's full list each time the field gains focus while empty; the
     * adapter built in initViews starts with this initial empty list.
     */
    List<SearchRecord> records = new ArrayList<>();

    Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set by loadSearchWords to the latest raw input, whose encoded form is what the pending
     * delayed lookup carries.
     */
    String currentQuery;
    String searchText;
    RecordStore recordStore = RecordStore.getInstance(getContext());

    /**
     * Runs on handlerThread; created in initViews and stopped by release().
     */
    private Handler workerHandler;
    private HandlerThread handlerThread;

    OnSearchBarFocusListener onSearchBarFocusListener;
    OnSearchItemClickListener onSearchItemClickListener;

    public interface ItemClickListener {

    }

    public interface OnSearchBarFocusListener {

        void onFocusChanged(boolean hasFocus);

    }

    public interface OnSearchItemClickListener {

        void onItemClick(String query);

    }

    public DuSearchView(Context context) {
        this(context, null);
    }

    /**
     * initEngines fills the engine list that showEnginePopup iterates; initViews then fetches the
     * store again with the application context to pick the current engine.
     */
    public DuSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEngines();
        initViews(attrs);
    }

    private void initEngines() {
        engineStore = ReloadRunnable.getInstance(getContext());
        engines = engineStore.getEngines();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        measuredWidth = getMeasuredWidth();
    }

    /**
     * Starts the worker thread, inflates the bar layout into this view and attaches a separate
     * listener object, each holding a back-reference to this view, to every control. The divider
     * and clear area start hidden until there is input. activity comes from getHostActivity, so
     * the view must be created inside an Activity context.
     */
    private void initViews(AttributeSet attrs) {
        activity = getHostActivity();
        handlerThread = new HandlerThread("mySearch");
        handlerThread.start();
        workerHandler = new Handler(handlerThread.getLooper());
        engineStore = ReloadRunnable.getInstance(activity.getApplicationContext());
        inflate(getContext(), R.layout.search_bar_layout, this);
        searchBar = (ViewGroup) findViewById(R.id.search_bar);
        searchArea = findViewById(R.id.search_area);
        searchArea.setOnClickListener(new SearchAreaClickListener(this));
        searchLogoDivider = findViewById(R.id.search_logo_divider);
        searchLogoDivider.setVisibility(View.GONE);
        clearArea = findViewById(R.id.clear_area);
        clearArea.setVisibility(View.GONE);
        clearArea.setOnClickListener(new ClearAreaClickListener(this));
        searchLogo = (ImageView) findViewById(R.id.search_logo);
        clearLogo = (ImageView) findViewById(R.id.clear_logo);
        engineIcon = (ImageView) findViewById(R.id.search_engines_icon);
        // The current engine depends on the device country code, and the bar shows that engine's
        // selectedIcon.
        String countryCode = AdUtils.getCountryCode(activity);
        currentEngine = engineStore.getEngine(countryCode);
        LogUtil.debug(TAG, currentEngine.name);
        engineIcon.setImageBitmap(currentEngine.selectedIcon);
        engineIcon.setOnClickListener(new EngineIconClickListener(this));
        searchLogo.setOnClickListener(new SearchLogoClickListener(this));
        clearLogo.setOnClickListener(new ClearLogoClickListener(this));
        searchEdit = (EditText) findViewById(R.id.search_edit_text);
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        searchEdit.setOnClickListener(new SearchEditClickListener(this));
        searchEdit.setOnFocusChangeListener(new SearchFocusChangeListener(this));
        searchEdit.setOnEditorActionListener(new EditorActionListener(this));

        recordsListView = (ListView) findViewById(R.id.search_records_listview);
        recordsAdapter = new RecordsAdapter(activity, records);
        recordsListView.setAdapter(recordsAdapter);
        recordsListView.setOnItemClickListener(new RecordItemClickListener(this));
        recordsListView.setOnItemLongClickListener(new RecordLongClickListener(this));
        mySearchListView = (ListView) findViewById(R.id.search_mysearch_listview);
        mySearchListView.setOnTouchListener(new MySearchTouchListener(this));
        mySearchAdapter = new MySearchAdapter(activity);
        mySearchListView.setAdapter(mySearchAdapter);
        mySearchListView.setOnItemClickListener(new MySearchItemClickListener(this));
    }

    // Walks the context wrappers until the hosting activity is found.
    private Activity getHostActivity() {
        Context context = getContext();
        while(context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        // Null when no wrapper in the chain is an Activity, e.g. when built from an application
        // context.
        return null;
    }

    /**
     * Builds a new popup on each call with one row per engine. Each row is tagged with its engine
     * name under search_engine_name_id, so EngineItemClickListener can tell which engine was
     * picked. The popup drops below searchBar, offset by the margin dimension.
     */
    final void showEnginePopup() {
        LogUtil.debug(TAG, "initPopupWindowView");
        ViewGroup popup = (ViewGroup) LayoutInflater.
                from(activity).inflate(R.layout.search_engines_popup_layout, null);

        for (int i = 0; i < engines.size(); i++) {
            View view = LayoutInflater.from(activity).inflate(R.layout.search_engine_item_layout, null);
            SearchEngine engine = engines.get(i);
            view.setTag(R.id.search_engine_name_id, engine.name);
            view.setOnClickListener(new EngineItemClickListener(this));
            ImageView icon = (ImageView) view.findViewById(R.id.search_engine_icon);
            TextView name = (TextView) view.findViewById(R.id.search_engine_name);
            icon.setImageBitmap(engine.icon);
            name.setText(engine.name);
            int width = activity.getResources()
                    .getDimensionPixelSize(R.dimen.yahoo_popupwindow_height);
            int height = activity.getResources()
                    .getDimensionPixelSize(R.dimen.yahoo_popupwindow_height);
            popup.addView(view, width, height);
        }
        // The final true makes the popup focusable, so it takes key and touch input until
        // dismissed, and PopupDismissListener runs when it closes.
        popupWindow = new PopupWindow(popup, measuredWidth,
                getResources().getDimensionPixelSize(R.dimen.yahoo_popupwindow_height), true);
        popupWindow.setTouchable(true);
        // A background drawable is set so that touches outside the popup can dismiss it.
        popupWindow.setBackgroundDrawable(getResources().
                getDrawable(R.drawable.search_engines_popup_drawable));
        popupWindow.showAsDropDown(searchBar, 0,
                getResources().getDimensionPixelSize(R.dimen.yahoo_popupwindow_margin_top));
        popupWindow.setOnDismissListener(new PopupDismissListener(this));
    }

    public ItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Fills the suggestion list from stored records matching the input, but only while suggestions
     * rather than records are shown and the trimmed input is not empty. It then hands the encoded
     * input and the local matches to SearchWordsRunnable on the worker thread.
     */
    private void loadSearchWords(String inputString) {
        LogUtil.debug(TAG, "getMySearchWords inputString : " + inputString);
        List<SearchRecord> records = new ArrayList<>();
        mySearchAdapter.addItems(records, "");
        List<SearchRecord> mySearchRecords = recordStore.queryRecords(inputString);
        if (mySearchRecords.size() > 0) {
            records.addAll(mySearchRecords);
            if (!showingRecords && !TextUtils.isEmpty(inputString.trim())) {
                mySearchAdapter.addItems(records, inputString);
            }
        }
        // Uri.encode escapes spaces and reserved characters, e.g. a b becomes a%20b, before the
        // text goes to the lookup.
        String keyWord = Uri.encode(inputString);
        currentQuery = inputString;
        try {
            // Only the latest input is looked up, after a short delay on the worker thread.
            workerHandler.removeCallbacksAndMessages(null);
            // Example: typing a, then ab, within 250 ms cancels the lookup for a, so only the
            // runnable for ab runs.
            workerHandler.postDelayed(new SearchWordsRunnable(this, keyWord, records), 250);
        } catch (Exception e) {
            LogUtil.error(TAG, e.getMessage());
        }
    }

    /**
     * Handles focus changes on the edit field. With focus and an empty field, it reloads all
     * stored records and shows that list. With text, it shows the clear controls and suggestions
     * for the current text. Losing focus hides both lists and the soft keyboard.
     */
    final void setSearchFocusedInternal(boolean hasFocus) {
        LogUtil.debug(TAG, "setSearchFocusedInternal");
        if (hasFocus) {
            StatsManager.getInstance(getContext()).onSearchFocus();
            String inputString = searchEdit.getEditableText().toString();
            if (TextUtils.isEmpty(inputString)) {
                clearArea.setVisibility(View.GONE);
                searchLogoDivider.setVisibility(View.GONE);
                // records is replaced rather than updated in place, so the adapter is handed the
                // new list explicitly.
                records = recordStore.getAllRecords();
                recordsAdapter.setData(records);
                showRecords(true);
            } else {
                clearArea.setVisibility(View.VISIBLE);
                searchLogoDivider.setVisibility(View.VISIBLE);
                loadSearchWords(inputString);
                showRecords(false);
            }
        } else {
            mySearchListView.setVisibility(GONE);
            recordsListView.setVisibility(GONE);
            toggleKeyboard(true);
        }
    }

    /**
     * Switches between the two lists and keeps showingRecords in step with what is visible; the
     * records-shown stat is counted only when the records list has entries.
     */
    private void showRecords(boolean shouldShow) {
        if (shouldShow) {
            showingRecords = true;
            if (recordsListView.getCount() > 0) {
                StatsManager.getInstance(getContext()).onRecordsShown();
            }
            mySearchListView.setVisibility(GONE);
            recordsListView.setVisibility(VISIBLE);
        } else {
            showingRecords = false;
            mySearchListView.setVisibility(VISIBLE);
            recordsListView.setVisibility(GONE);
        }
    }

    /**
     * Hides the keyboard from the edit field's window when hide is true. Otherwise it asks to show
     * it using the token of the activity's focused view, which needs some view to hold focus.
     */
    private void toggleKeyboard(boolean hide) {
        InputMethodManager imm = (InputMethodManager)
                getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (hide) {
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(),
                                        InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            imm.showSoftInputFromInputMethod(activity.getCurrentFocus().getWindowToken(),
                                             InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public boolean isSearching() {
        return searching;
    }

    public void setOnSearchBarOnFocusListener(OnSearchBarFocusListener onSearchBarFocusListener) {
        this.onSearchBarFocusListener = onSearchBarFocusListener;
    }

    public void setOnSearchItemClickListener(OnSearchItemClickListener onSearchItemClickListener) {
        this.onSearchItemClickListener = onSearchItemClickListener;
    }

    /**
     * The first back press only removes focus from the field. Once the field is unfocused, another
     * press ends searching and tells the focus listener, but only if one is set; with none set,
     * searching stays unchanged.
     */
    public void handleBack() {
        if (searchEdit.isFocused()) {
            searchEdit.clearFocus();
        } else {
            if (onSearchBarFocusListener != null) {
                searching = false;
                onSearchBarFocusListener.onFocusChanged(false);
            }
        }
    }

    /**
     * Setting empty text also fires the text watcher; the clear controls are hidden here directly.
     */
    public void clearInput() {
        searchEdit.setText("");
        clearArea.setVisibility(View.GONE);
        searchLogoDivider.setVisibility(View.GONE);
    }

    final boolean isMySearchVisible() {
        return mySearchListView.getVisibility() == View.VISIBLE;
    }

    /**
     * Call this when the host is destroyed: it quits the worker looper and drops pending delayed
     * lookups and main-thread posts.
     */
    public void release() {
        handlerThread.quit();
        workerHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Fills the field as if typed, so the text watcher runs on the new content.
     */
    public void setCurrentSearchContent(String content) {
        searchEdit.setText(content);
    }

    public void setSourceTag(String tag) {
        sourceTag = tag;
    }

    /**
     * Appends the given query part to the engine's base URL, and for the one engine matched by
     * name it adds a type parameter carrying sourceTag. Example: baseUrl s?p= and cat give
     * s?p=cat, followed by &type= and the tag when that engine is current.
     */
    public String buildSearchUrl(String url) {
        url = currentEngine.baseUrl + url;
        if (currentEngine.name.equals("Yahoo")) {
            url = url + "&type=" + sourceTag;
        }
        return url;

    }
}
