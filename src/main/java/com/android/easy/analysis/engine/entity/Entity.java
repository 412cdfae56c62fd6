/*
 * Base for path-keyed scan entities with a mutable size and modification time. Equality and
 * hashing use only the path, so two entities with the same path but different sizes are equal and
 * collide in hash-based collections. The path is final, which keeps the hash stable while size and
 * time change.
 */
package com.android.easy.analysis.engine.entity;

public abstract class Entity implements Scannable {
    private long size;
    private long lastModified;

    private final String path;

    public Entity(String path) {
        this(path, 0);
    }

    public Entity(String path, long size) {
        this(path, size, 0);
    }

    /**
     * Size and lastModified default to 0 when the shorter constructors are used.
     */
    public Entity(String path, long size, long lastModified) {
        this.path = path;
        this.size = size;
        this.lastModified = lastModified;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null) {
            if (this == obj) {
                result = true;
            } else if (obj instanceof Entity) {
                Entity other = (Entity) obj;
                result = other.getPath().equals(getPath());
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        return getPath().hashCode();
    }

}
