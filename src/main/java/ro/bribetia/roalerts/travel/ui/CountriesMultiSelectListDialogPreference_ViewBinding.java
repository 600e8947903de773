/*
 * The found views are assigned directly on the preference's fields, so those fields must be
 * visible to this class. unbind() nulls all three fields and then the target, so a second unbind
 * throws IllegalStateException.
 */
package ro.bribetia.roalerts.travel.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ro.bribetia.roalerts.R;

/**
 * Binds the dialog's list and its two buttons. The preference sets the button listeners itself,
 * so unbind() only has fields to clear.
 */
public class CountriesMultiSelectListDialogPreference_ViewBinding<T extends CountriesMultiSelectListDialogPreference> implements Unbinder {
  protected T target;

  public CountriesMultiSelectListDialogPreference_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the dialog view has no view with this
    // id or the view is of another type, so both buttons must be Button views.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.selectAllButton = Utils.findRequiredViewAsType(source, R.id.select_all_button, "field 'selectAllButton'", Button.class);
    target.selectNoneButton = Utils.findRequiredViewAsType(source, R.id.select_none_button, "field 'selectNoneButton'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.selectAllButton = null;
    target.selectNoneButton = null;

    this.target = null;
  }
}
