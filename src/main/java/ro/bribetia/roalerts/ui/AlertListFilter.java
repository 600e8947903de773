/*
 * Describes which alerts a list shows: an alert type, three tri-state flags (notify, viewed,
 * archived) and a free-text string. Fixed presets and a per-type cache are shared instances, and
 * WITH_TEXT_FILTER reuses one mutable scratch filter. Filters travel between components as
 * Parcelables. equals and hashCode compare viewed, archived, type and text but not notify.
 */
package ro.bribetia.roalerts.ui;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

import ro.bribetia.roalerts.core.model.AlertType;

public class AlertListFilter implements Parcelable {

    /**
     * Constructor order is (type, notify, viewed, archived), so this preset is notify Yes, viewed
     * No, archived No.
     */
    public static final AlertListFilter NOT_VIEWED = new AlertListFilter(AlertType.All,
                                                                         BooleanFilterState.Yes,
                                                                         BooleanFilterState.No,
                                                                         BooleanFilterState.No);

    public static final AlertListFilter NOT_ARCHIVED = new AlertListFilter(AlertType.All,
                                                                           BooleanFilterState.Yes,
                                                                           BooleanFilterState.Both,
                                                                           BooleanFilterState.No);

    public static final AlertListFilter ARCHIVED = new AlertListFilter(AlertType.All,
                                                                       BooleanFilterState.Yes,
                                                                       BooleanFilterState.Both,
                                                                       BooleanFilterState.Yes);

    public static final AlertListFilter ALL = new AlertListFilter(AlertType.All,
                                                                  BooleanFilterState.Yes,
                                                                  BooleanFilterState.Both,
                                                                  BooleanFilterState.Both);

    /**
     * Differs from ALL only in notify, which equals ignores, so ALL.equals(ALL_NOT_FILTERED) is
     * true.
     */
    public static final AlertListFilter ALL_NOT_FILTERED = new AlertListFilter(AlertType.All,
                                                                  BooleanFilterState.Both,
                                                                  BooleanFilterState.Both,
                                                                  BooleanFilterState.Both);

    /**
     * The first call for a type creates and caches the filter, and later calls return that same
     * instance. HashMap is not synchronized, so calls are expected from one thread.
     */
    public static AlertListFilter NOT_ARCHIVED_BY_ALERT_TYPE(AlertType alertType) {
        if (!mapByAlertType.containsKey(alertType)) {
            mapByAlertType.put(alertType, new AlertListFilter(alertType,
                                                              BooleanFilterState.Yes,
                                                              BooleanFilterState.Both,
                                                              BooleanFilterState.No));
        }
        return mapByAlertType.get(alertType);
    }

    /**
     * Every call returns the same TEXT_FILTER object, overwritten with a copy of the given filter
     * plus the text. A filter received from an earlier call changes when this is called again.
     * Null text becomes "", which keeps text non-null for equals and hashCode.
     */
    public static AlertListFilter WITH_TEXT_FILTER(AlertListFilter alertListFilter, String text) {
        TEXT_FILTER.copyFrom(alertListFilter);
        if (text == null) {
            TEXT_FILTER.setText("");
        }
        else {
            TEXT_FILTER.setText(text);
        }

        return TEXT_FILTER;
    }

    private BooleanFilterState viewed;
    private BooleanFilterState archived;
    private BooleanFilterState notify;
    private AlertType alertType;
    private String text;

    /**
     * Every filter built here starts with empty text; only the parcel constructor and copyFrom can
     * set other text.
     */
    private AlertListFilter(AlertType alertType, BooleanFilterState notify, BooleanFilterState viewed, BooleanFilterState archived) {
        this.notify = notify;
        this.alertType = alertType;
        this.viewed = viewed;
        this.archived = archived;
        this.text = "";
    }

    public BooleanFilterState getViewed() { return viewed; }
    public BooleanFilterState getArchived() { return archived; }
    public BooleanFilterState getNotify() { return notify; }
    public AlertType getAlertType() { return alertType; }
    /**
     * This setter is public, and the presets above are shared static instances, so setting the
     * type on a preset changes it for every user.
     */
    public void setAlertType(AlertType alertType) { this.alertType = alertType; }
    public String getText() { return text; }
    private void setText(String text) { this.text = text; }

    /**
     * These statics are declared after the public presets, but they are initialized before any
     * static method can run, so the factories always see them.
     */
    private static final HashMap<AlertType, AlertListFilter> mapByAlertType = new HashMap<>();
    private static final AlertListFilter TEXT_FILTER = new AlertListFilter(AlertType.All,
                                                                  BooleanFilterState.Both,
                                                                  BooleanFilterState.Both,
                                                                  BooleanFilterState.Both);

    private void copyFrom(AlertListFilter alertListFilter) {
        this.viewed = alertListFilter.getViewed();
        this.archived = alertListFilter.getArchived();
        this.notify = alertListFilter.getNotify();
        this.alertType = alertListFilter.getAlertType();
        this.text = alertListFilter.getText();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AlertListFilter that = (AlertListFilter) o;

        // Enum fields are compared by identity, which is correct for enum constants.
        if (viewed != that.viewed) return false;
        if (archived != that.archived) return false;
        if (alertType != that.alertType) return false;
        return text.equals(that.text);

    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal filters get equal hashes.
        int result = viewed.hashCode();
        result = 31 * result + archived.hashCode();
        result = 31 * result + alertType.hashCode();
        result = 31 * result + text.hashCode();
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null enums are written as -1. Values are stored as ordinals, so reordering
        // BooleanFilterState or AlertType constants changes what parcels written before the change
        // decode to.
        dest.writeInt(this.viewed == null ? -1 : this.viewed.ordinal());
        dest.writeInt(this.archived == null ? -1 : this.archived.ordinal());
        dest.writeInt(this.alertType != null ? this.alertType.ordinal() : -1);
        dest.writeString(this.text);
        dest.writeInt(this.notify == null ? -1 : this.notify.ordinal());
    }

    /**
     * Reads in the exact order writeToParcel writes: viewed, archived, type, text, notify. The two
     * methods must change together.
     */
    protected AlertListFilter(Parcel in) {
        int tmpViewed = in.readInt();
        this.viewed = tmpViewed == -1 ? null : BooleanFilterState.values()[tmpViewed];
        int tmpArchived = in.readInt();
        this.archived = tmpArchived == -1 ? null : BooleanFilterState.values()[tmpArchived];
        int tmpAlertType = in.readInt();
        this.alertType = tmpAlertType == -1 ? null : AlertType.values()[tmpAlertType];
        this.text = in.readString();
        int tmpNotify = in.readInt();
        this.notify = tmpNotify == -1 ? null : BooleanFilterState.values()[tmpNotify];
    }

    public static final Parcelable.Creator<AlertListFilter> CREATOR = new Parcelable.Creator<AlertListFilter>() {
        @Override
        public AlertListFilter createFromParcel(Parcel source) {
            return new AlertListFilter(source);
        }

        @Override
        public AlertListFilter[] newArray(int size) {
            return new AlertListFilter[size];
        }
    };
}
