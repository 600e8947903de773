/*
 * One row of the country picker: a display name, a two-letter code, a flag drawable resource id
 * and a mutable selected flag that the select-all, select-none and close logic read and write.
 * Entries are ordered by name.
 */
package ro.bribetia.roalerts.travel.ui;

public class PreferenceCountryEntry implements Comparable<PreferenceCountryEntry> {
    private String name;
    private String iso2AlphaCode;
    private int imageResId;
    private boolean selected;

    public PreferenceCountryEntry(String name, String iso2AlphaCode, int imageResId, boolean selected) {
        this.name = name;
        this.iso2AlphaCode = iso2AlphaCode;
        this.imageResId = imageResId;
        this.selected = selected;
    }

    public String getName() {
        return this.name;
    }

    public String getIso2AlphaCode() {
        return this.iso2AlphaCode;
    }

    public int getImageResId() {
        return this.imageResId;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean val) {
        this.selected = val;
    }

    @Override
    public int compareTo(PreferenceCountryEntry o) {
        // Uses case-sensitive String.compareTo, so uppercase sorts before lowercase ("Zambia"
        // before "austria"). A null name throws a NullPointerException.
        return this.name.compareTo(o.name);
    }
}
