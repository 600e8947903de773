/*
 * Shows one weather alert in detail. createAlertDetail builds a WeatherAlertDetail from a local
 * id, and loadUITitle and loadUIDetails copy its values into the action bar and the bound views.
 * That detail is the state every click handler reads back through getAlertDetail. The buttons open
 * a date dialog and a list of all linked places, show or hide the source description, and open the
 * alert link.
 */
package ro.bribetia.roalerts.weather.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ro.bribetia.roalerts.ErrorHelper;
import ro.bribetia.roalerts.R;
import ro.bribetia.roalerts.core.model.AlertType;
import ro.bribetia.roalerts.core.ui.AlertDetailsActivity;
import ro.bribetia.roalerts.core.viewmodel.PlaceWithDistanceArrayList;
import ro.bribetia.roalerts.weather.WeatherAlertManagerHandler;
import ro.bribetia.roalerts.weather.model.WeatherAlert;
import ro.bribetia.roalerts.weather.model.WeatherAlertToPlace;
import ro.bribetia.roalerts.weather.viewmodel.PlaceListItem;
import ro.bribetia.roalerts.weather.viewmodel.PlaceWithDistance;
import ro.bribetia.roalerts.weather.viewmodel.WeatherAlertDetail;

public class WeatherAlertDetailsActivity extends AlertDetailsActivity<WeatherAlert, WeatherAlertDetail> {

    /**
     * WeatherAlertDetailsActivity_ViewBinding sets these view fields and its unbind sets them back
     * to null, so they are usable only between those two points.
     */
    @BindView(R.id.level_text)
    TextView levelText;
    @BindView(R.id.level_image)
    ImageView levelImage;
    @BindView(R.id.events_text)
    TextView eventsText;
    @BindView(R.id.summary_events_text)
    TextView summaryEventsText;
    @BindView(R.id.date_text)
    TextView dateText;
    @BindView(R.id.type_text)
    TextView typeText;
    @BindView(R.id.interval_text)
    TextView intervalText;
    @BindView(R.id.nearest_place_text)
    TextView nearestPlacesText;
    @BindView(R.id.all_places_button)
    Button allPlacesButton;
    @BindView(R.id.original_button)
    Button originalButton;
    @BindView(R.id.map_image)
    ImageView mapImage;
    @BindView(R.id.original_description_text)
    TextView originalDescriptionText;

    @Override
    protected AlertType getAlertType() {
        return AlertType.Weather;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.weather_alert_details_activity;
    }

    @Override
    protected WeatherAlertDetail createAlertDetail(int localId) {
        WeatherAlert weatherAlert = getAlertManagerHandler().load(localId);
        WeatherAlertManagerHandler weatherAlertManagerHandler = (WeatherAlertManagerHandler) getCompositeAlertsManager().getManagerHandler(AlertType.Weather);
        List<WeatherAlertToPlace> weatherAlertToPlaces = weatherAlertManagerHandler.queryWeatherAlertPlaces(weatherAlert);
        PlaceWithDistanceArrayList placeWithDistances = new PlaceWithDistanceArrayList(this, weatherAlertToPlaces);
        return new WeatherAlertDetail(this, weatherAlert, placeWithDistances);
    }

    @Override
    protected void loadUITitle(ActionBar actionBar) {
        actionBar.setTitle(getAlertDetail().getTitle());
        // The bar takes the alert's level color, the same color that tints the level image below.
        setBarColor(actionBar, getAlertDetail().getColor());
    }

    @Override
    protected void loadUIDetails() {
        levelImage.setColorFilter(getAlertDetail().getColor());
        levelText.setText(getAlertDetail().getLevelText());
        eventsText.setText(getAlertDetail().getEvents());
        summaryEventsText.setText(getAlertDetail().getSummaryEvents());
        dateText.setText(getAlertDetail().getDate());
        typeText.setText(getAlertDetail().getType());
        intervalText.setText(getAlertDetail().getInterval());
        nearestPlacesText.setText(getAlertDetail().getNearestPlacesText());
        // With no linked places the button is GONE, so the places dialog is never offered with an
        // empty list.
        if (getAlertDetail().getPlaces().size() > 0) {
            allPlacesButton.setVisibility(View.VISIBLE);
        } else {
            allPlacesButton.setVisibility(View.GONE);
        }
        // From API level N the one-argument fromHtml is deprecated, so newer devices pass the
        // legacy mode flag and older ones use the plain call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            originalDescriptionText.setText(Html.fromHtml(getAlertDetail().getOriginalDescription(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            originalDescriptionText.setText(Html.fromHtml(getAlertDetail().getOriginalDescription()));
        }
    }

    @OnClick(R.id.date_details_button)
    public void onDateDetailsButtonClick() {
        // OK and the back key both just cancel this dialog; nothing is saved.
        new AlertDialog.Builder(this)
                .setIcon(R.drawable.ic_today_black_24dp)
                .setTitle(R.string.details_date_title)
                .setMessage(getAlertDetail().getDateDetails())
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setCancelable(true)
                .create()
                .show();
    }

    @OnClick(R.id.all_places_button)
    public void onAllPlacesButtonClick(Button allPlacesButton) {
        try {
            ListView listView = new ListView(this);
            // Each place becomes one map through PlaceListItem.asDatum. SimpleAdapter copies its
            // "name" value into text1 and its "info" value into text2 of the built-in two-line
            // row, so a datum {name: A, info: B} shows A above B. The keys here must match the
            // ones asDatum uses.
            List<Map<String, String>> data = new ArrayList<Map<String, String>>();
            for (PlaceWithDistance placeWithDistance : getAlertDetail().getPlaces()) {
                PlaceListItem placeListItem = new PlaceListItem(this, placeWithDistance);
                data.add(placeListItem.asDatum());
            }
            SimpleAdapter adapter = new SimpleAdapter(this, data, android.R.layout.simple_list_item_2, new String[]{"name", "info"},
                    new int[]{android.R.id.text1, android.R.id.text2});
            listView.setAdapter(adapter);

            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.all_places_dialog_title))
                    .setView(listView)
                    .setCancelable(true)
                    .setNegativeButton(R.string.button_close, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Exception ex) {
            ErrorHelper.showExceptionMessageToUI(this, ex);
        }
    }

    @OnClick(R.id.original_button)
    public void onOriginalButtonClick() {
        try {
            // Any state other than VISIBLE, including INVISIBLE, counts as hidden, so one tap
            // makes the description VISIBLE.
            if (originalDescriptionText.getVisibility() == View.VISIBLE) {
                originalDescriptionText.setVisibility(View.GONE);
            } else {
                originalDescriptionText.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ErrorHelper.showExceptionMessageToUI(this, ex);
        }
    }

    @OnClick(R.id.link_button)
    public void onLinkButtonClick() {
        // The link string is parsed as is and handed to whichever activity handles ACTION_VIEW for
        // that URI.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getAlertDetail().getLink()));
        startActivity(browserIntent);
    }
}
