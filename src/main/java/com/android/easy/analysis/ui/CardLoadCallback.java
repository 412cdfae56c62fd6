/*
 * Receives card and completion updates from CardDataManager and turns them into messages for the
 * CardLoader's main-thread handler: what 4 for a card and what 2 for completion. Updates for any
 * path other than the static CardLoader.currentPath are dropped, so callbacks for a replaced or
 * destroyed loader change nothing.
 */
package com.android.easy.analysis.ui;

import android.os.Message;

import com.android.easy.analysis.category.summary.BaseCard;
import com.android.easy.analysis.engine.util.PathUtils2;
import com.android.easy.analysis.statistics.EventReporter;

class CardLoadCallback implements CardDataManager.CardDataCallback {
  final CardLoader loader;

  CardLoadCallback(final CardLoader loader) {
    this.loader = loader;
  }

  @Override
  public void onCardLoaded(String path, int cardKey, BaseCard card) {
    if (path.equals(CardLoader.currentPath)) {
      // The elapsed time is measured from when CardLoadRunnable started the load, and the event is
      // tagged with the card's key.
      EventReporter.trackLoadTime("card_loading_time", System.currentTimeMillis() - this.loader.loadStartTime,
          card.getCardKey());
      loader.sendCardMessage(cardKey, card);
    }
  }

  @Override
  public void onLoaded(String path) {
    if (path.equals(CardLoader.currentPath)) {
      // The page-shown time is reported once, on the first load whose path is not a special path;
      // clearing the static firstLoad stops later loads from reporting it.
      if ((CardLoader.firstLoad) && (!PathUtils2.isSpecialPath(CardLoader.currentPath))) {
        EventReporter.trackLoadTime("hp_show_end", System.currentTimeMillis() - this.loader.showStartTime, -1);
        CardLoader.firstLoad = false;
      }
      Message message = Message.obtain();
      message.what = 2;
      this.loader.handler.sendMessage(message);
    }
  }
}
