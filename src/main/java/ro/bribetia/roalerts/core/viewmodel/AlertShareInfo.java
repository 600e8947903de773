package ro.bribetia.roalerts.core.viewmodel;

import ro.bribetia.roalerts.core.model.Alert;

/**
 * Subject and text of a shared alert; subclasses set both in their constructor.
 */
public abstract class AlertShareInfo<A extends Alert> {
    private String subject;
    private String text;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
