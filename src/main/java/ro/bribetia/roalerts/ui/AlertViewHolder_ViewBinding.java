/*
 * Binds AlertViewHolder's ten view fields to views in the card layout by id and clears them again
 * in unbind. unbind may be called only once after construction.
 */
package ro.bribetia.roalerts.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ro.bribetia.roalerts.R;

public class AlertViewHolder_ViewBinding<T extends AlertViewHolder> implements Unbinder {
  protected T target;

  /**
   * Each required lookup throws with the quoted field name if the id is missing or the view type
   * differs.
   */
  public AlertViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.titleIcon = Utils.findRequiredViewAsType(source, R.id.title_icon, "field 'titleIcon'", ImageView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.isNewText = Utils.findRequiredViewAsType(source, R.id.is_new_text, "field 'isNewText'", TextView.class);
    target.menuButton = Utils.findRequiredViewAsType(source, R.id.menu_button, "field 'menuButton'", ImageButton.class);
    target.eventsText = Utils.findRequiredViewAsType(source, R.id.events_text, "field 'eventsText'", TextView.class);
    target.timeInfoIcon = Utils.findRequiredViewAsType(source, R.id.time_info_icon, "field 'timeInfoIcon'", ImageView.class);
    target.dateInfoText = Utils.findRequiredViewAsType(source, R.id.date_info_text, "field 'dateInfoText'", TextView.class);
    target.timeInfoText = Utils.findRequiredViewAsType(source, R.id.time_info_text, "field 'timeInfoText'", TextView.class);
    target.nearestPlacesText = Utils.findRequiredViewAsType(source, R.id.nearest_place_text, "field 'nearestPlacesText'", TextView.class);
    target.places_icon = Utils.findRequiredViewAsType(source, R.id.places_icon, "field 'places_icon'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means the bindings were already cleared, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleIcon = null;
    target.titleText = null;
    target.isNewText = null;
    target.menuButton = null;
    target.eventsText = null;
    target.timeInfoIcon = null;
    target.dateInfoText = null;
    target.timeInfoText = null;
    target.nearestPlacesText = null;
    target.places_icon = null;

    // Releases the holder so this binding no longer references it.
    this.target = null;
  }
}
