package com.android.easy.analysis.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.easy.analysis.photosliming.core.db.CompressRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app database made at start holds a table for every model, whichever set of table annotations
 * the model carries.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseModelTest {
    @Test
    public void modelWithReadableTableAnnotationGetsItsTable() {
        CompressRecord record = new CompressRecord();
        record.setPath("/storage/DCIM/a.jpg");
        record.setLevel(2);
        assertEquals("Compresses", record.getTableName());

        assertTrue(record.save());
        CompressRecord found = CompressRecord.findByPath("/storage/DCIM/a.jpg");
        assertNotNull(found);
        assertEquals(2, found.getLevel());
    }
}
