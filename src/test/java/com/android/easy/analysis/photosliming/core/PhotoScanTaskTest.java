package com.android.easy.analysis.photosliming.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.filesystem.PicFileEntry;
import com.android.easy.analysis.photosliming.core.model.Item;
import com.android.easy.analysis.photosliming.core.model.Photo;
import com.android.easy.analysis.task.PausableTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoScanTaskTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void totalsCountOnlyThePhotosThatCompressed() throws Exception {
        File good = tmp.newFile("good.jpg");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        Random random = new Random(7);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 200; y++) {
                bitmap.setPixel(x, y, Color.rgb(random.nextInt(256), x % 256, y % 256));
            }
        }
        try (FileOutputStream out = new FileOutputStream(good)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // Too small for any JPEG re-encoding to fit in: its compression fails.
        File tiny = tmp.newFile("tiny.jpg");
        try (FileOutputStream out = new FileOutputStream(tiny)) {
            out.write(new byte[40]);
        }
        long goodBefore = good.length();

        final int[] state = {-1};
        PhotoScanTask callback = new PhotoScanTask(0, Arrays.<Item>asList(photo(tiny), photo(good))) {
            @Override
            public void onFinished(int s, List<FileEntry> data) {
                state[0] = s;
                assertEquals(1, data.size());
                assertEquals(good.getPath(), data.get(0).getPath());
            }
        };
        PausableTask task = new PausableTask(new Observable(), callback).execute();
        task.get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, state[0]);
        assertEquals(40, tiny.length());
        assertTrue(good.length() < goodBefore);
        assertEquals(goodBefore, callback.getTotalBytes());
        assertEquals(good.length(), callback.getFreedBytes());
    }

    private static Photo photo(File file) {
        Photo photo = new Photo();
        photo.file = new PicFileEntry(file);
        photo.timestamp = file.length();
        return photo;
    }
}
