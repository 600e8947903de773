/*
 * Builds and posts a single system notification that summarises the alerts needing notification.
 * It does nothing when notifications are disabled in preferences or no alert qualifies. Alerts are
 * converted to AlertNotification view models through AlertManagerMaker. One alert gives a detailed
 * notification that opens the details screen for its type. Several alerts give an inbox-style
 * notification listing up to three of them that opens MainActivity. Both kinds are posted under
 * the same id, so each post replaces the one shown before.
 */
package ro.bribetia.roalerts;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import java.util.HashSet;
import java.util.List;

import ro.bribetia.roalerts.core.model.Alert;
import ro.bribetia.roalerts.core.model.AlertInfoLevel;
import ro.bribetia.roalerts.core.ui.AlertDetailsActivity;
import ro.bribetia.roalerts.core.viewmodel.AlertNotification;
import ro.bribetia.roalerts.preferences.Preferences;

public class AlertNotificationBuilder {

    private static final String TAG = "AlertNotificationBuilder";

    /**
     * Caps the inbox lines. Alerts beyond this are only counted in the summary text.
     */
    private static final int MAX_NOTIFICATION_SHOW_LINES = 3;

    private final Context context;
    private final CompositeAlertsManager compositeAlertsManager;

    public AlertNotificationBuilder(Context context, CompositeAlertsManager compositeAlertsManager) {
        this.context = context;
        this.compositeAlertsManager = compositeAlertsManager;
    }

    public void buildAndNotify() {

        if (Preferences.notificationsAreEnabled(context)) {

            List<Alert> alertArrayList = compositeAlertsManager.queryAlertsToNotify();

            // An empty query result posts nothing, leaving any existing notification as it was.
            if (alertArrayList.size() > 0) {
                buildAndNotify(alertArrayList);
            }
        }
    }

    private void buildAndNotify(List<Alert> alertArrayList) {

        List<AlertNotification> alertNotifications = AlertManagerMaker.createAlertNotificationArrayList(context, alertArrayList);

        if (alertArrayList.size() == 0) {
            return;
        }

        Notification notification;

        // Exactly one alert gets the detailed single layout, and two or more get the inbox layout.
        if (alertNotifications.size() == 1) {
            notification = buildOne(alertNotifications).build();
        } else {
            notification = buildMany(alertNotifications).build();
        }

        NotificationManager notificationManager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        // A constant resource id serves as the notification id, so every new post replaces the
        // previous notification instead of adding another.
        notificationManager.notify(R.string.notification_id, notification);
    }

    private NotificationCompat.Builder create() {
        // Settings shared by both layouts. Auto-cancel removes the notification once the user taps
        // it.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notification_icon_24dp)
                .setAutoCancel(true);

        // The default notification ringtone is attached only when the sound preference is on, and
        // no sound is set otherwise.
        if (Preferences.isNotificationSoundEnabled(context)) {
            notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }

        return notificationBuilder;
    }

    private NotificationCompat.Builder buildOne(List<AlertNotification> alertNotifications) {

        AlertNotification alertNotification = alertNotifications.get(0);

        // With a one-element list, joinUniqueTypesText picks the singular format for this alert's
        // level.
        NotificationCompat.Builder notificationBuilder = create()
                .setContentTitle(joinUniqueTypesText(alertNotification.getAlertInfoLevel(), alertNotifications))
                .setContentText(alertNotification.getContentText())
                .setSubText(alertNotification.getSubText())
                .setColor(alertNotification.getColor());

        Intent intent = new Intent(context, AlertManagerMaker.getActivityDetailsClass(alertNotification.getAlertType()));
        // The details activity class comes from the alert type's factory, and the local id tells
        // it which stored alert to show.
        intent.putExtra(AlertDetailsActivity.ALERT_ID_EXTRA, alertNotification.getLocalId());
        // Request code 0 with FLAG_ONE_SHOT means the pending intent can be sent only once.
        // FLAG_UPDATE_CURRENT puts this alert's id into a not yet sent pending intent of an
        // earlier notification, which would otherwise keep the earlier alert's id.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setContentIntent(pendingIntent);

        return notificationBuilder;
    }

