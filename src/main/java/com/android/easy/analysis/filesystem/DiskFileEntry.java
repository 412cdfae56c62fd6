/*
 * A base entry whose existence is checked on the local disk at its path.
 */
package com.android.easy.analysis.filesystem;

import java.io.File;

public class DiskFileEntry extends BaseFileEntry {

    public boolean exists3() {
        return new File(getPath()).exists();
    }
}
