/*
 * Reads the user's travel alert settings from the default shared preferences and builds sets of
 * normalized country names from string-array resources. Codes and display names sit in parallel
 * arrays, which are joined by index. Alternate names come from "code|name" entries. Every name
 * goes through simpleCountryName, so sets from different sources can be compared as plain strings.
 */
package ro.bribetia.roalerts.travel;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ro.bribetia.roalerts.R;
import ro.bribetia.roalerts.TextUtils;

public class TravelPreferences {
    public static boolean isSubscriptionEnabled(Context context) {
        // With no stored value, the default is true, so users are subscribed until they turn it
        // off.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.settings_travel_subscribe_key), true);
    }

    public static Set<String> getSelectedCountries(Context context) {
        String[] allCountries = context.getResources().getStringArray(R.array.settings_travel_countries_entries_values);
        HashSet<String> allCountriesSet = new HashSet<String>(Arrays.asList(allCountries));

        // With nothing stored, every country code in the resource array counts as selected.
        return PreferenceManager.getDefaultSharedPreferences(context).getStringSet(context.getString(R.string.settings_travel_countries_key), allCountriesSet);
    }

    public static String asDebugString(Context context) {
        return "isSubscriptionEnabled=" + TravelPreferences.isSubscriptionEnabled(context) + "\n" +
                "getSelectedCountries=" + TravelPreferences.getSelectedCountries(context).size();
    }

    /**
     * Gives each selected country's main name plus all its alternate names, all normalized. A code
     * missing from the code-to-name map yields null, which becomes an empty string in the set.
     */
    public static Set<String> getSelectedCountriesNamesSimple(Context context) {
        Map<String, String> codeToNameMap = getCountriesCodeToNameMap(context);
        Set<String> selectedCountriesCodes = getSelectedCountries(context);
        Set<String> names = new HashSet<String>();
        Map<String, List<String>> alternateNamesMap = getCountriesAlternateCodeToNameMap(context);
        for (String selectedCode : selectedCountriesCodes) {
            names.add(simpleCountryName(codeToNameMap.get(selectedCode)));
            if (alternateNamesMap.containsKey(selectedCode)) {
                for (String alternateName : alternateNamesMap.get(selectedCode)) {
                    names.add(simpleCountryName(alternateName));
                }
            }
        }
        return names;
    }
    public static Set<String> getCountriesAlternateNameSimple(Context context) {
        Set<String> namesSet = new HashSet<String>();
        String[] namesRaw = context.getResources().getStringArray(R.array.settings_travel_countries_alternate_names);
        for (String s: namesRaw) {
            // Each entry is split on a literal pipe, since split takes a regex and the pipe must
            // be escaped, and only the part after the first pipe is kept. An entry with no pipe
            // would throw ArrayIndexOutOfBoundsException.
            namesSet.add(TravelPreferences.simpleCountryName(s.split("\\|")[1]));
        }
        return namesSet;
    }


    private static Map<String, List<String>> getCountriesAlternateCodeToNameMap(Context context) {
        Map<String, List<String>> codeToNameMap = new HashMap<String, List<String>>();
        String[] namesRaw = context.getResources().getStringArray(R.array.settings_travel_countries_alternate_names);
        for (String s: namesRaw) {
            String[] codeName = s.split("\\|");
            String code = codeName[0];
            // One code may appear in several entries, so all its names are gathered into a single
            // list.
            if (!codeToNameMap.containsKey(code)) {
                codeToNameMap.put(code, new ArrayList<String>());
            }
            List<String> names = codeToNameMap.get(code);
            names.add(codeName[1]);
        }
        return codeToNameMap;
    }

    public static Set<String> getAllCountriesNamesSimple(Context context) {
        String[] allCountriesNames = context.getResources().getStringArray(R.array.settings_travel_countries_entries);
        Set<String> names = new HashSet<String>();
        for (String name: allCountriesNames) {
            names.add(simpleCountryName(name));
        }
        return names;
    }

    private static Map<String, String> getCountriesCodeToNameMap(Context context) {
        String[] allCountriesCodes = context.getResources().getStringArray(R.array.settings_travel_countries_entries_values);
        String[] allCountriesNames = context.getResources().getStringArray(R.array.settings_travel_countries_entries);
        Map<String, String> codeToNameMap = new HashMap<String, String>();
        // The two arrays are matched by position, and the loop runs over the codes. The names
        // array must be at least as long as the codes array, or indexing will throw.
        for (int i = 0; i != allCountriesCodes.length; i++) {
            codeToNameMap.put(allCountriesCodes[i], allCountriesNames[i]);
        }
        return codeToNameMap;
    }

    /**
     * The name is lowercased, its diacritics are replaced, "rep." is expanded to "republica",
     * hyphens become spaces, repeated spaces are collapsed and the ends are trimmed. For example,
     * "Rep. Congo" gives "republica congo", and "Guineea-Bissau" gives "guineea bissau". Null
     * gives an empty string.
     */
    public static String simpleCountryName(String country) {
        return (country == null) ? "" : TextUtils.replaceDiacriticsLowerCase(country.toLowerCase()).replace("rep.", "republica")
                .replace("-", " ").replaceAll(" +", " ").trim();
    }
}
