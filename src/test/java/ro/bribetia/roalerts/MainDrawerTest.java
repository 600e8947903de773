/*
 * Drives the drawer entries of the main screen on a tall screen. The tests check that removing ads
 * hides its entry, and that the entry stays hidden on the next start. They check that sending
 * feedback first shows the storage rationale and the permission request. Then it shows a toast
 * when no mail app exists, or a chooser with a debug-info attachment once one is installed. The
 * test entry is checked to copy the database to external storage.
 */
package ro.bribetia.roalerts;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class MainDrawerTest extends AppTestBase {

    /**
     * Order matters, because assertArrayEquals compares the requested permissions position by
     * position.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Test
    public void removeAdsHidesItsEntryNowAndOnNextLaunch() {
        startMain();
        tapDrawer(R.id.nav_remove_ads);
        tapDialogButton(R.string.remove_ads_confirm_text, DialogInterface.BUTTON_POSITIVE);
        assertFalse(main.navigationView.getMenu().findItem(R.id.nav_remove_ads).isVisible());
        // Checks the rendered drawer as well as the menu item, so a hidden item must also leave no
        // row showing its text.
        assertNull(findText(main.navigationView, "Elimină reclamele"));

        // startMain destroys the previous main first, so the hidden entry on the new instance must
        // come from stored state.
        startMain();
        assertFalse(main.navigationView.getMenu().findItem(R.id.nav_remove_ads).isVisible());
    }

    @Test
    public void sendFeedbackAsksForStorageThenAttachesDebugInfoOrSaysNoMailApp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION); // asked on an earlier start
        startMain();
        tapDrawer(R.id.nav_send_feedback);
        tapDialogButton(R.string.storage_permission_rationale_text, DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The storage pair is the last request, made after the rationale's positive button.
        assertArrayEquals(STORAGE, request.requestedPermissions);
        // Consumes the intent for the platform's permission screen, so the null check further down
        // sees only what feedback itself starts.
        shadowOf(main).getNextStartedActivity(); // the platform's permission screen
        assertNull(ShadowToast.getTextOfLatestToast());

        // The platform grants and answers; no mail app is installed.
        shadowOf(app).grantPermissions(STORAGE);
        // Robolectric does not answer permission requests, so the result is fed back by hand with
        // the request's own code.
        main.onRequestPermissionsResult(request.requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(app.getString(R.string.no_email_aplication_text), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Registers an activity that accepts ACTION_SEND_MULTIPLE with type plain/text. Storage is
        // now granted, so the second tap goes straight to sending.
        installApp("mail", Intent.ACTION_SEND_MULTIPLE, "plain/text");
        tapDrawer(R.id.nav_send_feedback);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertArrayEquals(new String[]{app.getString(R.string.feedback_email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // A single content URI under the app's file provider authority, naming the info file
        // written to the cache directory.
        assertEquals(Arrays.asList(Uri.parse("content://ro.bribetia.roalerts.provider/feedback_files/ro_alerts_info.txt")), files);
        File file = new File(app.getCacheDir(), "ro_alerts_info.txt");
        // Queries the provider for that URI, whose name and size columns must match the file on
        // disk.
        try (Cursor served = app.getContentResolver().query(files.get(0), null, null, null, null)) {
            assertTrue(served.moveToFirst());
            assertEquals("ro_alerts_info.txt", served.getString(served.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(file.length(), served.getLong(served.getColumnIndex(OpenableColumns.SIZE)));
        }
        String info = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        // This test never removed ads, so the debug info still records ShowAds as true.
        assertTrue(info, info.contains("\nShowAds=true\n"));
    }

    @Test
    public void testEntryCopiesDatabaseToExternalStorage() {
        startMain();
        tapDrawer(R.id.nav_test);
        File copy = new File(Environment.getExternalStorageDirectory(), "alerts.db");
        assertTrue(copy.exists());
        // The copy has the same length as the app's alerts.db database file.
        assertEquals(app.getDatabasePath("alerts.db").length(), copy.length());
    }
}
