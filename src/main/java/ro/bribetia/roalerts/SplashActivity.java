/*
 * Decides where the app opens. On the first launch it starts the intro and clears the first-launch
 * flag; otherwise it starts the main screen. Either way it finishes itself, so Back never returns
 * to the splash. Any exception shows a message and still opens the main screen, so the app stays
 * reachable.
 */
package ro.bribetia.roalerts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

public class SplashActivity extends AppCompatActivity {

    private static final String TAG = "SplashActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            Log.d(TAG, "Starting with splash");

            if (LocalStore.isFirstTimeLaunch(this)) {
                Log.d(TAG, "Starting intro");
                startActivity(new Intent(this, IntroActivity.class));

                // The flag is cleared only after startActivity returns. If the intro fails to
                // start, the catch opens the main screen and the intro is tried again on the next
                // launch.
                LocalStore.setFirstTimeLaunch(this, false);
            } else {
                Log.d(TAG, "Starting main");
                startActivity(new Intent(this, MainActivity.class));
            }
        }
        catch (Exception ex){
            ErrorHelper.showExceptionMessageToUI(this, ex);
            //Don't leave user unable to access the app for whatever reason, no matter if it can be fixed or not.
            startActivity(new Intent(this, MainActivity.class));
        }

        finish();
    }
}
