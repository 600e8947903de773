/*
 * Connects WeatherAlertDetailsActivity to its layout. After the base binding runs, the constructor
 * looks up each required view by id, stores it in the matching activity field, and attaches click
 * listeners that call the activity's handlers. The four clickable views are also kept in private
 * fields. unbind then clears the twelve view fields the constructor set and detaches those four
 * listeners.
 */
package ro.bribetia.roalerts.weather.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ro.bribetia.roalerts.R;
import ro.bribetia.roalerts.core.ui.AlertDetailsActivity_ViewBinding;

public class WeatherAlertDetailsActivity_ViewBinding<T extends WeatherAlertDetailsActivity> extends AlertDetailsActivity_ViewBinding<T> {
    public WeatherAlertDetailsActivity_ViewBinding(T target, View source) {
        super(target, source);

        // findRequiredViewAsType fails, naming the quoted field, when the id is missing or the
        // view has another type, so the layout must contain every id bound here.
        target.eventsText = Utils.findRequiredViewAsType(source, R.id.events_text, "field 'eventsText'", TextView.class);
        target.levelImage = Utils.findRequiredViewAsType(source, R.id.level_image, "field 'levelImage'", ImageView.class);
        target.levelText = Utils.findRequiredViewAsType(source, R.id.level_text, "field 'levelText'", TextView.class);
        target.summaryEventsText = Utils.findRequiredViewAsType(source, R.id.summary_events_text, "field 'summaryEventsText'", TextView.class);
        target.dateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'dateText'", TextView.class);
        target.typeText = Utils.findRequiredViewAsType(source, R.id.type_text, "field 'typeText'", TextView.class);
        target.intervalText = Utils.findRequiredViewAsType(source, R.id.interval_text, "field 'intervalText'", TextView.class);
        target.nearestPlacesText = Utils.findRequiredViewAsType(source, R.id.nearest_place_text, "field 'nearestPlacesText'", TextView.class);
        // The all-places button is both a field and a click target. It is found once as a View,
        // cast for the field, and kept for unbind.
        View view = Utils.findRequiredView(source, R.id.all_places_button, "field 'allPlacesButton' and method 'onAllPlacesButtonClick'");
        target.allPlacesButton = Utils.castView(view, R.id.all_places_button, "field 'allPlacesButton'", Button.class);
        view2131755273 = view;
        // The debouncing listener suppresses rapid repeat clicks. castParam turns the clicked View
        // into the Button argument that onAllPlacesButtonClick takes.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAllPlacesButtonClick(Utils.castParam(p0, "doClick", 0, "onAllPlacesButtonClick", 0));
            }
        });
        view = Utils.findRequiredView(source, R.id.original_button, "field 'originalButton' and method 'onOriginalButtonClick'");
        target.originalButton = Utils.castView(view, R.id.original_button, "field 'originalButton'", Button.class);
        view2131755275 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOriginalButtonClick();
            }
        });
        target.mapImage = Utils.findRequiredViewAsType(source, R.id.map_image, "field 'mapImage'", ImageView.class);
        target.originalDescriptionText = Utils.findRequiredViewAsType(source, R.id.original_description_text, "field 'originalDescriptionText'", TextView.class);
        // The date-details and link buttons have no activity fields, so only their listeners are
        // attached, but their views are still kept for unbind.
        view = Utils.findRequiredView(source, R.id.date_details_button, "method 'onDateDetailsButtonClick'");
        view2131755209 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDateDetailsButtonClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.link_button, "method 'onLinkButtonClick'");
        view2131755219 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLinkButtonClick();
            }
        });
    }

    @Override
    public void unbind() {
        // The target is taken into a local before the base unbind runs, and the rest of this
        // method works only through that local.
        WeatherAlertDetailsActivity target = this.target;
        super.unbind();

        target.eventsText = null;
        target.levelImage = null;
        target.levelText = null;
        target.summaryEventsText = null;
        target.dateText = null;
        target.typeText = null;
        target.intervalText = null;
        target.nearestPlacesText = null;
        target.allPlacesButton = null;
        target.originalButton = null;
        target.mapImage = null;
        target.originalDescriptionText = null;
        // Removing each listener drops the anonymous class that captured the activity, so these
        // views no longer keep a path to it.
        view2131755273.setOnClickListener(null);
        view2131755273 = null;
        view2131755275.setOnClickListener(null);
        view2131755275 = null;
        view2131755209.setOnClickListener(null);
        view2131755209 = null;
        view2131755219.setOnClickListener(null);
        view2131755219 = null;
    }

    /**
     * These four fields hold the all-places, original, date-details and link views, in that order,
     * from the constructor until unbind.
     */
    private View view2131755273;

    private View view2131755275;

    private View view2131755209;

    private View view2131755219;
}
