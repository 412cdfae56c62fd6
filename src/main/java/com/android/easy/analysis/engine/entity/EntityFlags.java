/*
 * Mutable set of boolean markers plus a running total, attached to an item by a fixed key. All
 * flags start false and the total starts at 0 until a setter changes them. Nothing in the class
 * links the flags to one another, so an entry can, for example, be both selected and excluded at
 * once.
 */
package com.android.easy.analysis.engine.entity;

public class EntityFlags {
    /**
     * Set once in the constructor and exposed read-only, so it cannot drift from the item it was
     * created for.
     */
    private final long key;

    private boolean selected;
    private boolean checked;
    private boolean marked;
    private boolean pinned;
    private boolean ignored;
    private boolean excluded;
    private long total;

    public EntityFlags(long key) {
        this.key = key;
    }

    public long getKey() {
        return key;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public boolean isIgnored() {
        return ignored;
    }

    public void setIgnored(boolean ignored) {
        this.ignored = ignored;
    }

    public boolean isExcluded() {
        return excluded;
    }

    public void setExcluded(boolean excluded) {
        this.excluded = excluded;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
