package ro.bribetia.roalerts.weatherstation.viewmodel;

import ro.bribetia.roalerts.R;

public enum TemperatureColor {

    VeryCold(R.color.colorTemperatureVeryCold, 6),
    Cold(R.color.colorTemperatureCold, 4),
    Normal(R.color.colorTemperatureNormal, 5),
    Hot(R.color.colorTemperatureHot, 7),
    VeryHot(R.color.colorTemperatureVeryHot, 3);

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
     * Bands are half-open: each bound belongs to the next band up, so 15.0 gives Normal, 27.0 Hot,
     * 35.0 VeryHot and -0.1 VeryCold. NaN fails every comparison and lands on VeryHot.
     */
    public static TemperatureColor fromTemperature(float temperature) {
        return temperature < 0f ? TemperatureColor.VeryCold :
                temperature < 15f ? TemperatureColor.Cold :
                        temperature < 27f ? TemperatureColor.Normal :
                                temperature < 35f ? TemperatureColor.Hot :
                                        TemperatureColor.VeryHot;
    }
}
