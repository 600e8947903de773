/*
 * Two display levels that AlertType.getAlertInfoLevel maps each type onto.
 */
package ro.bribetia.roalerts.core.model;

public enum AlertInfoLevel {
    Warning,
    Info,
}
