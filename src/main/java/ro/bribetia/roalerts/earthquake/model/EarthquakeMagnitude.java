/*
 * Sorts a float magnitude into eight ordered levels, each with an integer limit that a magnitude
 * must be below to fall in that level. Levels map to localized names, display colors and progress
 * positions 0 to 7 that follow declaration order. valueOf picks a level from a magnitude.
 * toProgressLevel and fromProgressLevel convert between a level and its position.
 * getNameWithMagnitude combines them to show a level's lower bound, which is the limit of the
 * level before it.
 */
package ro.bribetia.roalerts.earthquake.model;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import ro.bribetia.roalerts.R;
import ro.bribetia.roalerts.TextUtils;

public enum EarthquakeMagnitude {
    Micro(2),
    Low(3),
    Minor(4),
    Light(5),
    Moderate(6),
    Strong(7),
    Major(8),
    Great(10);

    /**
     * Exclusive upper bound; limits rise strictly in declaration order. Great's limit of 10 only
     * serves comparisons, since valueOf returns Great for anything at or above Major's 8.
     */
    private final int magnitudeLimit;

    private static final String TAG = "EarthquakeMagnitude";

    EarthquakeMagnitude(int magnitudeLimit) {
        this.magnitudeLimit = magnitudeLimit;
    }

    /**
     * Maps a magnitude value to the first level whose limit it is below.
     *
     * @return the corresponding EarthquakeMagnitude
     */
    public static EarthquakeMagnitude valueOf(float magnitude) {
        // Tests the limits in increasing order. For example, 4.7 fails the checks against 2, 3 and
        // 4 but is below 5, giving Light. Exactly 3.0 gives Minor, and 9.5 falls through to Great.
        // Negative values give Micro. NaN fails every comparison and also ends at Great.
        return (magnitude < Micro.magnitudeLimit) ? Micro :
                (magnitude < Low.magnitudeLimit) ? Low :
                        (magnitude < Minor.magnitudeLimit) ? Minor :
                                (magnitude < Light.magnitudeLimit) ? Light :
                                        (magnitude < Moderate.magnitudeLimit) ? Moderate :
                                                (magnitude < Strong.magnitudeLimit) ? Strong :
                                                        (magnitude < Major.magnitudeLimit) ? Major :
                                                                Great;
    }

    /**
     * Because limits increase with declaration order, this matches an ordinal comparison. For
     * example, Strong against Light checks 7 >= 5, which is true.
     */
    public boolean isHigherOrEqual(EarthquakeMagnitude other) {
        return this.magnitudeLimit >= other.magnitudeLimit;
    }

    /**
     * Each level has two string resources, and the feminine flag picks the alternate one.
     */
    public String getName(Context context, boolean upperCasedFirstLetter, boolean feminine) {
        int toTranslateStringId;

        switch (this) {
            case Micro:
                toTranslateStringId = feminine ? R.string.earthquake_level_micro_feminine : R.string.earthquake_level_micro;
                break;
            case Low:
                toTranslateStringId = feminine ? R.string.earthquake_level_low_feminine : R.string.earthquake_level_low;
                break;
            case Minor:
                toTranslateStringId = feminine ? R.string.earthquake_level_minor_feminine : R.string.earthquake_level_minor;
                break;
            case Light:
                toTranslateStringId = feminine ? R.string.earthquake_level_light_feminine : R.string.earthquake_level_light;
                break;
            case Moderate:
                toTranslateStringId = feminine ? R.string.earthquake_level_moderate_feminine : R.string.earthquake_level_moderate;
                break;
            case Strong:
                toTranslateStringId = feminine ? R.string.earthquake_level_strong_feminine : R.string.earthquake_level_strong;
                break;
            case Major:
                toTranslateStringId = feminine ? R.string.earthquake_level_major_feminine : R.string.earthquake_level_major;
                break;
            case Great:
                toTranslateStringId = feminine ? R.string.earthquake_level_great_feminine : R.string.earthquake_level_great;
                break;
            // Unreachable for the eight constants, but it lets the compiler see the id as always
            // assigned.
            default:
                toTranslateStringId = feminine ? R.string.earthquake_level_unknown_feminine : R.string.earthquake_level_unknown;
                break;
        }

        String str = context.getString(toTranslateStringId);

        // Capitalization is applied to the translated text, not to the resource key.
        if(upperCasedFirstLetter) str = TextUtils.capitalizeFirstCharacter(str);

        return str;
    }

    public String getNameWithMagnitude(Context context, boolean upperCasedFirstLetter, boolean feminine) {
        // A level's lower bound is the limit of the level one position below it. For Light,
        // position 3 gives fromProgressLevel(2), which is Minor with limit 4, so "4" is formatted
        // in. For Great, the bound is Major's 8.
        int level = EarthquakeMagnitude.toProgressLevel(this);
        String magnitudeAsString;

        // Micro has no level below it, so a fixed minimum text is used instead of a number.
        if(level == 0)
            magnitudeAsString = context.getString(R.string.earthquake_magnitude_degree_min);
        else
            magnitudeAsString = String.format(context.getString(R.string.earthquake_magnitude_degree), EarthquakeMagnitude.fromProgressLevel(level - 1).magnitudeLimit);

        return getName(context, upperCasedFirstLetter, feminine) +  " (" + magnitudeAsString + ")";
    }

    public int getColor(Context context) {
        int color;

        // Several levels share a color: Low and Minor are green, Strong, Major and Great are red,
        // and Micro uses the none color like the default.
        switch (this) {
            case Micro:
                color = ContextCompat.getColor(context, R.color.colorLevelNone);
                break;
            case Low:
                color = ContextCompat.getColor(context, R.color.colorLevelGreen);
                break;
            case Minor:
                color = ContextCompat.getColor(context, R.color.colorLevelGreen);
                break;
            case Light:
                color = ContextCompat.getColor(context, R.color.colorLevelYellow);
                break;
            case Moderate:
                color = ContextCompat.getColor(context, R.color.colorLevelOrange);
                break;
            case Strong:
                color = ContextCompat.getColor(context, R.color.colorLevelRed);
                break;
            case Major:
                color = ContextCompat.getColor(context, R.color.colorLevelRed);
                break;
            case Great:
                color = ContextCompat.getColor(context, R.color.colorLevelRed);
                break;
            default:
                color = ContextCompat.getColor(context, R.color.colorLevelNone);
                break;
        }

        return color;
    }

    /**
     * Returns the same number as ordinal() for every constant. A null argument throws in the
     * switch before the default branch is reached.
     */
    public static int toProgressLevel(EarthquakeMagnitude earthquakeMagnitude) {
        switch (earthquakeMagnitude) {
            case Micro:
                return 0;
            case Low:
                return 1;
            case Minor:
                return 2;
            case Light:
                return 3;
            case Moderate:
                return 4;
            case Strong:
                return 5;
            case Major:
                return 6;
            case Great:
                return 7;
            default:
                Log.e(TAG, "No such magnitude defined " + earthquakeMagnitude);
                return 0;
        }
    }

    /**
     * Inverse of toProgressLevel for 0 to 7. Any other value, such as -1 or 8, is logged and falls
     * back to Micro.
     */
    public static EarthquakeMagnitude fromProgressLevel(int progress) {
        switch (progress) {
            case 0:
                return Micro;
            case 1:
                return Low;
            case 2:
                return Minor;
            case 3:
                return Light;
            case 4:
                return Moderate;
            case 5:
                return Strong;
            case 6:
                return Major;
            case 7:
                return Great;
            default:
                Log.e(TAG, "No such level defined for progress " + progress);
                return Micro;
        }
    }
}
