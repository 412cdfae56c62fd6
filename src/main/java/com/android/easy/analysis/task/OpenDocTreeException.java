/*
 * File-system exception whose message is always Permission denied.
 */
package com.android.easy.analysis.task;

import com.android.easy.analysis.filesystem.FileSystemException;

public class OpenDocTreeException extends FileSystemException {

    public OpenDocTreeException() {
        super("Permission denied");
    }

}
