/*
 * Builds the detail-screen view model for one travel alert by formatting every display string
 * once, in the constructor, so the getters only return stored values. Title, level name and color
 * all come from the alert's level. Missing server or device receive times become a localized "not
 * available" dash string instead of staying null. The combined date-details string is built last,
 * from the dates already formatted.
 */
package ro.bribetia.roalerts.travel.viewmodel;

import android.content.Context;

import ro.bribetia.roalerts.R;
import ro.bribetia.roalerts.TextUtils;
import ro.bribetia.roalerts.core.viewmodel.AlertDetail;
import ro.bribetia.roalerts.core.viewmodel.PlaceWithDistanceArrayList;
import ro.bribetia.roalerts.travel.model.TravelAlert;

public class TravelAlertDetail extends AlertDetail<TravelAlert>
{
    private int color;
    private String title;
    private String level;
    private String date;
    private String serverReceivedDate;
    private String deviceReceivedDate;
    private String dateDetails;
    private String events;
    private String country;
    private String link;

    public TravelAlertDetail(Context context, TravelAlert alert, PlaceWithDistanceArrayList placesWithDistances)
    {
        setSource(alert);

        setArchived(alert.isArchived());
        // The title joins the level name with the alert's country; the plain level name is stored
        // separately below.
        title = alert.getLevel().getNameWithCountry(context, alert);

        color = alert.getLevel().getColor(context);

        date = TextUtils.formatDate(context, alert.getPubDate());

        // A null server receive time shows the localized dash string, so the getter never returns
        // null for it.
        if (alert.getServerReceivedDate() != null)
        {
            serverReceivedDate = TextUtils.formatDateAndTime(context, alert.getServerReceivedDate());
        }
        else
        {
            this.serverReceivedDate = context.getString(R.string.generic_date_not_available_dash);
        }

        // The device receive time is handled the same way, with the same dash string when it is
        // missing.
        if (alert.getDeviceReceivedDateTime() != null)
        {
            deviceReceivedDate = TextUtils.formatDateAndTime(context, alert.getDeviceReceivedDateTime());
        }
        else
        {
            this.deviceReceivedDate = context.getString(R.string.generic_date_not_available_dash);
        }

        events = TextUtils.capitalizeFirstCharacter(alert.getEvents());
        country = alert.getCountry();

        link = alert.getLink();

        level = alert.getLevel().getName(context, true);

        // This must stay after the three date assignments, because it reads them through their
        // getters; run earlier, the format would print "null" in their place.
        dateDetails = String.format(context.getString(R.string.travel_date_details_text_format), getDate(), getServerReceivedDate(), getDeviceReceivedDate());
    }

    public String getTitle()
    {
        return title;
    }

    public int getColor()
    {
        return color;
    }

    public String getDate()
    {
        return date;
    }

    public String getServerReceivedDate()
    {
        return serverReceivedDate;
    }

    public String getDeviceReceivedDate()
    {
        return deviceReceivedDate;
    }

    public String getDateDetails()
    {
        return dateDetails;
    }

    public String getEvents()
    {
        return events;
    }

    public String getCountry()
    {
        return country;
    }

    public String getLink()
    {
        return link;
    }

    public String getLevel()
    {
        return level;
    }
}
