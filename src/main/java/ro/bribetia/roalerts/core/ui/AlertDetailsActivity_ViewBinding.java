package ro.bribetia.roalerts.core.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

/**
 * Base binding of the details screens. It only holds the target; each screen's binding binds its
 * own views and clears them after calling unbind here.
 */
public class AlertDetailsActivity_ViewBinding<T extends AlertDetailsActivity> implements Unbinder {
    protected T target;

    @UiThread
    public AlertDetailsActivity_ViewBinding(T target, View source) {
        this.target = target;
    }

    /**
     * The target is nulled here, so a second unbind fails with IllegalStateException.
     */
    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;
    }
}
