/*
 * Walks the first-run path. The splash screen forwards to the intro and finishes. The intro's
 * start button forwards to the main list, which comes up with its drawer and action bar in place.
 * A second splash launch then goes straight to the list, so the first pass must leave behind some
 * state that the splash reads when it decides.
 */
package ro.bribetia.roalerts;

import android.content.Intent;
import android.support.v4.view.GravityCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTestBase {

    @Test
    public void firstLaunchShowsIntroThenList() {
        // setup() drives the activity through create, start and resume, so any forwarding has
        // already happened when get() returns.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent intro = shadowOf(splash).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        // The splash finishes itself, so Back from the intro cannot land on it again.
        assertTrue(splash.isFinishing());

        // The intro is built from the very intent the splash started, so it sees the same extras
        // the app would pass it.
        IntroActivity introActivity = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
        introActivity.findViewById(R.id.intro_start_button).performClick();
        Intent main = shadowOf(introActivity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertNotNull(mainActivity.drawerLayout);
        // Equal titles show that the toolbar was installed as the support action bar.
        assertEquals(mainActivity.toolbar.getTitle(), mainActivity.getSupportActionBar().getTitle());
        // The false argument turns off the animation, so the drawer is open at once and the next
        // check needs no idling.
        mainActivity.drawerLayout.openDrawer(GravityCompat.START, false);
        assertTrue(mainActivity.drawerLayout.isDrawerOpen(GravityCompat.START));

        // The next launch goes straight to the list.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
