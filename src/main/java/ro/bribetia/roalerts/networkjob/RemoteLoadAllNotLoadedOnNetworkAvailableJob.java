/*
 * A background job that, once a network connection is available, loads every not-yet-loaded alert
 * from the remote API into the local database and sends a notification broadcast when anything was
 * added. scheduleJobOnNetworkConnected queues it under the tag that AlertJobCreator maps back to
 * this class, so the two tag strings must stay identical. The job manager then calls onRunJob, and
 * its result decides whether the job is retried with backoff.
 */
package ro.bribetia.roalerts.networkjob;

import android.content.Intent;
import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import ro.bribetia.roalerts.CompositeAlertsManager;
import ro.bribetia.roalerts.ErrorHelper;
import ro.bribetia.roalerts.R;
import ro.bribetia.roalerts.storage.LocalDatabaseHelper;

public class RemoteLoadAllNotLoadedOnNetworkAvailableJob extends Job {

    public RemoteLoadAllNotLoadedOnNetworkAvailableJob() {
        super();
    }

    @Override
    protected Result onRunJob(Params params) {
        Log.i("RemoteLoadAllOnNetAvJob",
                "Running load remote all not loaded on network reconnected.");
        Result result;
        LocalDatabaseHelper dbHelper = null;
        try {
            // Each getHelper must be matched by exactly one releaseHelper; the finally block
            // releases only when this acquisition succeeded.
            dbHelper = OpenHelperManager.getHelper(getContext(), LocalDatabaseHelper.class);
            CompositeAlertsManager manager =
                    new CompositeAlertsManager(getContext(), dbHelper);
            int addedCount = manager.loadImmediateFromRemoteAndStoreAllNotLoaded();
            // The ordered broadcast goes out only when at least one alert was stored, so a run
            // that finds nothing new stays silent; the null permission lets any receiver get it.
            if (addedCount > 0)
            {
                getContext().sendOrderedBroadcast(new Intent(getContext().getString(
                        R.string.alert_notify_broadcast_key)), null);
            }
            result = Result.SUCCESS;
        } catch (ApiClientException ex) {
            result = Result.RESCHEDULE;
        } catch (AmazonClientException ex) {
            result = Result.RESCHEDULE;
        } catch (Exception ex) {
            ErrorHelper.reportCrashSilent("RemoteLoadAllOnNetAvJob", ex);
            result = Result.FAILURE;
        } finally {
            if (dbHelper != null) {
                OpenHelperManager.releaseHelper();
            }
        }
        return result;
    }

    public static void scheduleJobOnNetworkConnected() {
        // The job runs between 10 s and 5 min after scheduling, and only while a connection
        // exists, because requirements are enforced; setUpdateCurrent replaces a pending request
        // with the same tag instead of adding a second one.
        new JobRequest.Builder("RemoteLoadAllOnNetAvJob")
                .setExecutionWindow(10_000L, 300_000L)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setRequirementsEnforced(true)
                .setBackoffCriteria(60_000L, JobRequest.BackoffPolicy.EXPONENTIAL)
                .setUpdateCurrent(true)
                .build()
                .schedule();
    }

    public static void cancelAll() {
        // Cancels every job the JobManager holds, not only requests with this job's tag.
        JobManager.instance().cancelAll();
    }
}
