/*
 * Produces the debug text attached to a problem report about a weather station reading. It lists
 * the alert's stored fields one per line as Key=value.
 */
package ro.bribetia.roalerts.weatherstation.viewmodel;

import android.content.Context;

import ro.bribetia.roalerts.core.viewmodel.AlertReportProblemInfo;
import ro.bribetia.roalerts.weatherstation.model.WeatherStationDataAlert;

public class WeatherStationDataAlertReportProblemInfo extends AlertReportProblemInfo<WeatherStationDataAlert> {
    public WeatherStationDataAlertReportProblemInfo(Context context, WeatherStationDataAlert source) {
        super(context, source);
    }

    @Override
    public String getDetailedDebugText() {
        // Only the two received dates are null-checked and print "null". Type, pubDate and
        // position are dereferenced with toString, so a null in any of them throws
        // NullPointerException. The remaining fields go through string concatenation, which prints
        // null as "null". The server id appears twice, once under the Hash label.
        return "Hash=" + getAlert().getServerId()
                + "\nType=" + getAlert().getType().toString()
                + "\nPubDate=" + getAlert().getPubDate().toString()
                + "\nServerReceivedDate=" + (getAlert().getServerReceivedDate() == null ? "null" : getAlert().getServerReceivedDate().toString())
                + "\nDeviceReceivedDateTime=" + (getAlert().getDeviceReceivedDateTime() == null ? "null" : getAlert().getDeviceReceivedDateTime().toString())
                + "\nServerId=" + getAlert().getServerId()
                + "\nDisplayName=" + getAlert().getDisplayName()
                + "\nPosition=" + getAlert().getPosition().toString()
                + "\nEvents=" + getAlert().getEvents()
                + "\nTemperature=" + getAlert().getTemperature()
                + "\nNebulosity=" + getAlert().getNebulosity()
                + "\nWindDirection=" + getAlert().getWindDirection()
                + "\nWindSpeed=" + getAlert().getWindSpeed()
                + "\nWindInfo=" + getAlert().getWindInfo()
                + "\nHumidity=" + getAlert().getHumidity()
                + "\nPressure=" + getAlert().getPressure()
                + "\nPressureTrend=" + getAlert().getPressureTrend()
                + "\nSnowDepth=" + getAlert().getSnowDepth()
                + "\nSnowInfo=" + getAlert().getSnowInfo()
                + "\nIcon=" + getAlert().getIcon()
                + "\nViewed=" + getAlert().isViewed()
                + "\nNotify=" + getAlert().isNotify()
                + "\nArchived=" + getAlert().isArchived()
                + "\nLoaded=" + getAlert().isLoaded();
    }
}
