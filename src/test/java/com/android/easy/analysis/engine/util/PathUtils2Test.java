package com.android.easy.analysis.engine.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PathUtils2Test {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String root;

    @Before
    public void setUp() throws Exception {
        File storage = tmp.newFolder("storage");
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = storage.getAbsolutePath();
    }

    /**
     * The analysis reports results under normalizePath(path) and the card loader matches them
     * with equals against "/" or a storage root, so those must come back unchanged.
     */
    @Test
    public void normalizePathKeepsTheCardLoaderPaths() {
        List<String> roots = PathUtils2.getStoragePaths();
        assertEquals(root, roots.get(0));
        for (String path : roots) {
            assertEquals(path, PathUtils2.normalizePath(path));
        }
        assertEquals("/", PathUtils2.normalizePath("/"));
        assertEquals(root, PathUtils2.normalizePath("file://" + root + "//"));
        assertEquals("/a/b", PathUtils2.normalizePath("/a//b/"));
        assertEquals("app://", PathUtils2.normalizePath("app://"));
        assertTrue(PathUtils2.isLocalPath("/"));
        assertFalse(PathUtils2.isLocalPath(root));
        assertTrue(PathUtils2.isAnalyzablePath(root + "/DCIM"));
        assertFalse(PathUtils2.isAnalyzablePath("/proc"));
        // the redundant-file groups (tmp, log, empty folders) are built for the whole-storage scopes
        assertFalse(PathUtils2.isPathValid("/"));
        assertFalse(PathUtils2.isPathValid(root));
        assertTrue(PathUtils2.isPathValid(root + "/DCIM"));
    }

    /**
     * The index keys directories with a trailing "/" and filters by extensions with their dot.
     */
    @Test
    public void parentNameAndExtensionTakeTheIndexForms() {
        assertEquals("/a/b/", PathUtils2.getParent("/a/b/c.txt"));
        assertEquals("/a/", PathUtils2.getParent("/a/b/"));
        assertEquals("/", PathUtils2.getParent("/a"));
        assertNull(PathUtils2.getParent("/"));
        assertEquals("b", PathUtils2.getName("/a/b/"));
        assertEquals(".TMP", PathUtils2.getExtension("/a/b.TMP"));
        assertNull(PathUtils2.getExtension("/a.d/c"));
        assertEquals("", PathUtils2.getSuffix("/a/readme"));
        assertEquals("c.tar", PathUtils2.getNameWithoutSuffix("c.tar.gz"));
    }

    @Test
    public void volumeOfAPathIsItsStorageRoot() {
        assertEquals(root, PathUtils2.getVolumeRoot(root + "/DCIM/x.jpg"));
        assertEquals(root, PathUtils2.getVolumeRoot(root));
        assertNull(PathUtils2.getVolumeRoot(root + "x/y"));
        assertFalse(PathUtils2.isOnExternalVolume(root + "/DCIM/x.jpg"));
        assertEquals("/DCIM/x.jpg", PathUtils.columbusPretreatPath(root + "/DCIM/x.jpg"));
    }

    @Test
    public void prefixesKeepOnlyTheOutermostPaths() {
        List<String> out = PathPrefixes.getPrefixes(Arrays.asList("/s/a/b", "/s/a", "/s/ab", "/s/a/", "/t"));
        assertEquals(Arrays.asList("/s/a", "/s/ab", "/t"), out);
    }

    /**
     * The backed-up badge lists PathManager.getPath(); the backup copies into
     * getBackupPath(getStoragePath()). Both must be the same folder, ending with "/".
     */
    @Test
    public void backupFolderIsTheSameForCopyAndBadge() {
        PathManager pm = PathManager.getInstance();
        String path = pm.getPath();
        assertEquals(PathUtils2.getBackupPath(pm.getStoragePath()), path);
        assertEquals(path, pm.getApkBackupPath());
        assertTrue(path.startsWith(root + "/") && path.endsWith("/"));

        pm.setStartTime(1234L);
        assertEquals(Long.valueOf(1234L), pm.getTotalSize());
    }
}
