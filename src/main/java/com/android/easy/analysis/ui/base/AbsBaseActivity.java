/*
 * Provides the shared setup for the app's activities. onCreate runs its steps in a fixed order:
 * preCreate, super.onCreate, beforeLayout, setContentView with getLayoutId, setupStatusBar, view
 * binding, the toolbar as action bar, initViews, initData and onMenuItemsReady, then it reports
 * the class's simple name to StatsManager. Subclasses add ToolbarItem entries to the list given to
 * onMenuItemsReady. onCreateOptionsMenu turns those entries into menu items with ids from 1000 up
 * and keeps each click listener under its id, and onOptionsItemSelected looks the listener up by
 * that id. Tasks from createTask share one observable that onDestroy notifies, and activity
 * results go to every registered ActivityResultCallback.
 */
package com.android.easy.analysis.ui.base;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.easy.analysis.filesystem.local.DocumentTreeAccess;
import com.android.easy.analysis.statistics.StatsManager;
import com.android.easy.analysis.task.PausableTask;
import com.android.easy.analysis.task.TaskCallback;
import com.android.easy.analysis.ui.detail.ToolbarItem;
import com.android.easy.analysis.ui.dialog.CommonBottomDialog;
import com.android.easy.analysis.util.DrawableUtil;
import com.storage.space.es.diskanalyzer.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Observable;

/**
 * Base activity: binds views with ButterKnife, sends stats in onCreate,
 * and calls getLayoutId, initViews and initData.
 */
public abstract class AbsBaseActivity extends AppCompatActivity {
    /**
     * Handed to every PausableTask built by createTask; onDestroy calls notifyObservers on it
     * after the menu state is cleared.
     */
    private Observable destroyObservable = new DestroyObservable();

    /**
     * The binding is optional: mToolbar stays null when the layout has no R.id.toolbar view, and
     * onCreate then skips setSupportActionBar.
     */
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Maps menu item ids (1000 and up) to the click listeners of their ToolbarItem; filled in
     * onCreateOptionsMenu and cleared in onDestroy.
     */
    private Hashtable<Integer, MenuItem.OnMenuItemClickListener> menuItemListeners = new Hashtable<>();
    /**
     * The same list instance is passed to onMenuItemsReady for subclasses to fill;
     * onCreateOptionsMenu reads it while holding the list's own lock.
     */
    private List<ToolbarItem> menuItems = new ArrayList<>();
    /**
     * Created on the first addResultListener call, so it stays null until a listener is added.
     */
    private List<ActivityResultCallback> resultListeners;

    /**
     * Runs before super.onCreate, so the framework's own creation step has not happened yet.
     */
    protected void preCreate() {
    }

