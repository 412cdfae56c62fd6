/*
 * Attaches the fragment's address bar and its horizontal scroll container by view id after the
 * parent binding attaches its own views, and clears them again on unbind, using Butter Knife's
 * binding helpers.
 */
package com.android.easy.analysis.ui.detail.fragments;

import android.view.View;

import butterknife.internal.Utils;

import com.android.easy.analysis.ui.view.AdvancedAddressBar;
import com.android.easy.analysis.ui.view.ESHorizontalScrollView;
import com.storage.space.es.diskanalyzer.R;

public class SuspectedCacheDirListFragment_ViewBinding extends AbsAnalysisResultDetailFrament_ViewBinding {
    private SuspectedCacheDirListFragment target;

    public SuspectedCacheDirListFragment_ViewBinding(SuspectedCacheDirListFragment target, View source) {
        super(target, source);
        this.target = target;

        // findRequiredViewAsType fails if the id is absent or the view has another type, naming
        // the field in its message.
        target.mAdvancedAddressBar = Utils.findRequiredViewAsType(source, R.id.address_bar, "field 'mAdvancedAddressBar'", AdvancedAddressBar.class);
        target.mAddressBarcrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mAddressBarcrollView'", ESHorizontalScrollView.class);
    }

    @Override
    public void unbind() {
        SuspectedCacheDirListFragment target = this.target;
        // Unbind can run only once; a second call throws because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAdvancedAddressBar = null;
        target.mAddressBarcrollView = null;

        // This class's own fields are cleared before the parent releases its bindings.
        super.unbind();
    }
}
