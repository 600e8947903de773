package ro.bribetia.roalerts.core.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import ro.bribetia.roalerts.CompositeAlertsManager;
import ro.bribetia.roalerts.ErrorHelper;
import ro.bribetia.roalerts.LocalStore;
import ro.bribetia.roalerts.core.AlertManagerHandler;
import ro.bribetia.roalerts.core.model.Alert;
import ro.bribetia.roalerts.core.model.AlertType;
import ro.bribetia.roalerts.core.viewmodel.AlertDetail;
import ro.bribetia.roalerts.storage.LocalDatabaseHelper;

/**
 * Base of the details screens. It reads the alert's local id from the start intent, binds the
 * subclass layout, builds the detail model once and lets the subclass show it. Opening the screen
 * marks the alert viewed.
 */
public abstract class AlertDetailsActivity<A extends Alert, D extends AlertDetail<A>> extends AppCompatActivity {
    private static final String TAG = "AlertDetailsActivity";

    /**
     * Int extra with the alert's local id, put by the list and by the single-alert notification.
     */
    public static final String ALERT_ID_EXTRA = "ALERT_ID_EXTRA";

    private LocalDatabaseHelper localDatabaseHelper = null;
    private CompositeAlertsManager compositeAlertsManager;
    private D alertDetail;

    protected abstract AlertType getAlertType();

    protected abstract int getLayoutResId();

    protected abstract D createAlertDetail(int localId);

    protected abstract void loadUITitle(ActionBar actionBar);

    protected abstract void loadUIDetails();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every step shares one try block, so a missing alert or view is shown as an error
        // instead of crashing the screen.
        try {
            super.onCreate(savedInstanceState);

            // -1 matches no stored alert, so a start without the extra ends in the error message.
            int localId = getIntent().getIntExtra(ALERT_ID_EXTRA, -1);

            setContentView(getLayoutResId());
            // Must follow setContentView, because binding looks up the views by id in the inflated
            // layout.
            ButterKnife.bind(this);

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }

            alertDetail = createAlertDetail(localId);

            if (actionBar != null) {
                loadUITitle(actionBar);
            }
            loadUIDetails();

            // Only a screen that showed its alert marks it viewed and counts the open.
            getAlertManagerHandler().markAsViewed(alertDetail.getSource());
            LocalStore.incrementAlertDetailsOpenCount(this);
        } catch (Exception ex) {
            ErrorHelper.showExceptionMessageToUI(this, ex);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // Up returns to the list declared as parent, also when the screen was opened from a
            // notification and the list is not in the back stack.
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    protected D getAlertDetail() {
        return alertDetail;
    }

    /**
     * The handler registered for getAlertType(), so its alerts are of type A.
     */
    @SuppressWarnings("unchecked")
    protected AlertManagerHandler<A> getAlertManagerHandler() {
        return (AlertManagerHandler<A>) getCompositeAlertsManager().getManagerHandler(getAlertType());
    }

    protected void setBarColor(ActionBar actionBar, int color) {
        actionBar.setBackgroundDrawable(new ColorDrawable(color));
    }

    /**
     * Created lazily and shares the database helper. After onDestroy clears it, the next call
     * builds a new one on a freshly acquired helper.
     */
    protected CompositeAlertsManager getCompositeAlertsManager() {
        if (compositeAlertsManager == null) {
            compositeAlertsManager = new CompositeAlertsManager(this, getLocalDatabaseHelper());
        }
        return compositeAlertsManager;
    }

    /**
     * OpenHelperManager counts references, so each getHelper here must be matched by exactly one
     * releaseHelper in onDestroy.
     */
    private LocalDatabaseHelper getLocalDatabaseHelper() {
        if (localDatabaseHelper == null) {
            localDatabaseHelper = OpenHelperManager.getHelper(this, LocalDatabaseHelper.class);
        }
        return localDatabaseHelper;
    }

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();

            // Release only if the helper was acquired, keeping the reference count balanced. The
            // manager is dropped with it because it holds the released helper.
            if (localDatabaseHelper != null) {
                OpenHelperManager.releaseHelper();
                localDatabaseHelper = null;
                compositeAlertsManager = null;
            }
        } catch (Exception ex) {
            ErrorHelper.reportCrashSilent(TAG, ex);
        }
    }
}
