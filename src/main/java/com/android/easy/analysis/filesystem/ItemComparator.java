/*
 * Orders engine entities by size, largest first, for sorting folder children.
 */
package com.android.easy.analysis.filesystem;

import com.android.easy.analysis.engine.entity.Entity;

import java.util.Comparator;

class ItemComparator implements Comparator {

	final EngineFolderEntry owner;

	ItemComparator(EngineFolderEntry fileEntry) {
		this.owner = fileEntry;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareItems((Entity) lhs, (Entity) rhs);
	}

	/**
	 * Sizes 10 and 30 give 1, which places 30 before 10. Equal sizes give 0, so Collections.sort
	 * keeps their input order.
	 */
	public int compareItems(Entity left, Entity right) {
		if (left.getSize() == right.getSize()) {
			return 0;
		}else if (right.getSize() < left.getSize()) {
			return -1;
		} else {
			return 1;
		}
	}
}
