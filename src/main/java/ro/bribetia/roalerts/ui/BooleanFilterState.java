/*
 * Three-valued setting for each flag held by AlertListFilter.
 */
package ro.bribetia.roalerts.ui;

public enum BooleanFilterState {
    Yes,
    No,
    Both
}
