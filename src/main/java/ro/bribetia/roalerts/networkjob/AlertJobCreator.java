/*
 * Turns a job tag into a job for the android-job library: "RemoteLoadAllOnNetAvJob" yields a new
 * remote-load job, and any other tag yields null, which tells the job manager this creator does
 * not handle it.
 */
package ro.bribetia.roalerts.networkjob;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class AlertJobCreator implements JobCreator {
    public AlertJobCreator() {
        super();
    }

    @Override
    public Job create(String tag) {
        Job job;
        switch (tag) {
            // load from remote all not loaded on network available
            case "RemoteLoadAllOnNetAvJob":
                job = new RemoteLoadAllNotLoadedOnNetworkAvailableJob();
            break;
            default:
                job = null;
            break;
        }
        return job;
    }
}
