/*
 * Common base for the alert list's holders: keeps the item's root view and requires each subclass
 * to fill itself from an AlertListItem and expose its menu button.
 */
package ro.bribetia.roalerts.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import ro.bribetia.roalerts.core.viewmodel.AlertListItem;

public abstract class ListItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * The root view passed to the constructor; the adapter sets card-wide click listeners on it.
     */
    protected final View view;

    public ListItemViewHolder(View v) {
        super(v);
        view = v;
    }

    public abstract void loadFromAlertListItem(AlertListItem alertListItem);
    public abstract ImageButton getMenuButton();
}
