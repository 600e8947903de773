package ro.bribetia.roalerts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Shown on the first launch (from the splash) and again from the drawer's intro entry.
 */
public class IntroActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.core_intro_activity);

            findViewById(R.id.intro_start_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // From the splash nothing is below this screen, so the main list is started;
                    // from the drawer, finishing goes back to it.
                    if (isTaskRoot()) {
                        startActivity(new Intent(IntroActivity.this, MainActivity.class));
                    }
                    finish();
                }
            });
        } catch (Exception ex) {
            ErrorHelper.showExceptionMessageToUI(this, ex);
        }
    }
}
