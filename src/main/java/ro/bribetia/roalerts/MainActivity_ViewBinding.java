/*
 * The constructor writes each found view straight into the activity's fields, so those fields must
 * be visible to this class. unbind() nulls all three fields and then the target, which keeps the
 * activity from holding the views after binding is cleared.
 */
package ro.bribetia.roalerts;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the main screen's drawer, navigation view and toolbar by id. unbind() may run only once; a
 * second call throws IllegalStateException.
 */
public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  public MainActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when source has no view with this id or the
    // view is not of the given type, so a layout missing any of the three ids stops construction.
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.drawerLayout = null;
    target.navigationView = null;
    target.toolbar = null;

    this.target = null;
  }
}
