/*
 * Adapts the generic level seek-bar preference to earthquake magnitudes. It converts between
 * slider progress and EarthquakeMagnitude values in both directions through the enum's
 * toProgressLevel and fromProgressLevel. The range ends and the default come from fixed
 * magnitudes, and each progress value maps to a label and a color for display.
 */
package ro.bribetia.roalerts.earthquake.ui;

import android.content.Context;
import android.util.AttributeSet;

import ro.bribetia.roalerts.R;
import ro.bribetia.roalerts.core.ui.SeekBarLevelPreference;
import ro.bribetia.roalerts.earthquake.model.EarthquakeMagnitude;

public class SeekBarEarthquakeMagnitudePreference extends SeekBarLevelPreference {

    public SeekBarEarthquakeMagnitudePreference(Context context) {
        this(context, null);
    }

    public SeekBarEarthquakeMagnitudePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected int getMinLevel() {
        return EarthquakeMagnitude.toProgressLevel(EarthquakeMagnitude.Micro);
    }

    protected int getMaxLevel() {
        // The upper end is Moderate, so the slider offers thresholds from Micro up to Moderate.
        return EarthquakeMagnitude.toProgressLevel(EarthquakeMagnitude.Moderate);
    }

    protected int getDefaultLevel() {
        return EarthquakeMagnitude.toProgressLevel(EarthquakeMagnitude.Micro);
    }

    /**
     * The progress value is first mapped back to a magnitude. Micro and Great get their own fixed
     * texts, while any other magnitude is placed into a shared format string using its name
     * together with its magnitude.
     */
    protected String getLevelTextInfo(int progress) {
        EarthquakeMagnitude earthquakeMagnitude = EarthquakeMagnitude.fromProgressLevel(progress);
        String levelTextInfo;

        if (earthquakeMagnitude == EarthquakeMagnitude.Micro) {
            levelTextInfo = getContext().getString(R.string.settings_earthquake_minim_level_min_text);
        } else if (earthquakeMagnitude == EarthquakeMagnitude.Great) {
            levelTextInfo = getContext().getString(R.string.settings_earthquake_minim_level_max_text);
        } else {
            String otherLevelText = earthquakeMagnitude.getNameWithMagnitude(getContext(), true, false);
            levelTextInfo = String.format(
                    getContext().getString(R.string.settings_weather_minim_level_text),
                    otherLevelText);
        }
        return levelTextInfo;
    }

    @Override
    protected int getLevelColor(int progressLevel) {
        EarthquakeMagnitude earthquakeMagnitude = EarthquakeMagnitude.fromProgressLevel(progressLevel);
        return earthquakeMagnitude.getColor(getContext());
    }
}
