/*
 * Two severity levels for travel alerts, each mapped to localized text and a color taken from
 * Android resources. The name methods pick a string resource by level and optionally capitalize
 * it. The country variants put the alert's country into a short or long title template with
 * String.format, and getColor resolves a color resource through ContextCompat. Every switch has a
 * default branch that logs an error and falls back to the Warning resources.
 */
package ro.bribetia.roalerts.travel.model;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import ro.bribetia.roalerts.R;
import ro.bribetia.roalerts.TextUtils;

public enum TravelAlertLevel {
    Warning,
    Caution;

    private static final String TAG = "TravelAlertLevel";

    /**
     * Passes this constant to the static helper, which does the lookup and the optional
     * capitalization.
     */
    public String getName(Context ctx, boolean capitalize) {
        return getName(ctx, this, capitalize);
    }

    private static String getName(Context ctx, TravelAlertLevel level, boolean capitalize) {
        String localizedDescription;
        switch (level) {
            case Warning:
                localizedDescription = ctx.getString(R.string.travel_alert_level_warning);
                break;
            case Caution:
                localizedDescription = ctx.getString(R.string.travel_alert_level_caution);
                break;
            default:
                Log.e(TAG, "No such level defined " + level);
                localizedDescription = ctx.getString(R.string.travel_alert_level_warning);
                break;
        }
        // Capitalization is applied after the localized lookup, so it acts on the translated text,
        // not on the enum name.
        if (capitalize) {
            localizedDescription = TextUtils.capitalizeFirstCharacter(localizedDescription);
        }
        return localizedDescription;
    }

    public String getNameWithCountry(Context ctx, TravelAlert travelAlert) {
        String localizedDescription;
        switch (this) {
            case Warning:
                // The country of the given alert is the single argument for the title template;
                // the level used is this constant, not the alert's own level.
                localizedDescription = String.format(ctx.getString(R.string.travel_alert_warning_title), travelAlert.getCountry());
                break;
            case Caution:
                localizedDescription = String.format(ctx.getString(R.string.travel_alert_caution_title), travelAlert.getCountry());
                break;
            default:
                Log.e(TAG, "No such level defined " + this);
                localizedDescription = String.format(ctx.getString(R.string.travel_alert_warning_title), travelAlert.getCountry());
                break;
        }
        return localizedDescription;
    }

    public String getNameWithCountryLong(Context ctx, TravelAlert travelAlert) {
        String localizedDescription;
        switch (this) {
            case Warning:
                // Same as getNameWithCountry but with the long title templates.
                localizedDescription = String.format(ctx.getString(R.string.travel_alert_warning_title_long), travelAlert.getCountry());
                break;
            case Caution:
                localizedDescription = String.format(ctx.getString(R.string.travel_alert_caution_title_long), travelAlert.getCountry());
                break;
            default:
                Log.e(TAG, "No such level defined " + this);
                localizedDescription = String.format(ctx.getString(R.string.travel_alert_warning_title_long), travelAlert.getCountry());
                break;
        }
        return localizedDescription;
    }

    /**
     * Returns a resolved color value rather than a resource id, so callers can use it directly,
     * for example in a ColorDrawable.
     */
    public int getColor(Context ctx) {
        int color;
        switch (this) {
            case Warning:
                color = ContextCompat.getColor(ctx, R.color.colorLevelOrange);
                break;
            case Caution:
                color = ContextCompat.getColor(ctx, R.color.colorLevelYellow);
                break;
            default:
                Log.e(TAG, "No such level defined 16844032");
                color = ContextCompat.getColor(ctx, R.color.colorLevelOrange);
                break;
        }
        return color;
    }

}
