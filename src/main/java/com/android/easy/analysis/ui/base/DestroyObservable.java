package com.android.easy.analysis.ui.base;

import java.util.Observable;

/**
 * Marks itself changed before notifying, so the observers (running PausableTasks) are told when the
 * screen is destroyed.
 */
class DestroyObservable extends Observable {

    @Override
    public void notifyObservers() {
        setChanged();
        super.notifyObservers();
    }
}
