/*
 * Maps a temperature reading to one of five bands, each pairing a color resource with an
 * IconGenerator marker style, so one value sets both the text color and the marker look.
 */
package ro.bribetia.roalerts.weatherstation.viewmodel;

import com.google.maps.android.ui.IconGenerator;

import ro.bribetia.roalerts.R;

public enum TemperatureColor {

    VeryCold(R.color.colorTemperatureVeryCold, IconGenerator.STYLE_PURPLE),
    Cold(R.color.colorTemperatureCold, IconGenerator.STYLE_BLUE),
    Normal(R.color.colorTemperatureNormal, IconGenerator.STYLE_GREEN),
    Hot(R.color.colorTemperatureHot, IconGenerator.STYLE_ORANGE),
    VeryHot(R.color.colorTemperatureVeryHot, IconGenerator.STYLE_RED);

    private int colorResId;
    private int iconStyle;

    TemperatureColor(int colorResId, int iconStyle) {
        this.colorResId = colorResId;
        this.iconStyle = iconStyle;
    }

    public int getColorResId() {
        return colorResId;
    }

    public int getIconStyle() {
        return iconStyle;
    }

    /**
     * Bands are checked from the coldest up, and each upper bound is exclusive. For example, -0.1
     * gives VeryCold, 0 and 14.9 give Cold, 15 gives Normal, 27 gives Hot, and 35 or more gives
     * VeryHot. NaN fails every comparison, so it also lands on VeryHot.
     */
    public static TemperatureColor fromTemperature(float temperature) {
        return temperature < 0f ? TemperatureColor.VeryCold :
                temperature < 15f ? TemperatureColor.Cold :
                        temperature < 27f ? TemperatureColor.Normal :
                                temperature < 35f ? TemperatureColor.Hot :
                                        TemperatureColor.VeryHot;
    }
}
