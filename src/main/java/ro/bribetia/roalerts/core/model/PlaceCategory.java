/*
 * Finer classification of a place, from mountain features to settlement kinds.
 */
package ro.bribetia.roalerts.core.model;

public enum PlaceCategory {
    None,
    Mountain,
    MountainRange,
    MountainGroup,
    City,
    Municipality,
    Village,
    Commune,
}
