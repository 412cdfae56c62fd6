/*
 * Contract for scan results that can check their existence and become file entries.
 */
package com.android.easy.analysis.engine.entity;

import com.android.easy.analysis.filesystem.FileEntry;

public interface Scannable {
    boolean exists2();

    FileEntry toFileItem();
}
