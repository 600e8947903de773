/*
 * Fills in a travel alert that so far holds only its server id, then saves it through the DAO that
 * the base handler provides. The alert is fetched from the API Gateway client, and the mapper
 * copies its fields onto the local object. Its state flags are then reset, and a chain of filters
 * decides whether it should raise a notification. Every step works on the same TravelAlert
 * instance that the caller passed in.
 */
package ro.bribetia.roalerts.travel;

import android.content.Context;
import android.util.Log;

import com.amazonaws.mobileconnectors.apigateway.ApiClientFactory;

import ro.bribetia.roalerts.AwsApiRoAlertsClient;
import ro.bribetia.roalerts.CompositeAlertsManager;
import ro.bribetia.roalerts.core.AlertManagerHandler;
import ro.bribetia.roalerts.core.viewmodel.NotificationFilterArrayList;
import ro.bribetia.roalerts.core.viewmodel.NotificationsGloballyEnabledFilter;
import ro.bribetia.roalerts.travel.awsapi.AwsApiTravelAlert;
import ro.bribetia.roalerts.travel.awsapi.AwsApiTravelAlertModelMapper;
import ro.bribetia.roalerts.travel.model.TravelAlert;
import ro.bribetia.roalerts.travel.viewmodel.TravelCountriesNotificationFilter;
import ro.bribetia.roalerts.travel.viewmodel.TravelSubscriptionEnabledNotificationFilter;

public class TravelAlertManagerHandler extends AlertManagerHandler<TravelAlert> {
    private static final String TAG = "TravelAlertMgrHandler";

    TravelAlertManagerHandler(CompositeAlertsManager compositeAlertsManager) {
        super(compositeAlertsManager);
    }

    @Override
    protected Class getAlertClass() {
        return TravelAlert.class;
    }

    @Override
    public boolean loadRemoteAndStore(TravelAlert alert) {
        // The server id serves as the hash in the request path, and the local id is logged
        // alongside it to tie this log line to the stored row.
        Log.i(TAG, "loadRemoteAndStore hash=" + alert.getServerId() + " localId=" + alert.getLocalId());
        ApiClientFactory factory = createApiClientFactory();
        AwsApiRoAlertsClient client = factory.build(AwsApiRoAlertsClient.class);
        AwsApiTravelAlert awsApiTravelAlert = client.travelAlertsHashGet(alert.getServerId());
        // The mapper needs the context to fill in localized fallback text for an empty country or
        // events field.
        AwsApiTravelAlertModelMapper.map(getCompositeAlertsManager().getContext(), awsApiTravelAlert, alert);
        // These flags are reset after mapping, so a reloaded alert counts as loaded, unread and
        // not archived, whatever it was before.
        alert.setLoaded(true);
        alert.setViewed(false);
        alert.setArchived(false);
        Context context = this.getCompositeAlertsManager().getContext();
        // Filters are checked in order: global notifications, the travel subscription and the
        // selected countries.
        NotificationFilterArrayList<TravelAlert> notificationFilters = new NotificationFilterArrayList<TravelAlert>();
        notificationFilters.add(new NotificationsGloballyEnabledFilter(context));
        notificationFilters.add(new TravelSubscriptionEnabledNotificationFilter(context));
        notificationFilters.add(new TravelCountriesNotificationFilter(context));
        // Notify is true only if all three filters accept the alert, so any single false filter
        // stops the notification.
        boolean notify = notificationFilters.shouldNotifyAllTrueFor(alert);
        alert.setNotify(notify);

        // The DAO updates the stored row, so the alert must already be stored under its local id.
        this.getAlertDao().update(alert);
        return true;
    }
}
