package com.android.easy.analysis.ui;

import android.content.Intent;
import android.os.Message;

import com.android.easy.analysis.category.summary.BaseCard;

/**
 * Background thread that scans one card again and posts it to the handler as message code 3.
 */
class CardQueryThread extends Thread {
  final CardLoader loader;

  final String path;

  final int position;

  final Intent intent;

  CardQueryThread(final CardLoader paramCardLoader, final String paramString, final int paramInt,
      final Intent paramIntent) {
    this.loader = paramCardLoader;
    this.path = paramString;
    this.position = paramInt;
    this.intent = paramIntent;
  }

  @Override
  public void run() {
    if (loader.dataManager != null) {

      BaseCard localBaseCard = loader.dataManager.getCard(this.path, this.position);
      Message localMessage = Message.obtain();
      localMessage.what = 3;
      localMessage.obj = localBaseCard;
      // The intent extras are attached to the card before the message is sent. An unknown key
      // gives no card, and the handler drops the empty message.
      if (localBaseCard != null && this.intent != null) {
        localBaseCard.setBundle(this.intent.getExtras());
      }
      loader.handler.sendMessage(localMessage);
    }
  }
}
