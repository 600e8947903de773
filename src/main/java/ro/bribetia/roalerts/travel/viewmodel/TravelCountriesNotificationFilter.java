/*
 * Decides whether a travel alert should notify, based on its country. The country name is reduced
 * to a simple form before any lookup. Names found in neither the full list nor the alternate list
 * always pass. Known names pass only when they are among the countries selected in preferences.
 */
package ro.bribetia.roalerts.travel.viewmodel;

import android.content.Context;

import java.util.Set;

import ro.bribetia.roalerts.core.viewmodel.NotificationFilter;
import ro.bribetia.roalerts.travel.TravelPreferences;
import ro.bribetia.roalerts.travel.model.TravelAlert;

public class TravelCountriesNotificationFilter extends NotificationFilter<TravelAlert>
{
    public TravelCountriesNotificationFilter(Context context)
    {
        super(context);
    }

    @Override
    public boolean shouldNotify(TravelAlert alert)
    {
        String countrySimpleName = cleanCountryNameSimple(alert.getCountry());

        // Alerts for countries that are not in the known list are always notified
        if (!TravelPreferences.getAllCountriesNamesSimple(getContext()).contains(countrySimpleName) &&
                !TravelPreferences.getCountriesAlternateNameSimple(getContext()).contains(countrySimpleName))
        {
            return true;
        }

        // Reached only for known names; an empty selection blocks every known country.
        Set<String> selectedCountries = TravelPreferences.getSelectedCountriesNamesSimple(getContext());
        return selectedCountries.contains(countrySimpleName);
    }

    /**
     * Removes every "update " from the simplified name, then cuts at the first ", ". For example,
     * "update spain, canary islands" becomes "spain". With no comma, or a comma at index 0, the
     * whole string is kept.
     */
    private String cleanCountryNameSimple(String name)
    {
        String clName = TravelPreferences.simpleCountryName(name).replace("update ", "");

        int commaIndex = clName.indexOf(", ");
        if (commaIndex <= 0)
        {
            return clName;
        }

        return clName.substring(0, commaIndex);
    }
}
