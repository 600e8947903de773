/*
 * A dialog preference that lets the user choose a set of countries, stored as a string set of
 * two-letter codes in SharedPreferences. Display names and codes are read from the
 * MultiSelectListPreference attributes. Each time the dialog binds, every code gets a flag
 * drawable and a PreferenceCountryEntry in displayEntries, and the entries are shown sorted by
 * name in a RecyclerView with select-all and select-none buttons. When the dialog closes with OK,
 * the selected codes go through setValues, which updates mValues and writes to shared preferences
 * only when the set changed. Instance state is saved only when the preference is not persistent.
 */
package ro.bribetia.roalerts.travel.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.support.v4.content.res.TypedArrayUtils;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ro.bribetia.roalerts.ErrorHelper;
import ro.bribetia.roalerts.R;

public class CountriesMultiSelectListDialogPreference extends DialogPreference {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.select_all_button)
    Button selectAllButton;

    @BindView(R.id.select_none_button)
    Button selectNoneButton;

    /**
     * Parallel to mEntryValues: index i holds the display name for the code at index i there, and
     * binding indexes both arrays up to this one's length.
     */
    private CharSequence[] mEntries;
    private CharSequence[] mEntryValues;
    /**
     * The committed selection; setValues replaces its contents in place rather than swapping the
     * reference.
     */
    private Set<String> mValues = new HashSet<>();

    /**
     * Keyed by code, so two entries with the same code collapse into the last one. The map is
     * rebuilt on every bind and read again when the dialog closes.
     */
    private final HashMap<String, PreferenceCountryEntry> displayEntries;

    /**
     * Reads the entries and entry values from the styled attributes, sets the dialog layout and
     * the OK and Cancel button texts.
     */
    public CountriesMultiSelectListDialogPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        setDialogLayoutResource(R.layout.preferences_multiselect_image_list_layout);

        TypedArray a = context.obtainStyledAttributes(attrs,
                android.support.v7.preference.R.styleable.MultiSelectListPreference,
                defStyleAttr, defStyleRes);

        // app attribute index first, android attribute index as fallback
        mEntries = TypedArrayUtils.getTextArray(a,
                android.support.v7.preference.R.styleable.MultiSelectListPreference_entries,
                android.support.v7.preference.R.styleable.MultiSelectListPreference_android_entries);
        mEntryValues = TypedArrayUtils.getTextArray(a,
                android.support.v7.preference.R.styleable.MultiSelectListPreference_entryValues,
                android.support.v7.preference.R.styleable.MultiSelectListPreference_android_entryValues);

        // The TypedArray must be recycled once both arrays have been read.
        a.recycle();
        setPositiveButtonText(R.string.button_ok);
        setNegativeButtonText(R.string.button_cancel);
        displayEntries = new HashMap<>();
    }

    public CountriesMultiSelectListDialogPreference(Context context, AttributeSet attrs, int
            defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CountriesMultiSelectListDialogPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public CountriesMultiSelectListDialogPreference(Context context) {
        this(context, null, 0, 0);
    }

    public CharSequence[] getEntries() {
        return mEntries;
    }

    public CharSequence[] getEntryValues() {
        return mEntryValues;
    }

    public Set<String> getValues() {
        return this.mValues;
    }

    /**
     * Copies the given set into mValues, then persists the argument itself.
     */
    public void setValues(Set<String> values) {
        this.mValues.clear();
        this.mValues.addAll(values);

        persistStringSet(values);
    }

    /**
     * Persists the given values for the key if they differ from the stored ones.
     *
     * @param values The values to persist.
     * @return Whether this preference is persistent.
     */
    @Override
    public boolean persistStringSet(Set<String> values) {
        // When the preference should not persist, nothing is written and false is returned.
        if (shouldPersist()) {
            // With no stored value the lookup returns null, and equals(null) is false, so the
            // first save always writes.
            final boolean changed = !values.equals(getPersistedStringSet(null));
            if (changed) {
                getPreferenceManager().getSharedPreferences().edit()
                        .putStringSet(getKey(), values)
                        .apply();
            }

            // Returns true even when the set was unchanged and nothing was written, matching the
            // "is persistent" meaning in the Javadoc.
            return true;
        }

        return false;
    }

    @Override
    protected void onBindDialogView(View view) {
        try {
            super.onBindDialogView(view);

            ButterKnife.bind(this, view);

            Resources resources = getContext().getResources();
            String packageName = getContext().getPackageName();

            // Rebuilt from scratch so that each opening starts from the committed mValues and any
            // edits from a cancelled dialog are dropped.
            displayEntries.clear();
            final int entriesCount = getEntries().length;
            for (int i = 0; i != entriesCount; i++) {
                String name = String.valueOf(getEntries()[i]);
                String iso2AlphaCode = String.valueOf(getEntryValues()[i]);
                // For example, code "RO" gives the name "flag_ro"; getIdentifier returns 0 when no
                // drawable has that name.
                String imageName = "flag_" + iso2AlphaCode.toLowerCase();
                int imageResId = resources.getIdentifier(imageName, "drawable", packageName);

                // fall back to a placeholder when no flag drawable exists
                if (imageResId == 0) {
                    imageResId = R.drawable.flag_missing;
                }

                // Each row starts checked only if its code is in the committed selection.
                boolean selected = getValues().contains(iso2AlphaCode);

                displayEntries.put(iso2AlphaCode, new PreferenceCountryEntry(name, iso2AlphaCode, imageResId, selected));
            }

            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);

            // HashMap order is unspecified, so the values are copied and sorted by display name
            // through PreferenceCountryEntry.compareTo.
            List<PreferenceCountryEntry> allCountries = new ArrayList<>(displayEntries.values());
            Collections.sort(allCountries);

            // The list holds the same entry objects as displayEntries, so the button handlers
            // below change what the adapter shows once notifyDataSetChanged is called.
            final PreferenceCountriesRecyclerViewAdapter adapter = new PreferenceCountriesRecyclerViewAdapter(allCountries);
            recyclerView.setAdapter(adapter);

            selectAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (PreferenceCountryEntry e : displayEntries.values()) {
                        e.setSelected(true);
                    }
                    adapter.notifyDataSetChanged();
                }
            });

            selectNoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (PreferenceCountryEntry e : displayEntries.values()) {
                        e.setSelected(false);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        } catch (Exception ex) {
            // Any failure while binding is shown to the user instead of propagating out of the
            // preference framework.
            ErrorHelper.showExceptionMessageToUI(getContext(), ex);
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // Turns the XML default text array into a set, so a repeated value appears only once.
        final CharSequence[] defaultValues = a.getTextArray(index);
        final int valueCount = defaultValues.length;
        final Set<String> result = new HashSet<>();

        for (int i = 0; i < valueCount; i++) {
            result.add(defaultValues[i].toString());
        }

        return result;
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // When restoring, the persisted set is used, or mValues if nothing is stored; otherwise
        // the default from onGetDefaultValue is used.
        setValues(restoreValue ? getPersistedStringSet(mValues) : (Set<String>) defaultValue);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        try {
            super.onDialogClosed(positiveResult);
            // On cancel, mValues and storage are left unchanged; the edited flags in
            // displayEntries are discarded at the next bind.
            if (positiveResult) {
                final Set<String> values = new HashSet<>();
                for (PreferenceCountryEntry e : displayEntries.values()) {
                    if (e.isSelected()) {
                        values.add(e.getIso2AlphaCode());
                    }
                }

                setValues(values);
            }
        } catch (Exception ex) {
            ErrorHelper.showExceptionMessageToUI(getContext(), ex);
        }
    }

    /**
     * Gets the stored String values of the key.
     *
     * @param defaultReturnValue The value to return if the persisted value should not be
     *                           retrieved.
     * @return The value of the key.
     */
    @Override
    public Set<String> getPersistedStringSet(Set<String> defaultReturnValue) {
        // A preference that does not persist always gets the caller's default back.
        return shouldPersist() ? getSharedPreferences().getStringSet(getKey(),
                defaultReturnValue) : defaultReturnValue;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // A persistent preference gets its values back from shared preferences through
        // onSetInitialValue, so only the base state is needed.
        if (isPersistent()) {
            // No need to save instance state since it's persistent
            return superState;
        }

        final SavedState myState = new SavedState(superState);
        myState.values = getValues();
        return myState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a non-persistent preference saved its own state; anything else goes to the base.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            super.onRestoreInstanceState(state);
            return;
        }

        // The base state is restored first, and then the saved values are applied through
        // setValues.
        final SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        setValues(myState.values);
    }

    private static class SavedState extends Preference.BaseSavedState {
        Set<String> values;

        /**
         * Reads the string array that writeToParcel appends after the base state, in that same
         * order.
         */
        public SavedState(Parcel source) {
            super(source);
            values = new HashSet<>();

            final String[] strings = source.createStringArray();
            final int stringCount = strings.length;

            for (int i = 0; i < stringCount; i++) {
                values.add(strings[i]);
            }
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // The set is written as an array; a set has no order to preserve, so none is kept.
            dest.writeStringArray(values.toArray(new String[0]));
        }

        /**
         * Android finds this CREATOR field by reflection to rebuild SavedState from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }
}
