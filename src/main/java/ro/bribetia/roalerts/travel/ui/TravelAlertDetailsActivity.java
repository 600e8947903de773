/*
 * Detail screen for one travel alert, built on the generic AlertDetailsActivity. It supplies the
 * travel alert type, its layout and a TravelAlertDetail loaded by local id, then fills the action
 * bar and the text views from that detail. Button handlers show a date-details dialog, open the
 * alert's link in a browser, or open a map app searched by country. Failures in the link and map
 * handlers are shown through ErrorHelper.
 */
package ro.bribetia.roalerts.travel.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import ro.bribetia.roalerts.ErrorHelper;
import ro.bribetia.roalerts.R;
import ro.bribetia.roalerts.core.model.AlertType;
import ro.bribetia.roalerts.core.ui.AlertDetailsActivity;
import ro.bribetia.roalerts.spatial.MapUtils;
import ro.bribetia.roalerts.travel.model.TravelAlert;
import ro.bribetia.roalerts.travel.viewmodel.TravelAlertDetail;

public class TravelAlertDetailsActivity extends AlertDetailsActivity<TravelAlert, TravelAlertDetail> {

    @Override
    protected AlertType getAlertType() {
        return AlertType.Travel;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.travel_alert_details_activity;
    }

    @Override
    protected TravelAlertDetail createAlertDetail(int localId) {
        // Loads the stored alert by local id through the base class's manager handler and wraps it
        // with this activity as the context; the third argument is passed as null.
        TravelAlert alert = getAlertManagerHandler().load(localId);
        return new TravelAlertDetail(this, alert, null);
    }

    @Override
    protected void loadUITitle(ActionBar supportActionBar) {
        supportActionBar.setTitle(getAlertDetail().getTitle());
        // The action bar background takes the detail's color, so its look follows the alert level.
        supportActionBar.setBackgroundDrawable(new ColorDrawable(getAlertDetail().getColor()));
    }

    @Override
    protected void loadUIDetails() {
        eventsText.setText(getAlertDetail().getEvents());
        dateText.setText(getAlertDetail().getDate());
        countryText.setText(getAlertDetail().getCountry());
        levelText.setText(getAlertDetail().getLevel());
    }

    @BindView(R.id.events_text)
    TextView eventsText;

    @BindView(R.id.date_text)
    TextView dateText;

    @OnClick(R.id.date_details_button)
    public void onDateDetailsButtonClick() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog closes from the back button or OK, and OK only cancels it.
        builder.setIcon(R.drawable.ic_today_black_24dp)
                .setTitle(R.string.details_date_title)
                .setMessage(getAlertDetail().getDateDetails())
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        /* User clicked OK button */
                        dialog.cancel();
                    }
                })
                .setCancelable(true)
                .create()
                .show();
    }

    @OnClick(R.id.link_button)
    public void onLinkButtonClick() {
        try {
            // If no app can handle the link, startActivity throws ActivityNotFoundException, which
            // is caught here and shown to the user.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getAlertDetail().getLink()));
            startActivity(browserIntent);
        } catch (Exception ex) {
            ErrorHelper.showExceptionMessageToUI(this, ex);
        }
    }

    @OnClick(R.id.map_button)
    public void onMapButtonClick() {
        try {
            // Searches the map app by the country text that is also shown in countryText, passing
            // 5 through to MapUtils.
            MapUtils.openMapAppToQuery(this, getAlertDetail().getCountry(), 5);
        } catch (Exception ex) {
            ErrorHelper.showExceptionMessageToUI(this, ex);
        }
    }

    @BindView(R.id.country_text)
    TextView countryText;

    @BindView(R.id.level_text)
    TextView levelText;

}
