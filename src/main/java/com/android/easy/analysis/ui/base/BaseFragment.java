package com.android.easy.analysis.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.android.easy.analysis.ui.detail.ToolbarItem;

import java.util.List;
import java.util.Observable;

/**
 * Base fragment: inflates the layout, binds views with ButterKnife,
 * and calls getLayoutId, initViews and initData.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * notifyObservers is called on it from onDestroy, after super.onDestroy.
     */
    private Observable destroyObservable = new DestroyObservable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike AbsBaseActivity, there is no check for a 0 layout id, so getLayoutId must return
        // a real layout.
        View root = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * initData runs only after super.onActivityCreated returns.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData(savedInstanceState);
    }

    protected abstract int getLayoutId();
    protected abstract void initViews(View rootView);
    protected abstract void initData(Bundle savedInstanceState);

    /**
     * False by default; subclasses override it to opt in.
     */
    public boolean isOptionsMenuEnabled() {
        return false;
    }

    /**
     * Back key hook for the host activity; true means the fragment handled it.
     */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyObservable.notifyObservers();
    }

    public void onMenuItemsReady(List<ToolbarItem> menuItems) {
    }
}
