/*
 * Maps each weather icon name to a drawable. Stored alerts keep the icon as its constant name, and
 * fromName turns that name back into a constant, falling back to None. None reuses the
 * SunAndClouds drawable, so an unknown name looks the same as the mapper's default icon.
 */
package ro.bribetia.roalerts.weatherstation.model;

import ro.bribetia.roalerts.R;

public enum WeatherEventIcon {
    Sun(R.drawable.ic_weather_icon_sun_24dp),
    Cloud(R.drawable.ic_weather_icon_cloud_24dp),
    SunAndClouds(R.drawable.ic_weather_icon_sun_and_cloud_24dp),
    Hail(R.drawable.ic_weahter_icon_hail_24dp),
    Lighting(R.drawable.ic_weather_icon_lighting_24dp),
    Wind(R.drawable.ic_weather_icon_wind_24dp),
    Snow(R.drawable.ic_weather_icon_snow_24dp),
    Sleet(R.drawable.ic_weather_icon_sail_24dp),
    Rain(R.drawable.ic_weather_icon_rain_24dp),
    Fog(R.drawable.ic_weather_icon_fog_24dp),
    None(R.drawable.ic_weather_icon_sun_and_cloud_24dp),;

    final int drawableResourceId;

    WeatherEventIcon(int drawableResourceId) {
        this.drawableResourceId = drawableResourceId;
    }

    public int getDrawableResourceId() {
        return drawableResourceId;
    }

    /**
     * The constant with exactly this name, or None for a name that matches none, such as an icon
     * newer than this app.
     */
    public static WeatherEventIcon fromName(String name) {
        // Scans linearly with exact, case-sensitive equals; a null name matches no constant and
        // also yields None.
        for (WeatherEventIcon icon : values()) {
            if (icon.name().equals(name)) {
                return icon;
            }
        }
        return None;
    }
}
