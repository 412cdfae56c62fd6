package com.android.easy.analysis.filesystem.local;

import static com.android.easy.analysis.engine.indexer.IndexTestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.android.easy.analysis.ui.AboutActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Deleting and renaming files on the storage, and the tree picker asked for SD-card access.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalFileOpsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String root;

    @Before
    public void setUp() throws Exception {
        File storage = tmp.newFolder("sdcard");
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = storage.getPath() + "/";
    }

    @Test
    public void deleteRemovesTheWholeTreeAndReportsWhatWentAway() throws Exception {
        write(new File(root + "Del/a.jpg"), 10, 1000L);
        write(new File(root + "Del/sub/b.txt"), 10, 1000L);
        List<String> dirs = new ArrayList<>();
        List<String> files = new ArrayList<>();

        assertTrue(LocalFileOps.deleteFiles(root + "Del", dirs, files));

        assertFalse(new File(root + "Del").exists());
        Collections.sort(files);
        assertEquals(Arrays.asList(root + "Del/a.jpg", root + "Del/sub/b.txt"), files);
        assertEquals(Arrays.asList(root + "Del/sub", root + "Del"), dirs);
    }

    @Test
    public void renameMovesTheFileAndRefusesAnExistingName() throws Exception {
        write(new File(root + "a.jpg"), 10, 1000L);
        write(new File(root + "taken.jpg"), 20, 1000L);

        assertFalse(LocalFileOps.renameFile(root + "a.jpg", root + "taken.jpg"));
        assertTrue(LocalFileOps.renameFile(root + "a.jpg", root + "b.jpg"));

        assertFalse(new File(root + "a.jpg").exists());
        assertEquals(10, new File(root + "b.jpg").length());
        assertEquals(20, new File(root + "taken.jpg").length());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(root + "b.jpg"));
    }

    @Test
    public void eachPickerResultReachesOnlyTheRequestThatAskedForIt() {
        Activity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        final List<String> answers = new ArrayList<>();

        DocumentTreeAccess.requestTreeAccess((AboutActivity) activity,
                new DocumentTreeAccess.TreeSelectionListener() {
                    @Override
                    public void onTreeSelected(Uri uri) {
                        answers.add("first:" + uri);
                    }
                });
        Intent first = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(first, Activity.RESULT_CANCELED, null);

        DocumentTreeAccess.requestTreeAccess((AboutActivity) activity,
                new DocumentTreeAccess.TreeSelectionListener() {
                    @Override
                    public void onTreeSelected(Uri uri) {
                        answers.add("second:" + uri);
                    }
                });
        Intent second = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, second.getAction());
        shadowOf(activity).receiveResult(second, Activity.RESULT_CANCELED, null);

        assertEquals(Arrays.asList("first:null", "second:null"), answers);
    }
}
