/*
 * Fills WeatherStationDataViewHolder's five public view fields from the row view and clears them
 * again in unbind. The constructor keeps the target, and unbind uses a null target to tell that
 * the bindings are already cleared.
 */
package ro.bribetia.roalerts.weatherstation.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ro.bribetia.roalerts.R;

public class WeatherStationDataViewHolder_ViewBinding<T extends WeatherStationDataViewHolder> implements Unbinder {
  protected T target;

  public WeatherStationDataViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if the id is missing from the row or the view
    // has another class.
    target.infoIcon = Utils.findRequiredViewAsType(source, R.id.info_icon, "field 'infoIcon'", ImageView.class);
    target.infoText = Utils.findRequiredViewAsType(source, R.id.info_text, "field 'infoText'", TextView.class);
    target.stationNameText = Utils.findRequiredViewAsType(source, R.id.station_name_text, "field 'stationNameText'", TextView.class);
    target.timeInfoText = Utils.findRequiredViewAsType(source, R.id.time_info_text, "field 'timeInfoText'", TextView.class);
    target.menuButton = Utils.findRequiredViewAsType(source, R.id.menu_button, "field 'menuButton'", ImageButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails fast here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.infoIcon = null;
    target.infoText = null;
    target.stationNameText = null;
    target.timeInfoText = null;
    target.menuButton = null;

    // Dropping the target makes this binding single-use.
    this.target = null;
  }
}
