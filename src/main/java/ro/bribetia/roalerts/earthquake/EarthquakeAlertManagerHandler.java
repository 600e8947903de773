/*
 * Fetches the full data for one earthquake alert from the remote API, fills it into the local
 * alert object, decides whether it should notify, and stores the result. Steps run in a fixed
 * order: download, map into the same object, reset the state flags, run the notification filters,
 * then update the stored row. The filters run after mapping so they see the downloaded data, and
 * the update comes last so the notify decision is saved with it. The constructor is
 * package-private, so instances come from the earthquake factory in this package.
 */
package ro.bribetia.roalerts.earthquake;

import android.content.Context;
import android.util.Log;

import com.amazonaws.mobileconnectors.apigateway.ApiClientFactory;

import ro.bribetia.roalerts.AwsApiRoAlertsClient;
import ro.bribetia.roalerts.CompositeAlertsManager;
import ro.bribetia.roalerts.core.AlertManagerHandler;
import ro.bribetia.roalerts.core.viewmodel.NotificationFilterArrayList;
import ro.bribetia.roalerts.core.viewmodel.NotificationsGloballyEnabledFilter;
import ro.bribetia.roalerts.earthquake.awsapi.AwsApiEarthquakeAlert;
import ro.bribetia.roalerts.earthquake.awsapi.AwsApiEarthquakeAlertModelMapper;
import ro.bribetia.roalerts.earthquake.model.EarthquakeAlert;
import ro.bribetia.roalerts.earthquake.viewmodel.EarthquakeMagnitudeNotificationFilter;
import ro.bribetia.roalerts.earthquake.viewmodel.EarthquakeSimilarNotificationFilter;
import ro.bribetia.roalerts.earthquake.viewmodel.EarthquakeSubscriptionEnabledNotificationFilter;

public class EarthquakeAlertManagerHandler extends AlertManagerHandler<EarthquakeAlert> {
    private final static String TAG = "EarthqAlertMgrHandler";

    /*package*/ EarthquakeAlertManagerHandler(CompositeAlertsManager compositeAlertsManager) {
        super(compositeAlertsManager);
    }

    @Override
    protected Class getAlertClass() {
        return EarthquakeAlert.class;
    }

    @Override
    public boolean loadRemoteAndStore(EarthquakeAlert a) {
        // The alert must already carry a server id; it is the key for the remote lookup.
        Log.i(TAG, "loadRemoteAndStore hash="+a.getServerId()+" localId="+a.getLocalId());

        // download remote alert data
        ApiClientFactory factory = createApiClientFactory();
        AwsApiRoAlertsClient client = factory.build(AwsApiRoAlertsClient.class);
        // Failures from the client are not caught here and reach the caller, so the local alert is
        // neither marked loaded nor saved in that case.
        AwsApiEarthquakeAlert awsApiEarthquakeAlert = client.earthquakeAlertsHashGet(a.getServerId());

        // map model
        AwsApiEarthquakeAlertModelMapper.map(getCompositeAlertsManager().getContext(), awsApiEarthquakeAlert, a);
        // A freshly loaded alert is counted as loaded, unseen and not archived, even if it had
        // other flag values before.
        a.setLoaded(true);
        a.setViewed(false);
        a.setArchived(false);

        Context c = getCompositeAlertsManager().getContext();
        // Order matters because the combined check stops at the first false: the global and
        // subscription settings are checked first, then magnitude, and the similar-alert check
        // only runs if all of those pass.
        NotificationFilterArrayList<EarthquakeAlert> notificationFilters = new NotificationFilterArrayList<>();
        notificationFilters.add(new NotificationsGloballyEnabledFilter<EarthquakeAlert>(c));
        notificationFilters.add(new EarthquakeSubscriptionEnabledNotificationFilter(c));
        notificationFilters.add(new EarthquakeMagnitudeNotificationFilter(c));
        notificationFilters.add(new EarthquakeSimilarNotificationFilter(getCompositeAlertsManager(), c));
        boolean notify = notificationFilters.shouldNotifyAllTrueFor(a);
        // Only the decision is stored on the alert here; nothing in this method shows a
        // notification.
        a.setNotify(notify);

        // Saves the downloaded fields, the reset flags and the notify decision together.
        getAlertDao().update(a);

        // Every path that gets here returns true; failures show up only as exceptions.
        return true;
    }
    
}
