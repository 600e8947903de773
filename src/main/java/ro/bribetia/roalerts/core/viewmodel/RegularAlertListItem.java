/*
 * Common list-row model for alerts shown with the standard layout: title, new flag, icons, color,
 * time and date texts, event and place texts. Fields are plain values with no checks, so unset
 * strings stay null and unset ints and the flag stay 0 or false until whoever builds the row calls
 * the setters. Every row of this kind reports view type 0, so subclasses share one layout.
 */
package ro.bribetia.roalerts.core.viewmodel;

import ro.bribetia.roalerts.core.model.Alert;

public abstract class RegularAlertListItem<A extends Alert> extends AlertListItem<A> {
    private String title;
    /**
     * Named isNew with a setNew setter to follow the bean naming for a boolean property.
     */
    private boolean isNew;
    /**
     * Icons here and below are kept as int values and are never changed by this class.
     */
    private int titleIcon;
    private int color;
    private String timeInfo;
    private int timeInfoIcon;
    private String dateInfo;
    /**
     * Event and place texts are single strings, so any joining of several values happens before
     * they are set.
     */
    private String events;
    private String placesText;
    private int placesIcon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public int getTitleIcon() {
        return titleIcon;
    }

    public void setTitleIcon(int titleIcon) {
        this.titleIcon = titleIcon;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getTimeInfo() {
        return timeInfo;
    }

    public void setTimeInfo(String timeInfo) {
        this.timeInfo = timeInfo;
    }

    public int getTimeInfoIcon() {
        return timeInfoIcon;
    }

    public void setTimeInfoIcon(int timeInfoIcon) {
        this.timeInfoIcon = timeInfoIcon;
    }

    public String getDateInfo() {
        return dateInfo;
    }

    public void setDateInfo(String dateInfo) {
        this.dateInfo = dateInfo;
    }

    public String getEvents() {
        return events;
    }

    public void setEvents(String events) {
        this.events = events;
    }

    public String getPlacesText() {
        return placesText;
    }

    public void setPlacesText(String placesText) {
        this.placesText = placesText;
    }

    public int getPlacesIcon() {
        return placesIcon;
    }

    public void setPlacesIcon(int placesIcon) {
        this.placesIcon = placesIcon;
    }

    /**
     * Fixed at 0 for every subclass, so all regular rows are treated as the same kind by whatever
     * compares view types.
     */
    @Override
    public int getItemViewType() {
        return 0;
    }
}
