package com.android.easy.analysis.engine.indexer;

import static com.android.easy.analysis.engine.indexer.IndexTestSupport.rows;
import static com.android.easy.analysis.engine.indexer.IndexTestSupport.scan;
import static com.android.easy.analysis.engine.indexer.IndexTestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.easy.analysis.engine.entity.Entity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The index queries the analysis and the photo screen run on a scanned storage.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaFileIndexerTest {
    private static final long DAY = 24L * 3600 * 1000;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String root;
    private MediaFileIndexer indexer;

    @Before
    public void setUp() throws Exception {
        File storage = tmp.newFolder("sdcard");
        IndexTestSupport.useStorage(storage, null);
        root = storage.getPath() + "/";
        long old = System.currentTimeMillis() - 30 * DAY;
        write(new File(root + "Movies/big.mp4"), 11L * 1024 * 1024, old);
        write(new File(root + "Download/new.pdf"), 100, System.currentTimeMillis());
        write(new File(root + "Logs/a.tmp"), 50, old);
        write(new File(root + "Logs/b.log"), 60, old);
        write(new File(root + "Logs/empty.dat"), 0, old);
        write(new File(root + "DCIM/Camera/p1.jpg"), 10, old);
        write(new File(root + "DCIM/Camera/p2.png"), 20, old);
        write(new File(root + "Pictures/Shots/s.jpg"), 30, old);
        write(new File(root + "Pictures/gone.jpg"), 40, old);
        scan(root);
        new File(root + "Pictures/gone.jpg").delete();
        indexer = MediaFileIndexer.getInstance();
    }

    /** The query AnalysisReader builds: every view, filtered rows, under the storage. */
    private FileQuery query() {
        FileQuery query = new FileQuery();
        query.setQueryType(1);
        query.setPath(root);
        for (int view : new int[]{1, 2, 3, 4, 5, 6, 7, 100}) {
            query.addViewId(view);
        }
        return query;
    }

    private static List<String> names(List<Entity> entities) {
        List<String> names = new ArrayList<>();
        for (Entity e : entities) {
            names.add(new File(e.getPath()).getName());
        }
        Collections.sort(names);
        return names;
    }

    @Test
    public void searchFindsBigNewEmptyAndTemporaryFiles() {
        FileQuery big = query();
        big.setSizeRange(10L * 1024 * 1024, null);
        assertEquals(Collections.singletonList("big.mp4"), names(indexer.search(big)));

        FileQuery recent = query();
        recent.setModifiedRange(System.currentTimeMillis() - 7 * DAY, null);
        assertEquals(Collections.singletonList("new.pdf"), names(indexer.searchPage(recent, 0, 10)));

        FileQuery empty = query();
        empty.setSizeRange(0L, 1L);
        assertEquals(Collections.singletonList("empty.dat"), names(indexer.search(empty)));

        FileQuery temporary = query();
        temporary.addExtension(".tmp");
        temporary.addExtension(".log");
        assertEquals(Arrays.asList("a.tmp", "b.log"), names(indexer.search(temporary)));

        // A row whose file is gone is left out.
        FileQuery pictures = query();
        pictures.setPath(root + "Pictures");
        assertEquals(Collections.singletonList("s.jpg"), names(indexer.search(pictures)));
    }

    @Test
    public void albumsGroupImagesByFolder() {
        List<String> albums = new ArrayList<>();
        for (MediaFileIndexer.AlbumImage album : indexer.collectAlbums(
                Arrays.asList(root + "DCIM", root + "Pictures"))) {
            albums.add(album.album + ":" + album.imageFiles.size() + ":" + album.size);
        }
        Collections.sort(albums);
        assertEquals(Arrays.asList("Camera:2:30", "Shots:1:30"), albums);
    }

    @Test
    public void keywordNormalizesToThePackageOwningThePath() {
        assertEquals("com.foo.bar",
                MediaFileIndexer.normalizeKeyword(root + "Android/data/com.foo.bar/cache/"));
        assertNull(MediaFileIndexer.normalizeKeyword(root + "Download/"));
        assertNull(MediaFileIndexer.normalizeKeyword(""));
    }
}
