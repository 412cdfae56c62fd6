/*
 * Main-thread handler for CardLoader messages. what 2 marks all cards as shown in the adapter.
 * what 3 (a card queried again by CardQueryThread) and what 4 (a card from analysis progress) both
 * replace that card in the adapter.
 */
package com.android.easy.analysis.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.easy.analysis.category.summary.BaseCard;

class CardLoaderHandler extends Handler {
  final CardLoader loader;

  CardLoaderHandler(final CardLoader loader, final Looper looper) {
    super(looper);
    this.loader = loader;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 2:
        if (loader.adapter != null) {
          loader.adapter.reportAllShown();
        }
        break;
      case 3:
        // Skipped once the loader is destroyed, or when the query found no card and obj is null.
        if (loader.adapter!= null && msg.obj != null && !loader.destroyed) {
          BaseCard card = (BaseCard) msg.obj;
          loader.adapter.updateItem(card);
        }
        break;
      case 4:
        if (loader.adapter != null && msg.obj != null && !loader.destroyed) {
          BaseCard card = (BaseCard) msg.obj;
          loader.adapter.updateItem(card);
        }
        break;
      default:
        break;
    }
  }
}
