package ro.bribetia.roalerts.core.viewmodel;

import ro.bribetia.roalerts.core.model.Alert;

/**
 * Base model of a details screen: the alert it was built from and whether that alert is archived.
 * Subclasses format their display texts from the source.
 */
public abstract class AlertDetail<A extends Alert> {
    private A source;
    private boolean archived;

    public A getSource() {
        return source;
    }

    public void setSource(A source) {
        this.source = source;
    }

    public boolean isArchived() {
        return archived;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }
}
