/*
 * Supplies the weather-specific debug text attached to a problem report. It dumps the alert's
 * identifiers, type, dates, content fields and state flags one per line under a WeatherAlert:
 * header.
 */
package ro.bribetia.roalerts.weather.viewmodel;

import android.content.Context;

import ro.bribetia.roalerts.core.viewmodel.AlertReportProblemInfo;
import ro.bribetia.roalerts.spatial.Coordinate;
import ro.bribetia.roalerts.weather.model.WeatherAlert;

public class WeatherAlertReportProblemInfo extends AlertReportProblemInfo<WeatherAlert> {
    public WeatherAlertReportProblemInfo(Context context, WeatherAlert alert) {
        super(context, alert);
    }

    @Override
    public String getDetailedDebugText() {
        // The receiver location and the server received date are checked for null and written as
        // the text "null". Every other field is converted directly.
        Coordinate receiverLocation = getAlert().getReceiverLocation();
        String locationCoordinatesText = receiverLocation != null ? receiverLocation.toString() : "null";
        // Each value is preceded by a newline and a Name= label, giving one key=value pair per
        // line. The Hash line carries the server id.
        return "WeatherAlert:" +
                "\nHash=" + getAlert().getServerId() +
                "\nType=" + getAlert().getType().toString() +
                "\nWeatherAlertType=" + getAlert().getWeatherAlertType().toString() +
                "\nPubDate=" + getAlert().getPubDate().toString() +
                "\nServerReceivedDate=" + (getAlert().getServerReceivedDate() == null ? "null" :getAlert().getServerReceivedDate().toString())+
                "\nDeviceReceivedDateTime=" + getAlert().getDeviceReceivedDateTime().toString() +
                "\nAlertDate=" + getAlert().getAlertDate() +
                "\nEvents=" + getAlert().getEvents() +
                "\nSummaryEvents=" + getAlert().getSummaryEvents() +
                "\nLevel=" + getAlert().getLevel().toString() +
                "\nInterval=" + getAlert().getInterval() +
                "\nNearestPlacesText=" + getAlert().getNearestPlacesText() +
                "\nReceiverLocation=" + locationCoordinatesText +
                "\nViewed=" + getAlert().isViewed() +
                "\nNotify=" + getAlert().isNotify() +
                "\nArchived=" + getAlert().isArchived() +
                "\nLoaded=" + getAlert().isLoaded();
    }
}