    /**
     * Called between preCreate and setLayout
     */
    protected void beforeLayout() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        preCreate();
        super.onCreate(savedInstanceState);
        beforeLayout();
        int layoutRes = getLayoutId();
        // A layout id of 0 means no content view is set here.
        if (layoutRes != 0) {
            setContentView(layoutRes);
        }
        setupStatusBar();
        // Binding must follow setContentView so the lookups find the inflated views, including the
        // optional toolbar.
        ButterKnife.bind(this);
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        initViews();
        initData(savedInstanceState);
        // Subclasses receive the list after initData, so their menu entries can depend on loaded
        // data; the entries become menu items in onCreateOptionsMenu.
        onMenuItemsReady(menuItems);
        StatsManager.getInstance().sendClickValue("act1", this.getClass().getSimpleName());
    }

    @Override
    protected void onStart(){
        super.onStart();
        ActionBar ab = getSupportActionBar();
        // This runs in onStart, after onCreate has installed the toolbar as the support action
        // bar; with no action bar the block is skipped.
        if(isHomeAsUpEnabled() && ab != null){
            ab.setElevation(0f);
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
            ab.setHomeAsUpIndicator(getHomeIndicatorRes());
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Sends the title to the support action bar when there is one, otherwise to the
        // framework's window title.
        if(getSupportActionBar() != null){
            getSupportActionBar().setTitle(title);
        }else{
            super.setTitle(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        if(getSupportActionBar() != null){
            getSupportActionBar().setTitle(titleId);
        }else{
            super.setTitle(titleId);
        }
    }

    /**
     * Called after ButterKnife.bind and initViews
     *
     * @param savedInstanceState savedInstanceState
     */
    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initViews();

    protected abstract int getLayoutId();

    /**
     * Called right after setContentView.
     */
    protected void setupStatusBar() {
    }

    public PausableTask createTask(TaskCallback callback) {
        return new PausableTask(destroyObservable, callback);
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the menu listeners and items, then calls notifyObservers on the observable shared
        // with tasks from createTask.
        menuItemListeners.clear();
        menuItems.clear();
        destroyObservable.notifyObservers();
    }

    public void onMenuItemsReady(List<ToolbarItem> menuItems) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menuItems != null) {
            synchronized (menuItems) {
                // Ids follow list order, so three items get 1000, 1001 and 1002; the same id is
                // the key into menuItemListeners.
                int menuItemId = 1000;
                for (ToolbarItem menuItem : menuItems) {
                    MenuItem menuItem1;
                    // A ToolbarItem with a null title falls back to its title resource.
                    if (menuItem.getTitle() == null) {
                        menuItem1 = menu.add(Menu.NONE, menuItemId, Menu.NONE, menuItem.getTitleRes());
                    } else {
                        menuItem1 = menu.add(Menu.NONE, menuItemId, Menu.NONE, menuItem.getTitle());
                    }

                    Drawable icon = menuItem.getIcon();
                    // Without a ready drawable, the icon is built from the icon resource, tinted
                    // with the item's tint colour.
                    if (icon == null) {
                        icon = DrawableUtil.createDrawable(menuItem.getIconRes(), menuItem.getTintColor());
                    }
                    menuItem1.setIcon(icon);

                    menuItem1.setEnabled(menuItem.isEnabled());
                    menuItem1.setVisible(menuItem.isVisible());
                    MenuItemCompat.setShowAsAction(menuItem1, 10);

                    // A later build of the menu puts a new listener under the same id and replaces
                    // the earlier one.
                    menuItemListeners.put(menuItemId, menuItem.getClickListener());
                    menuItemId++;
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The home (up) button finishes the activity and is consumed when isHomeFinishEnabled is
        // true; otherwise the framework handles it.
        if (item.getItemId() == android.R.id.home) {
            result = isHomeFinishEnabled();
            if (result) {
                finish();
            } else {
                result = super.onOptionsItemSelected(item);
            }
        } else {
            MenuItem.OnMenuItemClickListener clickListener =
                    menuItemListeners.get(item.getItemId());

            // An item with a registered listener is consumed here, whatever the listener returns.
            if (clickListener != null) {
                clickListener.onMenuItemClick(item);
                result = true;
            } else {
                result = super.onOptionsItemSelected(item);
            }
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // A subclass that returns false from isBackPressEnabled swallows the back key.
        if (isBackPressEnabled()) {
            super.onBackPressed();
        }
    }

    public boolean isBackPressEnabled() {
        return true;
    }

    public boolean isHomeFinishEnabled() {
        return true;
    }

    public boolean isHomeAsUpEnabled(){
        return true;
    }

    public int getHomeIndicatorRes(){
        return R.drawable.toolbar_return;
    }

    /**
     * Shows a bottom dialog with an explanatory image that cannot be cancelled by touch or back.
     * The left button reports a null tree through CancelClickListener, and the right button starts
     * the tree request through ConfirmClickListener.
     */
    public void requestTreeAccess(DocumentTreeAccess.TreeSelectionListener listener) {
        ImageView contentView = new ImageView(this);
        contentView.setImageResource(R.drawable.sd_operate_step);

        CommonBottomDialog.Builder builder = new CommonBottomDialog.Builder(this);
        builder.setTitleRes(R.string.need_lollipop_sd_permission_msg);
        builder.setLeftButton(R.string.action_cancel, new CancelClickListener(this, listener));
        builder.setRightButton(R.string.action_select, new ConfirmClickListener(this, listener));
        builder.setCanceledOnTouchOutside(false);
        builder.setCancelable(false);
        builder.setContentView(contentView);
        // While the activity is finishing, the dialog is not shown and this method never calls the
        // listener.
        if (!isFinishing()) {
            builder.build().show();
        }
    }


    public interface ActivityResultCallback {
        void onResultReceived(int requestCode, int resultCode, Intent data);
    }


    public void addResultListener(ActivityResultCallback callback) {
        if (resultListeners == null) {
            resultListeners = new ArrayList<>();
        }
        // Adding the same callback twice has no effect; callbacks are called in the order they
        // were added.
        if (!resultListeners.contains(callback)) {
            resultListeners.add(callback);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultListeners != null) {
            // Every callback receives every result, whatever the request code, so each callback
            // must filter for itself.
            for (ActivityResultCallback callback:resultListeners)
            callback.onResultReceived(requestCode,resultCode,data);
        }
    }
}
