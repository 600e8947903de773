/*
 * Filter that allows notifications only while the app-wide notification setting is on, whatever
 * the alert is.
 */
package ro.bribetia.roalerts.core.viewmodel;

import android.content.Context;

import ro.bribetia.roalerts.core.model.Alert;
import ro.bribetia.roalerts.preferences.Preferences;

public class NotificationsGloballyEnabledFilter<A extends Alert> extends NotificationFilter<A> {
    public NotificationsGloballyEnabledFilter(Context context) {
        super(context);
    }

    @Override
    public boolean shouldNotify(A alert) {
        // The alert argument is ignored, so every alert gets the same answer until the stored
        // preference changes.
        return Preferences.notificationsAreEnabled(getContext());
    }
}
