package com.android.easy.analysis.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.ClipboardManager;
import android.widget.TextView;

import com.android.easy.analysis.filesystem.FileType;
import com.android.easy.analysis.filesystem.NamedFileEntry;
import com.android.easy.analysis.ui.ButterKnifeClicks;
import com.storage.space.es.diskanalyzer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PropertyDialogTest {

    @Test
    public void fileShowsNameAndPathCopiesThePathAndOpensAViewer() throws Exception {
        ButterKnifeClicks.enable();
        File file = new File(Files.createTempDirectory("prop").toFile(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogUtils.showPropertyDialog(activity, new NamedFileEntry(file.getPath(), FileType.FILE, "notes.txt"));
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(activity.getString(R.string.property_title),
                ((TextView) dialog.findViewById(R.id.bottom_dialog_title_tv)).getText().toString());
        assertEquals("notes.txt", ((TextView) dialog.findViewById(R.id.property_name_text)).getText().toString());
        String shownPath = ((TextView) dialog.findViewById(R.id.property_path_text)).getText().toString();
        assertEquals(file.getPath(), shownPath);
        assertFalse(((TextView) dialog.findViewById(R.id.property_size_text)).getText().toString().isEmpty());

        dialog.findViewById(R.id.copy_btn).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService("clipboard");
        assertEquals(file.getPath(), clipboard.getText().toString());

        // "Open" hands the file to a viewer: a content uri it may read, with the file's type.
        dialog.findViewById(R.id.bottom_dialog_right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("content", viewer.getData().getScheme());
        assertEquals("text/plain", viewer.getType());
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertFalse(dialog.isShowing());
    }

}
