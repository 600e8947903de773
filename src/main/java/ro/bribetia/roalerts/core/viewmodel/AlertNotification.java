/*
 * Notification-ready view of one alert, built from it by a subclass constructor. The constructor
 * copies the alert's local id, its short type name and its info level once, so later changes to
 * the alert do not reach this object. Content text, sub text and color stay null or 0 until the
 * subclass fills them through the protected setters.
 */
package ro.bribetia.roalerts.core.viewmodel;

import android.content.Context;

import ro.bribetia.roalerts.core.model.Alert;
import ro.bribetia.roalerts.core.model.AlertInfoLevel;
import ro.bribetia.roalerts.core.model.AlertType;

public abstract class AlertNotification<A extends Alert> {
    private final int localId;
    private final String alertTypeShortText;
    private final AlertInfoLevel alertInfoLevel;
    private final AlertType alertType;
    private String contentText;
    private String subText;
    private int color;
    private int colorLevel;

    /**
     * getType() is read three times; the short name comes from getName with true, while the full
     * type and its info level are kept as separate fields.
     */
    protected AlertNotification(Context context, A alert) {
        this.localId = alert.getLocalId();
        this.alertTypeShortText = alert.getType().getName(context, true);
        this.alertInfoLevel = alert.getType().getAlertInfoLevel();
        this.alertType = alert.getType();
    }

    public int getLocalId() {
        return localId;
    }

    public String getContentText() {
        return contentText;
    }

    protected void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public String getSubText() {
        return subText;
    }

    protected void setSubText(String subText) {
        this.subText = subText;
    }

    public String getAlertTypeShortText() {
        return alertTypeShortText;
    }

    public int getColor() {
        return color;
    }

    protected void setColor(int color) {
        this.color = color;
    }

    public int getColorLevel() {
        return colorLevel;
    }

    /**
     * Unlike color, colorLevel has a public setter, so code outside subclasses can change it after
     * construction.
     */
    public void setColorLevel(int colorLevel) {
        this.colorLevel = colorLevel;
    }

    public AlertInfoLevel getAlertInfoLevel() {
        return alertInfoLevel;
    }

    public AlertType getAlertType() {
        return alertType;
    }
}
