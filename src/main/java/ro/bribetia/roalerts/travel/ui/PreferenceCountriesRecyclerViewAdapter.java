package ro.bribetia.roalerts.travel.ui;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ro.bribetia.roalerts.R;

/**
 * Rows of the country picker: flag, name and a check box. Ticking the box or the row changes the
 * entry's selected flag in place; the dialog reads the entries back when it is closed with OK.
 */
public class PreferenceCountriesRecyclerViewAdapter
        extends RecyclerView.Adapter<PreferenceCountriesRecyclerViewAdapter.ViewHolder> {

    private final List<PreferenceCountryEntry> countryEntries;

    public PreferenceCountriesRecyclerViewAdapter(List<PreferenceCountryEntry> countryEntries) {
        // Kept by reference, so changes to the entries show after notifyDataSetChanged.
        this.countryEntries = countryEntries;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.preferences_country_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final PreferenceCountryEntry entry = countryEntries.get(position);

        holder.flagImage.setImageResource(entry.getImageResId());
        holder.nameText.setText(entry.getName());
        // The listener of the entry this holder showed before is removed first, so setChecked
        // does not change that entry.
        holder.selectedCheckBox.setOnCheckedChangeListener(null);
        holder.selectedCheckBox.setChecked(entry.isSelected());
        holder.selectedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                entry.setSelected(isChecked);
            }
        });

        // A tap anywhere else on the row toggles the check box too.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.selectedCheckBox.toggle();
            }
        });
    }

    @Override
    public int getItemCount() {
        return countryEntries.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView flagImage;
        final TextView nameText;
        final CheckBox selectedCheckBox;

        ViewHolder(View v) {
            super(v);
            flagImage = (ImageView) v.findViewById(R.id.flag_image);
            nameText = (TextView) v.findViewById(R.id.name_text);
            selectedCheckBox = (CheckBox) v.findViewById(R.id.selected_check_box);
        }
    }
}
