/*
 * Builds share content for a travel alert: the subject is the level's long name with the country,
 * and the text fills the share format with the events as stored, the country and a relative
 * publication date.
 */
package ro.bribetia.roalerts.travel.viewmodel;

import android.content.Context;

import ro.bribetia.roalerts.R;
import ro.bribetia.roalerts.TextUtils;
import ro.bribetia.roalerts.core.viewmodel.AlertShareInfo;
import ro.bribetia.roalerts.travel.model.TravelAlert;

public class TravelAlertShareInfo extends AlertShareInfo<TravelAlert>
{
    public TravelAlertShareInfo(Context context, TravelAlert travelAlert)
    {
        setSubject(travelAlert.getLevel().getNameWithCountryLong(context, travelAlert));

        setText(String.format(context.getString(R.string.travel_alert_share_text), travelAlert.getEvents(), travelAlert.getCountry(), TextUtils.formatDateInfoRelative(context, travelAlert.getPubDate())));
    }
}
