/*
 * Connects the earthquake details screen to its layout. After the base binding runs, the
 * constructor looks up each required view, stores it in the activity's fields and wires three
 * buttons to the activity's click methods. unbind reverses this by clearing those fields and
 * detaching the listeners, so the binding keeps no views once the screen is torn down.
 */
package ro.bribetia.roalerts.earthquake.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ro.bribetia.roalerts.R;
import ro.bribetia.roalerts.core.ui.AlertDetailsActivity_ViewBinding;

public class EarthquakeAlertDetailsActivity_ViewBinding<T extends EarthquakeAlertDetailsActivity> extends AlertDetailsActivity_ViewBinding<T> {

  private View dateDetailsButton;
  private View mapButton;
  private View linkButton;

  public EarthquakeAlertDetailsActivity_ViewBinding(T target, View source) {
    super(target, source);

    // findRequiredViewAsType fails with the quoted field name in its message if the id is missing
    // or the view is of another type. Layout changes must therefore keep these ids and widget
    // types.
    target.levelText = Utils.findRequiredViewAsType(source, R.id.level_text, "field 'levelText'",
        TextView.class);
    target.magnitudeText = Utils.findRequiredViewAsType(source, R.id.magnitude_text,
        "field 'magnitudeText'", TextView.class);
    target.magnitudeIcon = Utils.findRequiredViewAsType(source, R.id.magnitude_icon,
        "field 'magnitudeIcon'", ImageView.class);
    target.dateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'dateText'",
        TextView.class);
    target.regionText = Utils.findRequiredViewAsType(source, R.id.region_text,
        "field 'regionText'", TextView.class);
    target.coordinateText = Utils.findRequiredViewAsType(source, R.id.coordinate_text,
        "field 'coordinateText'", TextView.class);
    target.depthText = Utils.findRequiredViewAsType(source, R.id.depth_text, "field 'depthText'",
        TextView.class);
    target.nearbyText = Utils.findRequiredViewAsType(source, R.id.nearby_text, "field 'nearbyText'",
        TextView.class);
    // The button views are kept in fields only so that unbind can detach their listeners later.
    View view;
    view = Utils.findRequiredView(source, R.id.date_details_button,
        "method 'onDateDetailsButtonClick'");
    dateDetailsButton = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap does not open two
    // dialogs or launch two external apps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateDetailsButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.map_button, "method 'onMapButtonClick'");
    mapButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMapButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.link_button, "method 'onLinkButtonClick'");
    linkButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLinkButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    // target is copied into a local before super.unbind(), which may clear the base reference, so
    // the fields below can still be reset.
    T target = this.target;
    super.unbind();

    target.levelText = null;
    target.magnitudeText = null;
    target.magnitudeIcon = null;
    target.dateText = null;
    target.regionText = null;
    target.coordinateText = null;
    target.depthText = null;
    target.nearbyText = null;

    // Each listener captures target, so it is removed before the view reference is dropped; this
    // keeps the views from holding the activity after unbinding.
    dateDetailsButton.setOnClickListener(null);
    dateDetailsButton = null;
    mapButton.setOnClickListener(null);
    mapButton = null;
    linkButton.setOnClickListener(null);
    linkButton = null;
  }
}
