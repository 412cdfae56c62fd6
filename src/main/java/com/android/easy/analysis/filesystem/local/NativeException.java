/*
 * A FileSystemException subtype with no state of its own, offering the four usual constructors,
 * each passing straight to the superclass.
 */
package com.android.easy.analysis.filesystem.local;

import com.android.easy.analysis.filesystem.FileSystemException;

public class NativeException extends FileSystemException {

    private static final long serialVersionUID = 0x2L;

    public NativeException() {
        super();
    }

    public NativeException(String detailMessage) {
        super(detailMessage);
    }

    public NativeException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public NativeException(Throwable throwable) {
        super(throwable);
    }
}
