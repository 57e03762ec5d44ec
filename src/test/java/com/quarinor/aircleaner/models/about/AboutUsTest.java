/*
 * Checks the about screen under Robolectric: first the version label, then the long-press save of
 * the QR code. The press opens a dialog, and its upload entry writes exactly one image into the
 * qrcode folder of external storage. GalleryShadow is registered through @Config and stands in for
 * MediaStore's gallery insert, so the save finishes without the image being read back.
 */
package com.quarinor.aircleaner.models.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Environment;
import android.content.ContentResolver;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.quarinor.aircleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

/** About us: version text, long-press on the QR code saves it to storage. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AboutUsTest.GalleryShadow.class)
public class AboutUsTest {

    /** Robolectric's default graphics can't decode the file MediaStore.insertImage re-reads: the gallery copy is skipped. */
    @Implements(MediaStore.Images.Media.class)
    public static class GalleryShadow {
        @Implementation
        protected static String insertImage(ContentResolver cr, String imagePath, String name, String description) {
            // Null means no gallery entry was made; the activity's own write under external
            // storage still happens, and that file is what the test inspects.
            return null;
        }
    }

    @Test
    public void showsVersionAndSavesQrCode() throws Exception {
        // The mounted state and the write permission are set before setup(), so both are in place
        // when the activity starts and when the save later runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("v3.2.3", ((TextView) about.findViewById(R.id.text_version_name)).getText().toString());

        // performLongClick returns true only when a long-click listener consumed the press, so
        // this also asserts that the listener is attached to the QR view.
        assertTrue(about.findViewById(R.id.save_qrcode).performLongClick());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.flt_take_photo_upload).performClick();
        // Idling the main looper runs the posted work after the dialog click, so the file exists
        // before the folder is listed.
        shadowOf(Looper.getMainLooper()).idle();

        // listFiles returns null when the folder does not exist, which is why assertNotNull comes
        // before the length check.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "qrcode").listFiles();
        assertNotNull(saved);
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        byte[] png = Files.readAllBytes(saved[0].toPath());
        // Bytes 1 to 3 of any PNG file are the ASCII letters P, N, G of its signature, so this
        // asserts PNG content whatever the .jpg name says. The length > 8 test keeps the indexing
        // in range and requires more than the 8-byte signature.
        assertTrue(png.length > 8 && png[1] == 'P' && png[2] == 'N' && png[3] == 'G');
    }
}
