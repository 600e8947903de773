/*
 * List of notification filters that acts as one combined filter: an alert passes only if every
 * filter in it passes.
 */
package ro.bribetia.roalerts.core.viewmodel;

import java.util.ArrayList;

import ro.bribetia.roalerts.core.model.Alert;

public class NotificationFilterArrayList<A extends Alert> extends ArrayList<NotificationFilter<A>> {
    /**
     * Stops at the first filter that returns false, so later filters are not called; an empty list
     * returns true.
     */
    public boolean shouldNotifyAllTrueFor(A alert) {
        for (NotificationFilter<A> nf : this) {
            if (!nf.shouldNotify(alert)) {
                return false;
            }
        }
        return true;
    }
}
