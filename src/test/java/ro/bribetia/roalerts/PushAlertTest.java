package ro.bribetia.roalerts;

import android.app.Notification;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.evernote.android.job.v21.PlatformJobService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import ro.bribetia.roalerts.core.model.Alert;
import ro.bribetia.roalerts.core.ui.AlertDetailsActivity;
import ro.bribetia.roalerts.travel.model.TravelAlert;
import ro.bribetia.roalerts.ui.AlertListFilter;
import ro.bribetia.roalerts.weather.model.WeatherAlertToPlace;
import ro.bribetia.roalerts.weather.ui.WeatherAlertDetailsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push message → not-loaded row → load from the API stand-in → ordered broadcast → notification.
 */
@RunWith(RobolectricTestRunner.class)
public class PushAlertTest extends AppTestBase {

    private static final String RETRY_JOB_TAG = "RemoteLoadAllOnNetAvJob";

    @Test
    public void pushOfEachTypeLoadsStoresAndNotifies() throws Exception {
        // the push host hands its messages to the service the manifest registers for them
        assertEquals(AlertMessageReceiverService.class.getName(), app.getPackageManager().resolveService(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0).serviceInfo.name);
        startApiServer();
        setLocation(46.77, 23.60); // in Cluj-Napoca

        pushAndWaitLoaded("Weather", "7c2e01b9");
        Intent details = shadowOf(notification().contentIntent).getSavedIntent();
        assertEquals(WeatherAlertDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(loaded().get(0).getLocalId(), details.getIntExtra(AlertDetailsActivity.ALERT_ID_EXTRA, -1));
        // its two places were found by name in the shipped database
        assertEquals(2, count(WeatherAlertToPlace.class));

        pushAndWaitLoaded("Travel", "5d81a0e2");
        pushAndWaitLoaded("Earthquake", "e4b07c11");
        Notification many = notification();
        assertEquals("Alerte noi: 3", many.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(3, many.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES).length);
        assertEquals(MainActivity.class.getName(),
                shadowOf(many.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(3, loaded().size());
    }

    @Test
    public void mainActivityInFrontRefreshesTheListInsteadOfNotifying() throws Exception {
        startApiServer();
        final RecyclerView list = startMain().findViewById(R.id.recycler_view);
        final int before = list.getAdapter().getItemCount();

        push("Travel", "5d81a1f7");
        waitUntil(() -> list.getAdapter().getItemCount() == before + 1);
        idle();
        assertEquals(1, shadowOf(app).getBroadcastIntents().size());
        assertNull(notification());
    }

    @Test
    public void messageWithoutHashIsReportedAndDropped() {
        push("Travel", null);
        assertEquals(0, count(TravelAlert.class));
        assertTrue(ShadowLog.getLogsForTag("FirebaseCrash").get(0).throwable.getMessage().contains("without hash"));
    }

    @Test
    public void loadThatCannotRunNowIsRetriedByTheJob() throws Exception {
        startApiServer();
        setLocation(46.77, 23.60);

        // no network: the load is left to the job
        setNetworkConnected(false);
        push("Travel", "5d81a0e2");
        JobRequest noNetwork = retryJob();
        assertEquals(0, loaded().size());

        // the API fails (it does not have the alert yet): the job is scheduled again
        setNetworkConnected(true);
        push("Weather", "7c2e01c3");
        waitUntilRetryJobReplaces(noNetwork);

        // the server is down when the job runs: it asks to be run again
        apiServer.stop();
        assertEquals(Job.Result.RESCHEDULE, runJob(retryJob()));

        // a push that cannot reach the server, on a connected network, schedules the job anew
        JobRequest rescheduled = retryJob();
        push("Earthquake", "e4b07c11");
        waitUntilRetryJobReplaces(rescheduled);
        startApiServer();

        // the server has them now: the job, run as the scheduler runs it, loads all and notifies
        apiServer.put("/weather-alerts/7c2e01c3",
                new String(Files.readAllBytes(new File("stubs/data/weather-alerts/7c2e01a4.json").toPath()), "UTF-8"));
        assertEquals(Job.Result.SUCCESS, runJob(retryJob()));
        waitUntil(() -> notification() != null);
        assertEquals("Alerte noi: 3", notification().extras.getString(Notification.EXTRA_TITLE));
        assertEquals(3, loaded().size());
    }

    private void waitUntilRetryJobReplaces(JobRequest previous) throws Exception {
        waitUntil(() -> {
            Set<JobRequest> requests = JobManager.instance().getAllJobRequestsForTag(RETRY_JOB_TAG);
            return requests.size() == 1 && requests.iterator().next().getJobId() != previous.getJobId();
        });
    }

    private JobRequest retryJob() {
        Set<JobRequest> requests = JobManager.instance().getAllJobRequestsForTag(RETRY_JOB_TAG);
        assertEquals(1, requests.size());
        return requests.iterator().next();
    }

    /**
     * What PlatformJobService does when the system starts the job.
     */
    private Job.Result runJob(JobRequest request) {
        PlatformJobService service = Robolectric.setupService(PlatformJobService.class);
        JobProxy.Common common = new JobProxy.Common(service, new JobCat("PushAlertTest"), request.getJobId());
        return common.executeJobRequest(common.getPendingRequest(true, false), null);
    }

    private List<Alert> loaded() {
        return new CompositeAlertsManager(app, database()).queryAlertsByFilter(AlertListFilter.NOT_ARCHIVED);
    }

    private long count(Class<?> table) {
        return database().getRuntimeExceptionDao(table).countOf();
    }
}
