package com.android.easy.analysis.category.summary;

import java.util.Comparator;

/**
 * Raw Comparator, so any element that is not a BaseCard throws ClassCastException.
 */
class CardComparator implements Comparator {
    final CardList cardList;

    CardComparator(CardList cardList) {
        this.cardList = cardList;
    }

    @Override
    public int compare(Object obj, Object obj1) {
        return compareCards((BaseCard)obj, (BaseCard)obj1);
    }

    // null cards sort last, the rest by ascending seq
    public int compareCards(BaseCard baseCard, BaseCard baseCard1) {
        if (baseCard == null && baseCard1 == null) {
            return 0;
        }
        if (baseCard == null) {
            return 1;
        }
        if (baseCard1 == null) {
            return -1;
        }
        // Only the sign of the difference is kept, so the result is always -1, 0 or 1.
        int j = baseCard.getSeq() - baseCard1.getSeq();
        if (j == 0) {
            return 0;
        }
        if (j < 0) {
            return -1;
        }
        return 1;
    }
}
