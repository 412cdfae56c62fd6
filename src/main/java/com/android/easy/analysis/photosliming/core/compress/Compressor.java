/*
 * Picks a level's parameters once, then runs one compression job per file through ImageCompressor,
 * reusing the same params object each time.
 */
package com.android.easy.analysis.photosliming.core.compress;

import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.filesystem.FileSystemException;

import java.io.IOException;
import java.net.URISyntaxException;

public class Compressor {

    private CompressParams params;

    /**
     * Level 0 means gentle and 1 means aggressive; any other value falls back to gentle.
     */
    public Compressor(int level) {
        switch (level) {
            case 0:
                params = new CompressParams.Gentle();
                break;
            case 1:
                params = new CompressParams.Aggressive();
                break;
            default:
                params = new CompressParams.Gentle();
                break;
        }
    }

    public boolean compress(FileEntry fileEntry) throws FileSystemException, IOException, URISyntaxException {
        params.sourcePath = fileEntry.getPath();
        // Each call overwrites both paths on the shared params. The .tmp target is used only when
        // the source path needs a temp file.
        params.targetPath = fileEntry.getPath() + ".tmp";
        return ImageCompressor.compress(params);
    }
}
