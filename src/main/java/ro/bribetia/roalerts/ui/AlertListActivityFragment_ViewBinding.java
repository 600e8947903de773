/*
 * Binds the alert list fragment's views from its layout and routes the archive and preferences
 * buttons to the fragment's click handlers. The constructor fills the target's view fields and
 * attaches listeners, keeping the two clicked views so unbind can detach them. unbind must run
 * once, after binding; a second call throws.
 */
package ro.bribetia.roalerts.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ro.bribetia.roalerts.R;

public class AlertListActivityFragment_ViewBinding<T extends AlertListActivityFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener set on this view.
   */
  private View archiveAlertsButtonView;

  private View preferencesButtonView;

  /**
   * Each lookup throws if the id is missing or the view has a different type, so a layout without
   * any of these ids fails at bind time.
   */
  public AlertListActivityFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.emptyFrame = Utils.findRequiredViewAsType(source, R.id.empty_frame, "field 'emptyFrame'", LinearLayout.class);
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'emptyText'", TextView.class);
    target.warningText = Utils.findRequiredViewAsType(source, R.id.warning_text, "field 'warningText'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    View view;
    // A single lookup serves both the olderAlertsButton field and the click handler, so both refer
    // to the same view.
    view = Utils.findRequiredView(source, R.id.archive_alerts_button, "field 'olderAlertsButton' and method 'onArchiveAlertsButtonClick'");
    target.olderAlertsButton = Utils.castView(view, R.id.archive_alerts_button, "field 'olderAlertsButton'", Button.class);
    archiveAlertsButtonView = view;
    // DebouncingOnClickListener drops clicks that arrive while an earlier click is still being
    // handled, so a double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onArchiveAlertsButtonClick();
      }
    });
    target.backgroundIcon = Utils.findRequiredViewAsType(source, R.id.background_icon, "field 'backgroundIcon'", ImageView.class);
    // This view only gets a click listener; the fragment holds no field for it.
    view = Utils.findRequiredView(source, R.id.preferences_button, "method 'onPreferencesButtonClick'");
    preferencesButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreferencesButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.emptyFrame = null;
    target.emptyText = null;
    target.warningText = null;
    target.recyclerView = null;
    target.olderAlertsButton = null;
    target.backgroundIcon = null;

    // Removing the listeners drops the anonymous classes that still hold the fragment through the
    // captured target.
    archiveAlertsButtonView.setOnClickListener(null);
    archiveAlertsButtonView = null;
    preferencesButtonView.setOnClickListener(null);
    preferencesButtonView = null;

    this.target = null;
  }
}
