/*
 * Builds the notification for one WeatherAlert on top of AlertNotification. The content text is
 * chosen from the summary and level, the interval is the subtext, and the level supplies both the
 * color and the color level.
 */
package ro.bribetia.roalerts.weather.viewmodel;

import android.content.Context;

import ro.bribetia.roalerts.R;
import ro.bribetia.roalerts.TextUtils;
import ro.bribetia.roalerts.core.viewmodel.AlertNotification;
import ro.bribetia.roalerts.weather.model.WeatherAlert;
import ro.bribetia.roalerts.weather.model.WeatherAlertLevel;

public class WeatherAlertNotification extends AlertNotification<WeatherAlert> {
    public WeatherAlertNotification(Context context, WeatherAlert alert) {
        super(context, alert);
        String bigText;
        // Three cases. With no usable summary (null, empty or none), the text lists the
        // capitalized events and the nearest places. With a summary but level None, only the
        // summary is shown. Otherwise the level name and the summary are combined.
        if (TextUtils.isNullOrEmptyOrNone(alert.getSummaryEvents())) {
            bigText = String.format(context.getString(R.string.weather_notification_shorter_text_no_summary),
                    TextUtils.capitalizeFirstCharacter(alert.getEvents()), alert.getNearestPlacesText()
            );
        } else {
            // level not available, show other info
            if (alert.getLevel() == WeatherAlertLevel.None) {
                bigText = String.format(
                        context.getString(R.string.weather_notification_shorter_text_no_code), alert.getSummaryEvents());
            } else {
                bigText = String.format(context.getString(R.string.weather_notification_shorter_text),
                        alert.getLevel().getName(context, true), alert.getSummaryEvents());
            }
        }
        setContentText(bigText);
        setSubText(TextUtils.capitalizeFirstCharacter(alert.getInterval()));
        setColor(alert.getLevel().getColor(context));
        // Uses the enum ordinal, so reordering the WeatherAlertLevel constants changes this value.
        setColorLevel(alert.getLevel().ordinal());
    }
}
