/*
 * Base for a yes/no rule on whether one alert may raise a notification; subclasses read settings
 * through the context given at construction.
 */
package ro.bribetia.roalerts.core.viewmodel;

import android.content.Context;

import ro.bribetia.roalerts.core.model.Alert;

public abstract class NotificationFilter<A extends Alert> {
    private final Context context;

    public NotificationFilter(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Returns false to block the notification for this alert.
     */
    public abstract boolean shouldNotify(A alert);
}
