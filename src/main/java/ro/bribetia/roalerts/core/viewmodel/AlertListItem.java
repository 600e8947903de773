/*
 * Base list-row model that holds the alert a row shows and its local id; each subclass reports a
 * view type number to tell row kinds apart.
 */
package ro.bribetia.roalerts.core.viewmodel;

import ro.bribetia.roalerts.core.model.Alert;

public abstract class AlertListItem<A extends Alert> {
    private A source;
    private int localId;

    /**
     * RegularAlertListItem returns 0.
     */
    public abstract int getItemViewType();

    public A getSource() {
        return source;
    }

    public void setSource(A source) {
        this.source = source;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }
}
