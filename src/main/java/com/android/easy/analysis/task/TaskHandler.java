/*
 * Main-thread Handler whose dispatchMessage sends messages whose what is 0 straight to the owner's
 * onHandlerMessage, skipping handleMessage, and passes all other messages to the default dispatch.
 */
package com.android.easy.analysis.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class TaskHandler extends Handler {

    final DefaultTaskCallback owner;

    TaskHandler(DefaultTaskCallback owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void dispatchMessage(Message msg) {
        if (msg.what == 0) {
            owner.onHandlerMessage();
        } else {
            super.dispatchMessage(msg);
        }
    }

}