    private NotificationCompat.Builder buildMany(List<AlertNotification> alertNotifications) {

        int alertNotificationsCount = alertNotifications.size();
        // Example: 5 notifications give 3 inbox lines here and a summary counting the remaining 2
        // further down.
        int notificationsToShowCount = Math.min(MAX_NOTIFICATION_SHOW_LINES, alertNotificationsCount);

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

        int color = ContextCompat.getColor(context, R.color.colorLevelNone);
        // Starts at -1, so the first shown alert with a higher colour level takes over the default
        // colour. Later ones replace it only with a strictly higher level, so ties keep the
        // earliest, and only the shown lines are considered.
        int colorLevel = -1;
        for (int i = 0; i != notificationsToShowCount; i++) {
            AlertNotification alertNotification = alertNotifications.get(i);
            inboxStyle.addLine(alertNotification.getContentText() + ", " + alertNotification.getSubText());

            if (colorLevel < alertNotification.getColorLevel()) {
                color = alertNotification.getColor();
                colorLevel = alertNotification.getColorLevel();
            }
        }

        // Unlike the colour, the level is taken over all notifications, including those not shown
        // as lines.
        AlertInfoLevel alertInfoLevel = getMaxAlertInfoLevel(alertNotifications);

        int textResource;
        int summaryResource;

        if (alertInfoLevel == AlertInfoLevel.Warning) {
            textResource = R.string.new_alerts_notification_count_title;
            summaryResource = R.string.new_alerts_notification_remaining_count;
        } else {
            textResource = R.string.new_alerts_notification_count_title_info;
            summaryResource = R.string.new_alerts_notification_remaining_count_info;
        }

        String contentText = joinUniqueTypesText(alertInfoLevel, alertNotifications);
        // The title counts every alert, not only the shown lines.
        String contentTitle = String.format(context.getString(textResource), alertNotificationsCount);

        NotificationCompat.Builder notificationBuilder = create()
                .setStyle(inboxStyle)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setColor(color);

        // CLEAR_TOP brings an existing MainActivity to the front and finishes activities above it.
        // The action string marks the intent as coming from this notification.
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("OPEN_FROM_NOTIFICATION_ACTION");
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        notificationBuilder.setContentIntent(pendingIntent);

        // The summary line is added only when some alerts did not fit into the shown lines.
        int remainingNotificationsCount = alertNotificationsCount - notificationsToShowCount;
        if (remainingNotificationsCount > 0) {
            String summaryText = String.format(context.getString(summaryResource), remainingNotificationsCount);
            // This inbox style object is already attached to the builder, so the summary set here
            // is part of the notification built in buildAndNotify.
            inboxStyle.setSummaryText(summaryText);
        }

        return notificationBuilder;
    }

    /**
     * Collects the distinct short type texts, so repeated types appear once. Their order follows
     * HashSet iteration, not list order. More than one notification selects the plural format and
     * a single one the singular, each in a Warning or Info wording. Example: Weather, Weather,
     * Travel gives "Weather, Travel" in some order, inserted into the plural format.
     */
    private String joinUniqueTypesText(AlertInfoLevel alertInfoLevel, List<AlertNotification> alertNotifications) {

        HashSet<String> typeTextSet = new HashSet<>();

        for (AlertNotification alertNotification : alertNotifications) {
            typeTextSet.add(alertNotification.getAlertTypeShortText());
        }

        StringBuilder typeTextStringBuilder = new StringBuilder();
        boolean isFirst = true;
        for (String text : typeTextSet) {

            if (!isFirst) {
                typeTextStringBuilder.append(", ");
            }

            typeTextStringBuilder.append(text);
            isFirst = false;
        }

        String formatString;
        if (alertNotifications.size() > 1) {

            if (alertInfoLevel == AlertInfoLevel.Warning) {
                formatString = context.getString(R.string.alert_notify_type_text_plural);
            } else {
                formatString = context.getString(R.string.alert_notify_type_text_plural_info);
            }

        } else if (typeTextSet.size() == 1) {

            if (alertInfoLevel == AlertInfoLevel.Warning) {
                formatString = context.getString(R.string.alert_notify_type_text_singular);
            } else {
                formatString = context.getString(R.string.alert_notify_type_text_singular_info);
            }

        } else {
            // Reached only with an empty list. The empty format yields an empty string.
            formatString = "";
        }

        return String.format(formatString, typeTextStringBuilder.toString());
    }

    /**
     * Returns Warning as soon as any notification is at Warning level. Otherwise, including for an
     * empty list, it returns Info, so any other level counts as Info.
     */
    private AlertInfoLevel getMaxAlertInfoLevel(List<AlertNotification> alertNotifications) {

        for (AlertNotification alertNotification : alertNotifications) {
            if (alertNotification.getAlertInfoLevel() == AlertInfoLevel.Warning) {
                return AlertInfoLevel.Warning;
            }
        }

        return AlertInfoLevel.Info;
    }

}
