/*
 * A list row for a weather-station alert. The constructor binds the five public view fields with
 * ButterKnife. loadFromAlertListItem copies the icon, title, time info and station name from the
 * list item into them. getMenuButton hands the row's menu button to the shared list code.
 */
package ro.bribetia.roalerts.weatherstation.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ro.bribetia.roalerts.R;
import ro.bribetia.roalerts.core.viewmodel.AlertListItem;
import ro.bribetia.roalerts.ui.ListItemViewHolder;
import ro.bribetia.roalerts.weatherstation.viewmodel.WeatherStationDataAlertListItem;

public class WeatherStationDataViewHolder extends ListItemViewHolder {
    @BindView(R.id.info_icon)
    public ImageView infoIcon;
    @BindView(R.id.info_text)
    public TextView infoText;
    @BindView(R.id.station_name_text)
    public TextView stationNameText;
    @BindView(R.id.time_info_text)
    public TextView timeInfoText;
    @BindView(R.id.menu_button)
    public ImageButton menuButton;

    public WeatherStationDataViewHolder(final View v) {
        super(v);
        // Binding must happen here, before loadFromAlertListItem is called, or every field is
        // still null.
        ButterKnife.bind(this, v);
    }

    @Override
    public void loadFromAlertListItem(AlertListItem alertListItem) {
        // The cast throws ClassCastException for any other list item type, so this holder must
        // only be paired with WeatherStationDataAlertListItem.
        WeatherStationDataAlertListItem wsdAlertListItem = (WeatherStationDataAlertListItem)alertListItem;
        // Here getIcon yields a drawable resource id directly, so setImageResource is enough.
        infoIcon.setImageResource(wsdAlertListItem.getIcon());
        infoText.setText(wsdAlertListItem.getTitle());
        timeInfoText.setText(wsdAlertListItem.getTimeInfo());
        stationNameText.setText(wsdAlertListItem.getStation());
    }

    @Override
    public ImageButton getMenuButton() {
        return menuButton;
    }
}
