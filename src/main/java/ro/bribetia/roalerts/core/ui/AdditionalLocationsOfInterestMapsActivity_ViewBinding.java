/*
 * Connects the activity's layout to its fields and handlers. The constructor assigns the count
 * label and routes clicks on the select-none, cancel and OK buttons to their activity methods
 * through debouncing listeners. unbind undoes every binding, and calling it a second time throws
 * IllegalStateException.
 */
package ro.bribetia.roalerts.core.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ro.bribetia.roalerts.R;

public class AdditionalLocationsOfInterestMapsActivity_ViewBinding<T extends AdditionalLocationsOfInterestMapsActivity> implements Unbinder {
  protected T target;

  /**
   * The three button views are kept so unbind can detach their listeners.
   */
  private View view2131755166;

  private View view2131755168;

  private View view2131755169;

  public AdditionalLocationsOfInterestMapsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Required lookups, which fail when the view id is absent from the source layout.
    target.countText = Utils.findRequiredViewAsType(source, R.id.count_text, "field 'countText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.select_none_button, "method 'onSelectNoneButtonClick'");
    view2131755166 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectNoneButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onCancelButtonClick'");
    view2131755168 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'onOkButtonClick'");
    view2131755169 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOkButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end, which is how a repeated call is detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.countText = null;

    view2131755166.setOnClickListener(null);
    view2131755166 = null;
    view2131755168.setOnClickListener(null);
    view2131755168 = null;
    view2131755169.setOnClickListener(null);
    view2131755169 = null;

    this.target = null;
  }
}
