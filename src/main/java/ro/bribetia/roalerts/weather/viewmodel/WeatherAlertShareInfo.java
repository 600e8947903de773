/*
 * Builds the share subject and body for a WeatherAlert. The subject pairs the level name with only
 * the first name found in the summary events. The body fills meteo_alert_share_text with the
 * capitalized events, the interval and the nearest places text.
 */
package ro.bribetia.roalerts.weather.viewmodel;

import android.content.Context;

import ro.bribetia.roalerts.R;
import ro.bribetia.roalerts.TextUtils;
import ro.bribetia.roalerts.core.viewmodel.AlertShareInfo;
import ro.bribetia.roalerts.weather.model.SummaryEvents;
import ro.bribetia.roalerts.weather.model.WeatherAlert;

public class WeatherAlertShareInfo extends AlertShareInfo<WeatherAlert> {
    public WeatherAlertShareInfo(Context context, WeatherAlert alert) {
        String alertTypeAndLevelPart =
                alert.getLevel().getName(context, true);
        setSubject(String.format(
                context.getString(R.string.weather_alert_title),
                alertTypeAndLevelPart,
                SummaryEvents.firstNameIn(alert.getSummaryEvents())));
        setText(String.format(
                context.getString(R.string.meteo_alert_share_text),
                TextUtils.capitalizeFirstCharacter(alert.getEvents()),
                alert.getInterval(),
                alert.getNearestPlacesText()));
    }
}
