/*
 * Lists the alert categories, including the aggregate values All and None, and groups the concrete
 * ones into fixed lists for callers to iterate. It also maps each value to a localized display
 * name and to the info level its alerts are shown with.
 */
package ro.bribetia.roalerts.core.model;

import android.content.Context;

import java.util.ArrayList;

import ro.bribetia.roalerts.R;
import ro.bribetia.roalerts.TextUtils;

public enum AlertType {
    Weather,
    Travel,
    Earthquake,
    WeatherStation,
    All,
    None,

    ;

    /**
     * Every concrete type, leaving out All and None.
     */
    public static final ArrayList<AlertType> AllNonAggregate = new ArrayList<>();

    static {
        AllNonAggregate.add(AlertType.Weather);
        AllNonAggregate.add(AlertType.Travel);
        AllNonAggregate.add(AlertType.Earthquake);
        AllNonAggregate.add(AlertType.WeatherStation);
    }


    /**
     * The concrete types without WeatherStation, which appears only in the virtual list below.
     */
    public static final ArrayList<AlertType> AllRemoteNonAggregate = new ArrayList<>();

    static {
        AllRemoteNonAggregate.add(AlertType.Weather);
        AllRemoteNonAggregate.add(AlertType.Travel);
        AllRemoteNonAggregate.add(AlertType.Earthquake);
    }

    /**
     * Same members as the remote list, kept separately as the types that get notifications.
     */
    public static final ArrayList<AlertType> AllWithNotification = new ArrayList<>();

    static {
        AllWithNotification.add(AlertType.Weather);
        AllWithNotification.add(AlertType.Travel);
        AllWithNotification.add(AlertType.Earthquake);
    }

    public static final ArrayList<AlertType> AllVirtualNonAggregate = new ArrayList<>();

    static {
        AllVirtualNonAggregate.add(AlertType.WeatherStation);
    }

    /**
     * Resolves the string resource for this value, where None and any unmatched value share the
     * none string, and passes the result through TextUtils.capitalizeFirstCharacter when
     * capitalize is set.
     */
    public String getName(Context context, boolean capitalize) {
        String alertTypeName;
        switch (this) {
            case Weather:
                alertTypeName = context.getString(R.string.alert_type_weather);
                break;
            case Travel:
                alertTypeName = context.getString(R.string.alert_type_travel);
                break;
            case Earthquake:
                alertTypeName = context.getString(R.string.alert_type_earthquake);
                break;
            case WeatherStation:
                alertTypeName = context.getString(R.string.alert_type_weatherstation);
                break;
            case All:
                alertTypeName = context.getString(R.string.alert_type_all);
                break;
            case None:
            default:
                alertTypeName = context.getString(R.string.alert_type_none);
                break;
        }
        if (capitalize) {
            alertTypeName = TextUtils.capitalizeFirstCharacter(alertTypeName);
        }
        return alertTypeName;
    }

    /**
     * Earthquake and WeatherStation are Info, and every other value, All and None included, is
     * Warning.
     */
    public AlertInfoLevel getAlertInfoLevel() {
        AlertInfoLevel alertInfoLevel;
        switch (this) {
            case Earthquake:
            case WeatherStation:
                alertInfoLevel = AlertInfoLevel.Info;
                break;
            default:
                alertInfoLevel = AlertInfoLevel.Warning;
        }
        return alertInfoLevel;
    }
}
