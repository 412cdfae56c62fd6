package com.android.easy.analysis.engine.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class FileSizeFormatterTest {

    @Test
    public void sizesReadAsNumberAndUnit() {
        assertEquals("0 B", FileSizeFormatter.formatSize(0));
        assertEquals("1023 B", FileSizeFormatter.format(1023));
        assertEquals("1.5 KB", FileSizeFormatter.formatSize(1536));
        assertEquals("5 MB", FileSizeFormatter.d(5L * 1024 * 1024));
        long size = 3L * 1024 * 1024 * 1024 + 300L * 1024 * 1024;
        assertEquals("3.29", FileSizeFormatter.formatSizeNumber(size));
        assertEquals("GB", FileSizeFormatter.formatSizeUnit(size));
        assertEquals(3, FileSizeFormatter.getSizeNumber(size));
        assertEquals(1024L * 1024 * 1024, FileSizeFormatter.getUnitSize(size));
    }

    /**
     * The size cards format size / unit with decimalFormat and parse the text back as a float.
     */
    @Test
    public void decimalFormatParsesBackInEveryLocale() {
        Locale old = Locale.getDefault();
        try {
            Locale.setDefault(Locale.GERMANY);
            long size = 1536L * 1024;
            float value = Float.parseFloat(FileSizeFormatter.decimalFormat.format(
                    (double) size / FileSizeFormatter.getUnitSize(size)));
            assertEquals(1.5f, value, 0.0001f);
            assertEquals("MB", FileSizeFormatter.getUnit(size));
        } finally {
            Locale.setDefault(old);
        }
    }

    @Test
    public void storageStatsComeFromStatFsAndAreZeroForAMissingPath() {
        File dir = new File("/mnt/shared-test-volume");
        ShadowStatFs.registerStats(dir, 1000, 250, 250);
        long[] stats = FileSizeFormatter.getStorageStats(dir.getPath());
        assertEquals(1000L, stats[0]);
        assertEquals(250L, stats[1]);
        assertEquals(ShadowStatFs.BLOCK_SIZE, stats[2]);
        assertArrayEquals(new long[3], FileSizeFormatter.getStatFsInfo(null));
    }
}
