package ro.bribetia.roalerts;

import android.app.Application;

import com.google.firebase.FirebaseApp;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the platform's part that Robolectric leaves out: Firebase is initialised by its provider on
 * a device.
 */
public abstract class AppTestBase {

    protected Application app;

    @Before
    public void initPlatform() {
        app = RuntimeEnvironment.getApplication();
        if (FirebaseApp.getApps(app).isEmpty()) {
            FirebaseApp.initializeApp(app);
        }
    }
}
