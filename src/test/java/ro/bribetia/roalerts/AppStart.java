/*
 * Runs a cold start under Robolectric, from the launcher intent through whichever screens the
 * splash activity leads to, and captures each screen as printed texts plus a numbered PNG. It
 * first starts the local API server, then follows each activity's next started intent: the intro
 * screen only when the splash chose it, then the main screen. If the push property lists type:hash
 * pairs, main is paused and stopped, each push is delivered, the posted notifications are printed,
 * and main is brought back and captured again. The last capture has the drawer open.
 */
package ro.bribetia.roalerts;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.GravityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a device would: App.onCreate, the launcher SplashActivity and the screens it
 * leads to, with the API server stand-in on loopback. Push messages given as
 * -Dpush=Type:hash,Type:hash are delivered while the app is in the background, then the app is
 * brought back. Prints each screen's texts and writes its PNG to target/screens.
 * Run: mvn -B -q test -Dtest=AppStart [-Dpush=Travel:5d81a0e2,Earthquake:e4b07c11]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp")
public class AppStart extends AppTestBase {

    private final File screens = new File("target/screens");
    /**
     * Incremented before use, so the first capture is numbered 01.
     */
    private int screenCount = 0;

    @Test
    public void start() throws Exception {
        // Runs before any activity is built, so the app's endpoint setting already points at the
        // server.
        startApiServer();
        System.out.println("API server stand-in: " + apiServer.getEndpoint());

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // The test follows whatever the splash started rather than assuming a target screen.
        Intent next = shadowOf(splash).getNextStartedActivity();

        if (next.getComponent().getClassName().equals(IntroActivity.class.getName())) {
            Activity intro = Robolectric.buildActivity(IntroActivity.class, next).setup().get();
            show(intro, "intro");
            // Clicking start makes the intro start the main screen, whose intent replaces next.
            intro.findViewById(R.id.intro_start_button).performClick();
            next = shadowOf(intro).getNextStartedActivity();
        }

        // Kept as a controller, not an activity, so its lifecycle can be driven again below.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        show(main.get(), "main");

        String pushes = System.getProperty("push", "");
        if (!pushes.isEmpty()) {
            // Putting main through pause and stop before the deliveries means each push arrives
            // with the app in the background.
            main.pause().stop();
            for (String push : pushes.split(",")) {
                // For example "Travel:5d81a0e2" gives type Travel and hash 5d81a0e2. An entry
                // without a colon has no second element and throws.
                String[] typeAndHash = push.split(":");
                deliver(typeAndHash[0], typeAndHash[1]);
            }
            NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            for (Notification notification : shadowOf(notificationManager).getAllNotifications()) {
                System.out.println("Notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " | " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
            // Mirrors returning from the background. The idle runs posted main-looper work so the
            // capture shows the loaded alerts.
            main.restart().start().resume();
            idle();
            show(main.get(), "main-after-push");
        }

        // Passing false skips the animation, so the drawer is fully open when it is drawn at once.
        main.get().drawerLayout.openDrawer(GravityCompat.START, false);
        show(main.get(), "main-drawer");
    }

    /**
     * Delivers one push message and waits for the app's broadcast that it loaded new alerts.
     */
    private void deliver(String type, String hash) throws Exception {
        System.out.println("Push delivered: type=" + type + ", hash=" + hash);
        try {
            pushAndWaitLoaded(type, hash);
        } catch (AssertionError timedOut) {
            System.out.println("No new alert loaded for " + hash + " (see the log)");
        }
    }

    private void show(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + name + ") ==");
        printTexts(decor);

        // The bitmap takes the decor view's laid-out size, which the class's screen qualifiers
        // fix. NATIVE graphics mode makes the draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        screens.mkdirs();
        // For example, a third capture named main is written as 03-main.png.
        File png = new File(screens, String.format("%02d-%s.png", ++screenCount, name));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getPath());
    }

    private void printTexts(View view) {
        // A view that is not visible hides its whole subtree, so its children are never visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
