/*
 * A checked exception for file system failures. Each constructor passes its arguments unchanged to
 * AbstractException.
 */
package com.android.easy.analysis.filesystem;

public class FileSystemException extends AbstractException {
    private static final long serialVersionUID = 1L;

    public FileSystemException() {
    }

    public FileSystemException(String message, Throwable tr) {
        super(message, tr);
    }

    public FileSystemException(String msg) {
        super(msg);
    }

    public FileSystemException(Throwable tr) {
        super(tr);
    }
}
