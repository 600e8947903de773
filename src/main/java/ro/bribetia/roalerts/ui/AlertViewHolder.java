/*
 * Shows one regular alert as a card in the alert list. The adapter creates it for view type 0 and
 * calls loadFromAlertListItem on each bind to copy the item's icons, colour and texts into the
 * bound views.
 */
package ro.bribetia.roalerts.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ro.bribetia.roalerts.R;
import ro.bribetia.roalerts.TextUtils;
import ro.bribetia.roalerts.core.viewmodel.AlertListItem;
import ro.bribetia.roalerts.core.viewmodel.RegularAlertListItem;

public class AlertViewHolder extends ListItemViewHolder {

    /**
     * Filled by ButterKnife.bind in the constructor. The lookups throw if the card layout lacks
     * any of these ids.
     */
    @BindView(R.id.title_icon) public ImageView titleIcon;
    @BindView(R.id.title_text) public TextView titleText;
    @BindView(R.id.is_new_text) public TextView isNewText;
    @BindView(R.id.menu_button) public ImageButton menuButton;
    @BindView(R.id.events_text) public TextView eventsText;
    @BindView(R.id.time_info_icon) public ImageView timeInfoIcon;
    @BindView(R.id.date_info_text) public TextView dateInfoText;
    @BindView(R.id.time_info_text) public TextView timeInfoText;
    @BindView(R.id.nearest_place_text) public TextView nearestPlacesText;
    @BindView(R.id.places_icon) public ImageView places_icon;

    public AlertViewHolder(View v) {
        super(v);


        // view is the field the superclass set from v, so this binds against the card's root.
        ButterKnife.bind(this, view);
    }

    @Override
    public void loadFromAlertListItem(AlertListItem alertListItem)
    {
        // Only RegularAlertListItem is accepted; any other AlertListItem type throws
        // ClassCastException.
        RegularAlertListItem regAlertListItem = (RegularAlertListItem) alertListItem;

        titleIcon.setImageResource(regAlertListItem.getTitleIcon());
        // Tints the icon with the item's colour.
        titleIcon.setColorFilter(regAlertListItem.getColor());
        titleText.setText(regAlertListItem.getTitle());

        // GONE rather than INVISIBLE, so the label takes no space on cards that are not new.
        isNewText.setVisibility(regAlertListItem.isNew() ? View.VISIBLE: View.GONE);
        eventsText.setText(regAlertListItem.getEvents());
        timeInfoIcon.setImageResource(regAlertListItem.getTimeInfoIcon());
        timeInfoText.setText(regAlertListItem.getTimeInfo());
        // Holders are reused for other items, so the text is cleared explicitly; otherwise a card
        // without a date would keep the previous item's date.
        if (!TextUtils.isNullOrEmpty(regAlertListItem.getDateInfo())) {
            dateInfoText.setText(regAlertListItem.getDateInfo());
        } else {
            dateInfoText.setText("");
        }
        nearestPlacesText.setText(regAlertListItem.getPlacesText());
        places_icon.setImageResource(regAlertListItem.getPlacesIcon());
    }

    @Override
    public ImageButton getMenuButton() {
        return menuButton;
    }
}
