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

  final int cardKey;

  final Intent intent;

  CardQueryThread(final CardLoader loader, final String path, final int cardKey,
      final Intent intent) {
    this.loader = loader;
    this.path = path;
    this.cardKey = cardKey;
    this.intent = intent;
  }

  @Override
  public void run() {
    if (loader.dataManager != null) {

      BaseCard card = loader.dataManager.getCard(this.path, this.cardKey);
      Message message = Message.obtain();
      message.what = 3;
      message.obj = card;
      // The intent extras are attached to the card before the message is sent. An unknown key
      // gives no card, and the handler drops the empty message.
      if (card != null && this.intent != null) {
        card.setBundle(this.intent.getExtras());
      }
      loader.handler.sendMessage(message);
    }
  }
}
