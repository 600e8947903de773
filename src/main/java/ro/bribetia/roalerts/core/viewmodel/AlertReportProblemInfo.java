/*
 * Base for the text attached to a problem report about one alert; each subclass builds the
 * detailed text from the alert and context given at construction.
 */
package ro.bribetia.roalerts.core.viewmodel;

import android.content.Context;

import ro.bribetia.roalerts.core.model.Alert;

public abstract class AlertReportProblemInfo<A extends Alert> {
    private Context context;
    private A alert;

    public AlertReportProblemInfo(Context context, A alert) {
        this.alert = alert;
        this.context = context;
    }

    /**
     * Each subclass decides what goes into this text.
     */
    public abstract String getDetailedDebugText();

    public A getAlert() {
        return alert;
    }
}
