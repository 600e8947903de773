/*
 * Shows one earthquake alert on its own screen by filling in the base details activity's hooks for
 * alert type, layout, detail model, action bar and view contents. createAlertDetail builds an
 * EarthquakeAlertDetail from the stored alert. The load methods then copy its preformatted strings
 * and its color into the bound views. The three button handlers read that same detail through
 * getAlertDetail, so they rely on the detail already existing when a button is tapped.
 */
package ro.bribetia.roalerts.earthquake.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import ro.bribetia.roalerts.ErrorHelper;
import ro.bribetia.roalerts.R;
import ro.bribetia.roalerts.core.model.AlertType;
import ro.bribetia.roalerts.core.ui.AlertDetailsActivity;
import ro.bribetia.roalerts.earthquake.model.EarthquakeAlert;
import ro.bribetia.roalerts.earthquake.viewmodel.EarthquakeAlertDetail;
import ro.bribetia.roalerts.spatial.MapUtils;

public class EarthquakeAlertDetailsActivity extends AlertDetailsActivity<EarthquakeAlert, EarthquakeAlertDetail> {

    @BindView(R.id.level_text) TextView levelText;
    @BindView(R.id.magnitude_text) TextView magnitudeText;
    @BindView(R.id.magnitude_icon) ImageView magnitudeIcon;
    @BindView(R.id.date_text) TextView dateText;
    @BindView(R.id.region_text) TextView regionText;
    @BindView(R.id.coordinate_text) TextView coordinateText;
    @BindView(R.id.depth_text) TextView depthText;
    @BindView(R.id.nearby_text) TextView nearbyText;

    @Override
    protected AlertType getAlertType() {
        return AlertType.Earthquake;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.earthquake_alert_details_activity;
    }

    /**
     * No nearby-places list is passed, so the detail is built with null there.
     */
    @Override
    protected EarthquakeAlertDetail createAlertDetail(int localId) {
        // Loads the alert by its local id through the handler that the base class provides. The
        // resulting detail formats every text once, up front.
        EarthquakeAlert earthquakeAlert =
                getAlertManagerHandler().load(localId);
        return new EarthquakeAlertDetail(this, earthquakeAlert, null);
    }

    @Override
    protected void loadUITitle(ActionBar actionBar) {
        actionBar.setTitle(getAlertDetail().getTitle());
        // The action bar takes the magnitude color, the same color that tints the magnitude icon
        // below, so the header matches the level.
        actionBar.setBackgroundDrawable(new ColorDrawable(getAlertDetail().getColor()));
    }

    @Override
    protected void loadUIDetails() {
        // Each view receives a string that EarthquakeAlertDetail has already formatted; nothing is
        // computed here.
        levelText.setText(getAlertDetail().getMagnitudeLevel());
        magnitudeText.setText(getAlertDetail().getMagnitude());
        magnitudeIcon.setColorFilter(getAlertDetail().getColor());
        dateText.setText(getAlertDetail().getDate());
        regionText.setText(getAlertDetail().getRegion());
        coordinateText.setText(getAlertDetail().getCoordinateText());
        depthText.setText(getAlertDetail().getDepth());
        nearbyText.setText(getAlertDetail().getNearby());
    }

    @OnClick(R.id.date_details_button)
    public void onDateDetailsButtonClick() {
        // The dialog shows the publish, server-received and device-received times that dateDetails
        // combines. OK only cancels the dialog, and because it is cancelable, back or an outside
        // tap closes it too.
        new AlertDialog.Builder(this)
                .setIcon(R.drawable.ic_today_black_24dp)
                .setTitle(R.string.details_date_title)
                .setMessage(getAlertDetail().getDateDetails())
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setCancelable(true)
                .create().show();
    }

    @OnClick(R.id.map_button)
    public void onMapButtonClick() {
        try {
            // Opens an external map app at the alert's coordinate, with 10 passed as the third
            // argument. Any exception is shown to the user rather than ending the screen.
            MapUtils.openMapAppToCoordinate(this, getAlertDetail().getCoordinate(), 10);
        } catch (Exception ex) {
            ErrorHelper.showExceptionMessageToUI(this, ex);
        }
    }

    @OnClick(R.id.link_button)
    public void onLinkButtonClick() {
        try {
            // Opens the detail's fixed link in whatever app handles ACTION_VIEW. If parsing or
            // starting fails, for example with ActivityNotFoundException when no app can open it,
            // ErrorHelper shows the message instead.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getAlertDetail().getLink()));
            startActivity(browserIntent);
        } catch (Exception ex) {
            ErrorHelper.showExceptionMessageToUI(this, ex);
        }
    }

}
