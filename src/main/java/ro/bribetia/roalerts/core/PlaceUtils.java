/*
 * Turns a place name into a match key by trimming, lower-casing, changing hyphens and spaces to
 * underscores, dropping dots and replacing diacritics; null gives an empty string.
 */
package ro.bribetia.roalerts.core;

import ro.bribetia.roalerts.TextUtils;

public class PlaceUtils {

    public static String simpleName(String name) {
        if (name == null) {
            return "";
        }
        return TextUtils.replaceDiacriticsLowerCase(name.trim().toLowerCase().replaceAll("-", "_").replaceAll("\\.", "").replaceAll(" ", "_").replaceAll("__", "_"));
    }

}
