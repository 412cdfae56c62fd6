package com.android.easy.analysis.photosliming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.support.v7.widget.GridLayoutManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.easy.analysis.albumart.ImageLoaderHelper;
import com.android.easy.analysis.engine.indexer.IndexTestSupport;
import com.android.easy.analysis.engine.util.FileSizeFormatter;
import com.android.easy.analysis.filesystem.PicFileEntry;
import com.android.easy.analysis.photosliming.core.model.Item;
import com.android.easy.analysis.photosliming.core.model.Photo;
import com.android.easy.analysis.task.PausableTask;
import com.android.easy.analysis.ui.ButterKnifeClicks;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.storage.space.es.diskanalyzer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.StorageVolumeBuilder;

/**
 * The photo compression screen (card 63) on a temporary external storage whose files are put in
 * the file index by the app's own FileScanner. Photos are real JPEGs (Robolectric's native
 * graphics encode and decode them).
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoListActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File root;

    @Before
    public void setUp() throws Exception {
        root = tmp.newFolder("storage");
        ButterKnifeClicks.enable();
        // The external storage, with an empty file index of this test's app.
        IndexTestSupport.useStorage(root, null);
    }

    @Test
    public void listsOneAlbumPerFolderOfTheScanDirsAndOpensDcimOnFirstUse() throws Exception {
        photo("DCIM/a.jpg", 0);
        photo("DCIM/Camera/b.jpg", 0);
        photo("DCIM/Camera/c.jpg", 0);
        photo("Pictures/Shots/d.jpg", 0);
        photo("Download/e.jpg", 0);
        photo("Music/f.jpg", 0);
        index();

        PhotoListActivity activity = startFromCard(root.getPath());
        // First use: the album named DCIM is opened at once.
        assertEquals(4, ((GridLayoutManager) activity.mRecyclerView.getLayoutManager()).getSpanCount());
        assertEquals(1, gridItems(activity).size());
        assertEquals("a.jpg", text(gridItems(activity).get(0), R.id.message));

        activity.onBackPressed();
        settle();
        Map<String, String> albums = albums(activity);
        assertEquals(4, albums.size());
        assertEquals("1", albums.get("DCIM"));
        assertEquals("2", albums.get("Camera"));
        assertEquals("1", albums.get("Shots"));
        assertEquals("1", albums.get("Download"));
        assertEquals(View.VISIBLE, activity.mActionRl.getVisibility());

        // Later uses show the albums.
        PhotoListActivity again = startFromCard(root.getPath());
        assertEquals(4, albums(again).size());
    }

    @Test
    public void browsesAnAlbumShowsPropertiesAndBacksOutStepByStep() throws Exception {
        photo("DCIM/Camera/b.jpg", 0);
        photo("DCIM/Camera/c.jpg", 0);
        photo("Pictures/Shots/d.jpg", 0);
        index();
        PhotoListActivity activity = startFromCard(root.getPath());

        album(activity, "Camera").performClick();
        settle();
        GridLayoutManager layout = (GridLayoutManager) activity.mRecyclerView.getLayoutManager();
        assertEquals(4, layout.getSpanCount());
        List<View> photos = gridItems(activity);
        assertEquals(2, photos.size());

        String name = text(photos.get(0), R.id.message);
        photos.get(0).performClick();
        settle();
        Dialog property = ShadowDialog.getLatestDialog();
        assertTrue(property.isShowing());
        assertTrue(allText(property).contains(activity.getString(R.string.property_title)));
        assertTrue(allText(property).contains(name));
        property.dismiss();

        photos.get(1).findViewById(R.id.checkbox).performClick();
        settle();
        assertEquals("Compress (1)", activity.mActionBtn.getText().toString());
        // Back clears the selection first, then leaves the album, then closes the screen.
        activity.onBackPressed();
        settle();
        assertEquals(4, layout.getSpanCount());
        assertEquals("Compress", activity.mActionBtn.getText().toString());
        activity.onBackPressed();
        settle();
        assertEquals(2, layout.getSpanCount());
        assertEquals(2, albums(activity).size());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void selectsAllAndNoneFromTheToolbar() throws Exception {
        photo("DCIM/Camera/b.jpg", 0);
        photo("DCIM/Camera/c.jpg", 0);
        photo("Pictures/Shots/d.jpg", 0);
        index();
        PhotoListActivity activity = startFromCard(root.getPath());
        Menu menu = activity.getToolbar().getMenu();
        assertTrue(menu.findItem(1000).isVisible());
        assertFalse(menu.findItem(1001).isVisible());
        assertFalse(activity.mActionBtn.isClickable());

        assertTrue(menu.performIdentifierAction(1000, 0));
        settle();
        menu = activity.getToolbar().getMenu();
        // n counts the photos of the checked albums.
        assertEquals("Compress (3)", activity.mActionBtn.getText().toString());
        assertTrue(activity.mActionBtn.isClickable());
        assertFalse(menu.findItem(1000).isVisible());
        assertTrue(menu.findItem(1001).isVisible());

        assertTrue(menu.performIdentifierAction(1001, 0));
        settle();
        menu = activity.getToolbar().getMenu();
        assertEquals("Compress", activity.mActionBtn.getText().toString());
        assertFalse(activity.mActionBtn.isClickable());
        assertTrue(menu.findItem(1000).isVisible());

        album(activity, "Camera").findViewById(R.id.checkbox).performClick();
        settle();
        assertEquals("Compress (2)", activity.mActionBtn.getText().toString());
    }

    @Test
    public void compressesCheckedJpegsInPlaceKeepsOrientationAndShowsBadges() throws Exception {
        File b = photo("DCIM/Camera/b.jpg", ExifInterface.ORIENTATION_ROTATE_90);
        File c = photo("DCIM/Camera/c.jpg", 0);
        index();
        long bBefore = b.length();
        long cBefore = c.length();
        PhotoListActivity activity = startFromCard(root.getPath());
        album(activity, "Camera").performClick();
        settle();
        // A thumbnail of b held in the memory cache under UIL's key (uri + "_" + size).
        MemoryCache cache = ImageLoaderHelper.getImageLoader().getMemoryCache();
        String thumbKey = "file://" + b.getPath() + "_7x7";
        cache.put(thumbKey, Bitmap.createBitmap(7, 7, Bitmap.Config.RGB_565));

        Dialog result = compressAll(activity, R.id.compress_confirm_dialog_low_quality_rl);

        assertTrue(b.length() < bBefore);
        assertTrue(c.length() < cBefore);
        assertFalse(new File(b.getPath() + ".tmp").exists());
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90, new ExifInterface(b.getPath())
                .getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
        assertTrue(allText(result).contains("2 files, " + FileSizeFormatter.format(bBefore + cBefore)
                + " → " + FileSizeFormatter.format(b.length() + c.length())));
        assertNull(cache.get(thumbKey));

        Map<String, Integer> rows = new HashMap<>();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
                .getDatabasePath("analysis.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery("select path, level from Compresses", null)) {
            while (cursor.moveToNext()) {
                rows.put(cursor.getString(0), cursor.getInt(1));
            }
        } finally {
            db.close();
        }
        assertEquals(2, rows.size());
        assertTrue(rows.values().stream().allMatch(level -> level == 1));

        for (View item : gridItems(activity)) {
            assertEquals(View.VISIBLE, item.findViewById(R.id.quality_iv).getVisibility());
        }
        assertEquals("Compress", activity.mActionBtn.getText().toString());
    }

    @Test
    public void pausedCompressionAsksForTreeAccessAndCancelsWithoutIt() throws Exception {
        photo("DCIM/Camera/b.jpg", 0);
        index();
        PhotoListActivity activity = startFromCard(root.getPath());
        List<Item> albums = new ArrayList<>(activity.photoList);
        PhotoScanResultTask task = new PhotoScanResultTask(activity, 0, albums,
                new ScanCallbackListener(activity), 0);
        activity.scanTask = activity.createTask(task);

        // What compressEntry's message 0 reaches on "Permission denied", before the task pauses.
        task.onHandlerMessage();
        settle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(allText(ask).contains(activity.getString(R.string.need_lollipop_sd_permission_msg)));
        assertFalse(activity.adapter.isFolderMode());

        ask.findViewById(R.id.bottom_dialog_right_btn).performClick();
        settle();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        assertFalse(activity.scanTask.isCancelled());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        settle();
        assertTrue(activity.scanTask.isCancelled());
    }

    @Test
    public void cancelOnTheSdCardAccessRequestStopsTheCompressionWithoutAskingAgain() throws Exception {
        // Two photos on an SD card: java.io can't write their temp files (folders hold the names) and
        // no document tree is granted, so their compression asks for access.
        File sd = tmp.newFolder("sd");
        StorageManager storageManager = (StorageManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.STORAGE_SERVICE);
        shadowOf(storageManager).addStorageVolume(new StorageVolumeBuilder("sd", sd, "SD card",
                UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).setIsPrimary(false).setIsRemovable(true).build());
        List<Item> items = new ArrayList<>();
        Map<File, Long> sizes = new HashMap<>();
        for (String name : new String[] {"b.jpg", "c.jpg"}) {
            File file = new File(sd, name);
            assertTrue(photo(name, 0).renameTo(file));
            assertTrue(new File(sd, name + ".tmp").mkdir());
            Photo item = new Photo();
            item.file = new PicFileEntry(file);
            items.add(item);
            sizes.put(file, file.length());
        }
        PhotoListActivity activity = startFromCard(root.getPath());
        // Built as startCompress builds it, with a pause lock whose release lets the worker it
        // wakes go on before the caller does.
        activity.scanTask = activity.createTask(new PhotoScanResultTask(activity, 0,
                items, new ScanCallbackListener(activity), 0));
        SteppedLock lock = new SteppedLock();
        Field field = PausableTask.class.getDeclaredField("lock");
        field.setAccessible(true);
        field.set(activity.scanTask, lock);
        // The progress dialog animates as long as the request is up: its frames run only as the
        // test moves the clock.
        ShadowChoreographer.setPaused(true);
        try {
            activity.scanTask.execute();
            assertTrue(lock.paused.await(30, TimeUnit.SECONDS));
            settle();
            ShadowDialog.getLatestDialog().findViewById(R.id.bottom_dialog_left_btn).performClick();
            waitUntil(() -> activity.scanTask.getStatus() == AsyncTask.Status.FINISHED);
        } finally {
            ShadowChoreographer.setPaused(false);
        }

        assertTrue(activity.scanTask.isCancelled());
        int asked = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (allText(dialog).contains(activity.getString(R.string.need_lollipop_sd_permission_msg))) {
                asked++;
            }
        }
        assertEquals(1, asked);
        for (Map.Entry<File, Long> entry : sizes.entrySet()) {
            assertEquals((long) entry.getValue(), entry.getKey().length());
        }
    }

    @Test
    public void cardWithoutKeyScansTheStorageRoots() throws Exception {
        photo("Pictures/Shots/d.jpg", 0);
        index();
        PhotoListActivity activity = startFromCard((String) null);
        assertEquals("1", albums(activity).get("Shots"));
    }

    // ---------------------------------------------------------------------------------------------

    /** Action button → quality → right button → second confirm → compression; returns the progress dialog. */
    private static Dialog compressAll(PhotoListActivity activity, int qualityRow) throws Exception {
        assertTrue(activity.getToolbar().getMenu().performIdentifierAction(1000, 0));
        settle();
        activity.mActionBtn.performClick();
        settle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof CompressConfirmDialog);
        confirm.findViewById(qualityRow).performClick();
        settle();
        confirm.findViewById(R.id.bottom_dialog_right_btn).performClick();
        settle();
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second != confirm && second.isShowing());
        second.findViewById(R.id.bottom_dialog_right_btn).performClick();
        settle();
        assertNotNull(activity.scanTask);
        activity.scanTask.get();
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity.progressDialog;
    }

    private PhotoListActivity startFromCard(String key) throws Exception {
        // The home screen's card click starts the screen for result 222.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoListActivity.start(home, key);
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        PhotoListActivity activity = Robolectric.buildActivity(PhotoListActivity.class, intent).setup().get();
        waitUntil(() -> activity.mLoadingPb.getVisibility() == View.GONE);
        settle();
        return activity;
    }

    private File photo(String relative, int orientation) throws Exception {
        File file = new File(root, relative);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Random random = new Random(relative.hashCode());
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 300; y++) {
                bitmap.setPixel(x, y, Color.rgb(random.nextInt(256), (x + y) % 256, y % 256));
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        if (orientation != 0) {
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        }
        return file;
    }

    /** The app's full scan of the storage into the file index. */
    private void index() throws Exception {
        IndexTestSupport.scan(root.getPath() + "/");
    }

    private static Map<String, String> albums(PhotoListActivity activity) {
        Map<String, String> albums = new HashMap<>();
        for (View item : gridItems(activity)) {
            albums.put(text(item, R.id.name_tv), text(item, R.id.count_tv));
        }
        assertEquals(activity.adapter.getItemCount(), albums.size());
        return albums;
    }

    private static View album(PhotoListActivity activity, String name) {
        for (View item : gridItems(activity)) {
            if (name.equals(text(item, R.id.name_tv))) {
                return item;
            }
        }
        fail("no album " + name);
        return null;
    }

    private static List<View> gridItems(PhotoListActivity activity) {
        ViewGroup grid = activity.mRecyclerView;
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 4000);
        List<View> items = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            items.add(grid.getChildAt(i));
        }
        return items;
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    /**
     * A task's pause lock whose release returns once the worker it woke has gone on: paused again
     * (it asked again) or out of the lock for good.
     */
    private static class SteppedLock extends Semaphore {
        final CountDownLatch paused = new CountDownLatch(1);
        private final AtomicInteger pauses = new AtomicInteger();
        private volatile boolean waiting;
        private volatile Thread worker;

        SteppedLock() {
            super(0);
        }

        @Override
        public void acquire() throws InterruptedException {
            worker = Thread.currentThread();
            waiting = true;
            pauses.incrementAndGet();
            paused.countDown();
            try {
                super.acquire();
            } finally {
                waiting = false;
            }
        }

        @Override
        public void release() {
            int before = pauses.get();
            super.release();
            long end = System.currentTimeMillis() + 10_000;
            while (pauses.get() == before && (waiting || worker.getState() == Thread.State.RUNNABLE)
                    && System.currentTimeMillis() < end) {
                Thread.yield();
            }
        }
    }

    private static String allText(Dialog dialog) {
        StringBuilder out = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper while background tasks finish. */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("background work did not finish");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
