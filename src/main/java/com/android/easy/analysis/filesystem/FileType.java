/*
 * Names a kind of entry and whether it is a directory, with shared FOLDER, FILE and UNKNOWN
 * instances.
 */
package com.android.easy.analysis.filesystem;

public class FileType {
    public static FileType FOLDER = new FileType("folder", true);
    public static FileType FILE = new FileType("file", false);
    public static FileType UNKNOWN = new FileType("unknown", false);

    private final String name;

    private boolean directory;

    public FileType(String name, boolean directory) {
        this.name = name;
        this.directory = directory;
    }

    public boolean isDirectory() {
        return this.directory;
    }

    public String toString() {
        return name;
    }

    public String getName() {
        return name;
    }

    /**
     * Equality and the hash use only the name, so new FileType("folder", false) equals FOLDER even
     * though its directory flag differs.
     */
    public boolean equals(Object ob) {
        if (ob instanceof FileType) {
            FileType v = (FileType) ob;
            return name != null && name.equals(v.getName());
        }

        return false;
    }

    public int hashCode() {
        return name != null ? name.hashCode() : super.hashCode();
    }
}
