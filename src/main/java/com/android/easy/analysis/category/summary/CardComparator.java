/*
 * Comparator that CardList uses to sort parsed cards by their seq value, with null entries placed
 * after all real cards.
 */
package com.android.easy.analysis.category.summary;

import java.util.Comparator;

class CardComparator implements Comparator {
    final CardList cardList;

    CardComparator(CardList cardList) {
        this.cardList = cardList;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        // Both arguments are cast to BaseCard, so any other element type throws
        // ClassCastException.
        return compareCards((BaseCard)lhs, (BaseCard)rhs);
    }

    // null cards sort last, the rest by ascending seq
    public int compareCards(BaseCard lhs, BaseCard rhs) {
        if (lhs == null && rhs == null) {
            return 0;
        }
        if (lhs == null) {
            return 1;
        }
        if (rhs == null) {
            return -1;
        }
        // For example, seq 2 against seq 5 gives -3, so the left card sorts first; the sign is
        // then reduced to -1, 0 or 1.
        int seqDiff = lhs.getSeq() - rhs.getSeq();
        if (seqDiff == 0) {
            return 0;
        }
        if (seqDiff < 0) {
            return -1;
        }
        return 1;
    }
}
