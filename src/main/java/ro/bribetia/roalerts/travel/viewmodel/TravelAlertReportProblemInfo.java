/*
 * Produces the debug text attached to a problem report for a travel alert, one key=value pair per
 * line, read from the alert held by the base class.
 */
package ro.bribetia.roalerts.travel.viewmodel;

import android.content.Context;

import ro.bribetia.roalerts.core.viewmodel.AlertReportProblemInfo;
import ro.bribetia.roalerts.travel.model.TravelAlert;

public class TravelAlertReportProblemInfo extends AlertReportProblemInfo<TravelAlert>
{
    public TravelAlertReportProblemInfo(Context context, TravelAlert alert)
    {
        super(context, alert);
    }

    @Override
    public String getDetailedDebugText()
    {
        // Only the two receive dates are null-checked and printed as the literal "null"; type and
        // publication date call toString directly, so both must be non-null. Level, events,
        // country and link go through string concatenation, which prints null as "null". The last
        // line has no trailing newline.
        return "Hash=" + getAlert().getServerId() + "\n"
                + "Type=" + getAlert().getType().toString() + "\n"
                + "Level=" + getAlert().getLevel() + "\n"
                + "PubDate=" + getAlert().getPubDate().toString() + "\n"
                + "ServerReceivedDate=" + (getAlert().getServerReceivedDate() == null ? "null" : getAlert().getServerReceivedDate().toString()) + "\n"
                + "DeviceReceivedDateTime=" + (getAlert().getDeviceReceivedDateTime() == null ? "null" : getAlert().getDeviceReceivedDateTime().toString()) + "\n"
                + "Events=" + getAlert().getEvents() + "\n"
                + "Country=" + getAlert().getCountry() + "\n"
                + "Link=" + getAlert().getLink() + "\n"
                + "Viewed=" + getAlert().isViewed() + "\n"
                + "Notify=" + getAlert().isNotify() + "\n"
                + "Archived=" + getAlert().isArchived() + "\n"
                + "Loaded=" + getAlert().isLoaded();
    }
}
