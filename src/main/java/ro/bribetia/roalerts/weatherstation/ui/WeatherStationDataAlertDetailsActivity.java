/*
 * Shows the details of one weather-station reading. It overrides the hooks of
 * AlertDetailsActivity: the alert type, the layout, building a WeatherStationDataAlertDetail from
 * an alert loaded by local id, then filling the title bar and the bound views from that detail.
 * The view fields are assigned by WeatherStationDataAlertDetailsActivity_ViewBinding and cleared
 * by its unbind. Wind direction and snow depth are optional. A missing wind direction hides the
 * arrow, and a missing snow depth removes the whole snow block. Two buttons open the reading's web
 * link and the stations map.
 */
package ro.bribetia.roalerts.weatherstation.ui;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import ro.bribetia.roalerts.ErrorHelper;
import ro.bribetia.roalerts.R;
import ro.bribetia.roalerts.core.model.AlertType;
import ro.bribetia.roalerts.core.ui.AlertDetailsActivity;
import ro.bribetia.roalerts.weatherstation.model.WeatherStationDataAlert;
import ro.bribetia.roalerts.weatherstation.viewmodel.WeatherStationDataAlertDetail;

public class WeatherStationDataAlertDetailsActivity
        extends AlertDetailsActivity<WeatherStationDataAlert, WeatherStationDataAlertDetail> {
    /**
     * Each view field stays null until the binding class assigns it and becomes null again after
     * unbind, so it is only usable between those two points.
     */
    @BindView(R.id.station_name_text) TextView stationNameText;
    @BindView(R.id.pub_date_text) TextView pubDateText;
    @BindView(R.id.temperature_text) TextView temperatureText;
    @BindView(R.id.info_icon) ImageView infoIcon;
    @BindView(R.id.nebulosity_text) TextView nebulosityText;
    @BindView(R.id.event_text) TextView eventText;
    @BindView(R.id.wind_speed_text) TextView windSpeedText;
    @BindView(R.id.wind_direction_icon) ImageView windDirectionIcon;
    @BindView(R.id.wind_direction_text) TextView windDirectionText;
    @BindView(R.id.wind_info_text) TextView windInfoText;
    @BindView(R.id.humidity_text) TextView humidityText;
    @BindView(R.id.pressure_text) TextView pressureText;
    @BindView(R.id.pressure_trend_icon) ImageView pressureTrendIcon;
    @BindView(R.id.snow_label) TextView snowLabel;
    @BindView(R.id.snow_text) TextView snowText;
    @BindView(R.id.snow_unit_label) TextView snowUnitLabel;
    @BindView(R.id.snow_info_text) TextView snowInfoText;

    @Override
    protected AlertType getAlertType() {
        // Names the alert kind for the base details screen.
        return AlertType.WeatherStation;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.weather_station_data_alert_details_activity;
    }

    @Override
    protected WeatherStationDataAlertDetail createAlertDetail(int localId) {
        // Loads the stored alert by its local id through the base class's manager handler, then
        // wraps it with this activity in the detail object that all getters below read from.
        WeatherStationDataAlert alert = getAlertManagerHandler().load(localId);
        return new WeatherStationDataAlertDetail(this, alert);
    }

    @Override
    protected void loadUITitle(ActionBar actionBar) {
        actionBar.setTitle(getAlertDetail().getTitle());
        // The same detail colour tints the bar here and the temperature text below, so the two
        // always match.
        setBarColor(actionBar, getAlertDetail().getColor());
    }

    @Override
    protected void loadUIDetails() {
        stationNameText.setText(getAlertDetail().getStationName());
        pubDateText.setText(getAlertDetail().getPubDate());
        temperatureText.setText(getAlertDetail().getTemperature());
        temperatureText.setTextColor(getAlertDetail().getColor());
        // The detail's icon value supplies a drawable resource id, which ContextCompat resolves
        // for this context.
        infoIcon.setImageDrawable(ContextCompat.getDrawable(this, getAlertDetail().getIcon().getDrawableResourceId()));

        nebulosityText.setText(getAlertDetail().getNebulosity());
        eventText.setText(getAlertDetail().getEvents());

        windSpeedText.setText(getAlertDetail().getWindSpeed());
        windDirectionText.setText(getAlertDetail().getWindDirectionText());
        // Only the arrow depends on a direction being present; the direction text is set either
        // way. INVISIBLE keeps the arrow's space, so the wind row does not shift when the
        // direction is missing.
        if (getAlertDetail().getWindDirection() != null) {
            windDirectionIcon.setVisibility(View.VISIBLE);
            // The direction value gives the angle the arrow image is turned by.
            windDirectionIcon.setRotation(getAlertDetail().getWindDirection().getRotation());
        } else {
            windDirectionIcon.setVisibility(View.INVISIBLE);
        }
        windInfoText.setText(getAlertDetail().getWindInfo());

        humidityText.setText(getAlertDetail().getHumidity());

        pressureText.setText(getAlertDetail().getPressure());
        // Unlike wind direction, this is not null-checked, so getPressureTrend must return a value
        // for every alert shown here.
        pressureTrendIcon
                .setImageDrawable(ContextCompat.getDrawable(this, getAlertDetail().getPressureTrend().getDrawableResourceId()));

        // The label, value, unit and info views are switched together. GONE also frees their
        // space, so a station without a snow depth shows no empty snow row.
        if (getAlertDetail().getSnowDepth() != null) {
            snowText.setText(getAlertDetail().getSnowDepth());
            snowInfoText.setText(getAlertDetail().getSnowInfo());

            snowText.setVisibility(View.VISIBLE);
            snowInfoText.setVisibility(View.VISIBLE);
            snowLabel.setVisibility(View.VISIBLE);
            snowUnitLabel.setVisibility(View.VISIBLE);
        } else {
            snowText.setVisibility(View.GONE);
            snowInfoText.setVisibility(View.GONE);
            snowLabel.setVisibility(View.GONE);
            snowUnitLabel.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.link_button)
    public void onLinkButtonClick() {
        try {
            // Any failure in parsing or launching the link, such as no app handling ACTION_VIEW
            // for it, is shown to the user instead of ending the screen.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getAlertDetail().getLink()));
            startActivity(browserIntent);
        } catch (Exception ex) {
            ErrorHelper.showExceptionMessageToUI(this, ex);
        }
    }

    @OnClick(R.id.map_button)
    public void onMapButtonClick() {
        try {
            // Opens the map without extras; the map screen picks its own camera position.
            Intent mapIntent = new Intent(this, WeatherStationsMapActivity.class);
            startActivity(mapIntent);
        } catch (Exception ex) {
            ErrorHelper.showExceptionMessageToUI(this, ex);
        }
    }
}
