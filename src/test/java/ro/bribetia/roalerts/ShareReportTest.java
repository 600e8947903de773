/*
 * Checks the share and report-problem actions on a card's menu for one yellow weather alert.
 * Before each test, the alert is pushed and loaded, MainActivity is started and the card is found
 * by its text. Each test then taps the menu and inspects the chooser intent that the activity
 * started, or the toast shown when no app handles it.
 */
package ro.bribetia.roalerts;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A card's menu shares the alert as text, or reports a problem with it by mail with its debug text
 * attached; without an app for either, a toast says so (for mail: MainDrawerTest).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareReportTest extends AppTestBase {

    private View card;

    @Before
    public void weatherAlertCard() throws Exception {
        // The device position is placed in Cluj-Napoca before the push, as in the notification
        // rule tests where a county Cluj alert is notified there.
        setLocation(46.77, 23.59);
        startApiServer();
        pushAndWaitLoaded("Weather", "7c2e01a4");
        startMain();
        card = waitForCard("Ninsori moderate");
    }

    @Test
    public void shareFromCard() throws Exception {
        tapCardMenu(card, R.id.action_share);
        // With no app registered for ACTION_SEND, the menu only shows the toast.
        assertEquals(app.getString(R.string.no_share_aplication_text), ShadowToast.getTextOfLatestToast());

        installApp("share", Intent.ACTION_SEND, "text/plain");
        tapCardMenu(card, R.id.action_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The subject is the card title, and the text joins the description, the interval and the
        // zones with blank lines between them.
        assertEquals("Cod galben: ninsoare", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Ninsori moderate cantitativ, depunere de strat de zăpadă și polei\n\n"
                        + "Interval: 17 decembrie, ora 20 – 18 decembrie, ora 14\nZone: Cluj, Brașov, Iași",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void reportProblemFromCard() throws Exception {
        // The mail app is registered for multiple attachments with the type "plain/text", the form
        // the report intent is resolved against.
        installApp("mail", Intent.ACTION_SEND_MULTIPLE, "plain/text");
        // Without storage access a rationale comes first, then the system's permission request,
        // whose answer reaches the list that asked.
        tapCardMenu(card, R.id.action_report_alert_problem);
        tapDialogButton(R.string.storage_permission_rationale_alert_text, DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The permissions are granted in the shadow before the result is delivered, so any recheck
        // after the result finds them.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.problem_feedback_message_alert_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
        // The read-grant flag lets the chosen app open the content URI of the attached file.
        assertTrue((email.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        ArrayList<Uri> files = email.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The file stays in the app's own folder, not in storage that other apps can read.
        assertEquals("content://ro.bribetia.roalerts.provider/feedback_files/ro_alerts_info.txt", files.get(0).toString());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "ro_alerts_info.txt").exists());
        String content = new String(Files.readAllBytes(new File(app.getCacheDir(), "ro_alerts_info.txt").toPath()), "UTF-8");
        // The attachment holds the alert's debug text, starting with its class name and hash.
        assertTrue(content.contains("WeatherAlert:\nHash=7c2e01a4\n"));
    }
}
