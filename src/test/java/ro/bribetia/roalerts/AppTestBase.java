package ro.bribetia.roalerts;

import android.Manifest;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

import stubs.apiserver.AlertsApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Does the platform's part that Robolectric leaves out (Firebase is initialised by its provider on
 * a device, push messages come from the push host) and runs the API server stand-in.
 */
public abstract class AppTestBase {

    protected Application app;
    protected AlertsApiServer apiServer;

    @Before
    public void initPlatform() {
        app = RuntimeEnvironment.getApplication();
        // Install-time permissions, which a device grants with the app.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        if (FirebaseApp.getApps(app).isEmpty()) {
            FirebaseApp.initializeApp(app);
        }
    }

    @After
    public void stopApiServer() {
        if (apiServer != null) {
            apiServer.stop();
        }
    }

    /**
     * Starts the server with the sample alerts of stubs/data and points the app's setting at it.
     */
    protected AlertsApiServer startApiServer() throws Exception {
        apiServer = AlertsApiServer.start(0);
        apiServer.putFolder(new File("stubs/data"));
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.settings_advanced_api_endpoint_key), apiServer.getEndpoint())
                .commit();
        return apiServer;
    }

    /**
     * Delivers a push message to the app's messaging service, as the push host would.
     */
    protected void push(String type, String hash) {
        Bundle data = new Bundle();
        if (type != null) data.putString("type", type);
        if (hash != null) data.putString("hash", hash);
        Robolectric.setupService(AlertMessageReceiverService.class).onMessageReceived(new RemoteMessage(data));
    }

    /**
     * Runs the main looper until the condition holds, for work the app does on its own threads.
     */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
