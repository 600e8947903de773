/*
 * Connects TravelAlertDetailsActivity's fields and click handlers to its inflated views, on top of
 * the base AlertDetailsActivity binding. The constructor looks up each view by id, sets the four
 * text fields and keeps the three button views. Each button gets a debouncing listener that calls
 * the matching activity method. unbind clears the fields and detaches the listeners.
 */
package ro.bribetia.roalerts.travel.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ro.bribetia.roalerts.R;
import ro.bribetia.roalerts.core.ui.AlertDetailsActivity_ViewBinding;

public class TravelAlertDetailsActivity_ViewBinding<T extends TravelAlertDetailsActivity> extends AlertDetailsActivity_ViewBinding<T> {
    /**
     * The button views are kept so unbind can detach their listeners.
     */
    private View view2131755209;

    private View view2131755219;

    private View view2131755213;

    public TravelAlertDetailsActivity_ViewBinding(final T target, View source) {
        super(target, source);

        // findRequiredViewAsType throws if the id is missing from the layout or the view is not a
        // TextView; the string argument names the field in that error.
        target.eventsText = Utils.findRequiredViewAsType(source, R.id.events_text, "field 'eventsText'", TextView.class);
        target.dateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'dateText'", TextView.class);
        target.countryText = Utils.findRequiredViewAsType(source, R.id.country_text, "field 'countryText'", TextView.class);
        target.levelText = Utils.findRequiredViewAsType(source, R.id.level_text, "field 'levelText'", TextView.class);

        View view = Utils.findRequiredView(source, R.id.date_details_button, "method 'onDateDetailsButtonClick'");
        view2131755209 = view;
        // DebouncingOnClickListener ignores a second click that arrives before the first has been
        // handled, so a double tap does not open two dialogs.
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
        T target = this.target;
        super.unbind();

        // Clearing the fields stops the activity from holding on to views after it is unbound.
        target.eventsText = null;
        target.dateText = null;
        target.countryText = null;
        target.levelText = null;

        // Removing the listeners breaks the link from each button back to the activity.
        view2131755209.setOnClickListener(null);
        view2131755209 = null;
        view2131755219.setOnClickListener(null);
        view2131755219 = null;
        view2131755213.setOnClickListener(null);
        view2131755213 = null;
    }
}
