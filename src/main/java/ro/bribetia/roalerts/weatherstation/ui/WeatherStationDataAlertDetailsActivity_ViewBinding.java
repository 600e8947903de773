/*
 * Connects the details activity's view fields and its two button handlers to the inflated layout,
 * and undoes this in unbind. The constructor first runs the base binding for the same target and
 * source. It then looks up each subclass view by id and attaches debounced click listeners to the
 * link and map buttons. It keeps both button views in fields so that unbind can detach their
 * listeners after nulling every field it set.
 */
package ro.bribetia.roalerts.weatherstation.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ro.bribetia.roalerts.R;
import ro.bribetia.roalerts.core.ui.AlertDetailsActivity_ViewBinding;

public class WeatherStationDataAlertDetailsActivity_ViewBinding<T extends WeatherStationDataAlertDetailsActivity>
        extends AlertDetailsActivity_ViewBinding<T> {
    /**
     * Holds the link button so unbind can remove its listener; view2131755213 holds the map button
     * in the same way.
     */
    private View view2131755219;
    private View view2131755213;

    public WeatherStationDataAlertDetailsActivity_ViewBinding(final T target, View source) {
        // Runs the base binding for the same target and source before the subclass fields below
        // are bound.
        super(target, source);

        // Each lookup throws if source has no view with that id or the view is not of the stated
        // class. The quoted text names the field in that error.
        target.stationNameText = Utils.findRequiredViewAsType(source, R.id.station_name_text, "field 'stationNameText'", TextView.class);
        target.pubDateText = Utils.findRequiredViewAsType(source, R.id.pub_date_text, "field 'pubDateText'", TextView.class);
        target.temperatureText = Utils.findRequiredViewAsType(source, R.id.temperature_text, "field 'temperatureText'", TextView.class);
        target.infoIcon = Utils.findRequiredViewAsType(source, R.id.info_icon, "field 'infoIcon'", ImageView.class);
        target.nebulosityText = Utils.findRequiredViewAsType(source, R.id.nebulosity_text, "field 'nebulosityText'", TextView.class);
        target.eventText = Utils.findRequiredViewAsType(source, R.id.event_text, "field 'eventText'", TextView.class);
        target.windSpeedText = Utils.findRequiredViewAsType(source, R.id.wind_speed_text, "field 'windSpeedText'", TextView.class);
        target.windDirectionIcon = Utils.findRequiredViewAsType(source, R.id.wind_direction_icon, "field 'windDirectionIcon'", ImageView.class);
        target.windDirectionText = Utils.findRequiredViewAsType(source, R.id.wind_direction_text, "field 'windDirectionText'", TextView.class);
        target.windInfoText = Utils.findRequiredViewAsType(source, R.id.wind_info_text, "field 'windInfoText'", TextView.class);
        target.humidityText = Utils.findRequiredViewAsType(source, R.id.humidity_text, "field 'humidityText'", TextView.class);
        target.pressureText = Utils.findRequiredViewAsType(source, R.id.pressure_text, "field 'pressureText'", TextView.class);
        target.pressureTrendIcon = Utils.findRequiredViewAsType(source, R.id.pressure_trend_icon, "field 'pressureTrendIcon'", ImageView.class);
        target.snowLabel = Utils.findRequiredViewAsType(source, R.id.snow_label, "field 'snowLabel'", TextView.class);
        target.snowText = Utils.findRequiredViewAsType(source, R.id.snow_text, "field 'snowText'", TextView.class);
        target.snowUnitLabel = Utils.findRequiredViewAsType(source, R.id.snow_unit_label, "field 'snowUnitLabel'", TextView.class);
        target.snowInfoText = Utils.findRequiredViewAsType(source, R.id.snow_info_text, "field 'snowInfoText'", TextView.class);

        View view = Utils.findRequiredView(source, R.id.link_button, "method 'onLinkButtonClick'");
        view2131755219 = view;
        // ButterKnife's debouncing listener ignores further clicks until the current one has been
        // handled, so a quick double tap opens the link once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLinkButtonClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.map_button, "method 'onMapButtonClick'");
        view2131755213 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMapButtonClick();
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied before super.unbind(), which may clear the shared field, so the
        // nulling below still reaches the activity.
        T target = this.target;
        super.unbind();

        target.stationNameText = null;
        target.pubDateText = null;
        target.temperatureText = null;
        target.infoIcon = null;
        target.nebulosityText = null;
        target.eventText = null;
        target.windSpeedText = null;
        target.windDirectionIcon = null;
        target.windDirectionText = null;
        target.windInfoText = null;
        target.humidityText = null;
        target.pressureText = null;
        target.pressureTrendIcon = null;
        target.snowLabel = null;
        target.snowText = null;
        target.snowUnitLabel = null;
        target.snowInfoText = null;

        // Removing the listeners drops the anonymous classes that reference the activity; the
        // button views are then released as well.
        view2131755219.setOnClickListener(null);
        view2131755219 = null;
        view2131755213.setOnClickListener(null);
        view2131755213 = null;
    }
}
