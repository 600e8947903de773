/*
 * Adapts a list of alert items to RecyclerView cards. Each item's view type selects the holder and
 * layout: a regular alert card or a weather station card. On bind, the holder fills itself from
 * the item, and clicks on the card or its popup menu are forwarded to an
 * OnItemInteractionListener, with any exception shown to the user. The mark-as-archived menu entry
 * appears only when enabled through the setter.
 */
package ro.bribetia.roalerts.ui;

import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ro.bribetia.roalerts.AlertManagerMaker;
import ro.bribetia.roalerts.ErrorHelper;
import ro.bribetia.roalerts.R;
import ro.bribetia.roalerts.ShareFeedbackHelper;
import ro.bribetia.roalerts.core.viewmodel.AlertListItem;
import ro.bribetia.roalerts.core.viewmodel.AlertShareInfo;
import ro.bribetia.roalerts.weatherstation.ui.WeatherStationDataViewHolder;

public class AlertsRecyclerViewAdapter extends RecyclerView.Adapter<ListItemViewHolder> {

    /**
     * Receives user actions on a card. Exceptions thrown by these methods are caught in the
     * adapter and shown through ErrorHelper.
     */
    public interface OnItemInteractionListener {
        public void viewDetails(AlertListItem alertListItem);
        public void dismiss(int viewPosition, AlertListItem alertListItem);
        public void reportProblem(AlertListItem alertListItem);
    }

    /**
     * This is the caller's list, held directly. Changes to it must be followed by the matching
     * notify calls so RecyclerView stays consistent.
     */
    private final List<AlertListItem> alertListItemList;
    private final OnItemInteractionListener onItemInteractionListener;
    /**
     * Starts false. It is read each time a popup opens, so a change affects the next menu without
     * rebinding.
     */
    private boolean enableMarkAsArchived;

    public AlertsRecyclerViewAdapter(final OnItemInteractionListener onItemInteractionListener,
                                     final List<AlertListItem> alertListItemList) {
        this.onItemInteractionListener = onItemInteractionListener;
        this.alertListItemList = alertListItemList;
    }

    @Override
    public int getItemViewType(int position) {
        final AlertListItem alertListItem = alertListItemList.get(position);
        return (alertListItem == null)
                ? 0
                : alertListItem.getItemViewType();
    }

    @Override
    public ListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // 0: regular alert card, 1: weather station card
        ListItemViewHolder holder;
        switch (viewType) {

            case 1:
                holder = new WeatherStationDataViewHolder(LayoutInflater.from(parent.getContext())
                                    .inflate(R.layout.weatherstation_alert_list_item_cardview, parent, false));
                break;

            case 0:
                holder = new AlertViewHolder(LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.regular_alert_list_item_cardview, parent, false));
                break;

            default:
                // Any type other than 0 or 1 from getItemViewType fails here.
                throw new RuntimeException("invalid viewType");
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final ListItemViewHolder holder, int position) {

        // Null entries get no data and no click listeners; a recycled holder drops the listeners
        // of the item it showed before.
        final AlertListItem alertListItem = alertListItemList.get(position);
        if (alertListItem != null) {

            holder.loadFromAlertListItem(alertListItem);

            // A new listener is set on every bind, replacing the one from the holder's previous
            // item.
            holder.getMenuButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopupMenu(holder.getMenuButton(), alertListItem);
                }

                private void showPopupMenu(final View view, final AlertListItem alertListItem) {
                    try {
                        PopupMenu popup = new PopupMenu(view.getContext(), view);
                        MenuInflater inflater = popup.getMenuInflater();
                        Menu menu = popup.getMenu();
                        inflater.inflate(R.menu.alert_list_card_menu, menu);

                        // Inflated from the menu resource each time, so this visibility applies
                        // only to the popup being built.
                        MenuItem markAsArchivedMenuItem = menu.findItem(R.id.action_mark_as_archived);
                        markAsArchivedMenuItem.setVisible(enableMarkAsArchived);

                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            public boolean onMenuItemClick(MenuItem item) {

                                switch (item.getItemId()) {
                                    case R.id.action_share:
                                        try {
                                            // Share info is built from the item's source object.
                                            // Failures here or while starting the share activity
                                            // return false after showing the error.
                                            AlertShareInfo alertShareInfo
                                                    = AlertManagerMaker.createAlertShareInfo(view.getContext(), alertListItem.getSource());

                                            ShareFeedbackHelper.startTextShareActivity(view.getContext(),
                                                                                        alertShareInfo.getSubject(),
                                                                                        alertShareInfo.getText());

                                        } catch (Exception ex) {
                                            ErrorHelper.showExceptionMessageToUI(view.getContext(), ex);
                                            return false;
                                        }
                                        return true;

                                    case R.id.action_mark_as_archived:
                                        try {
                                            // The position is read at click time rather than
                                            // captured at bind time, because items may have moved
                                            // since the bind.
                                            onItemInteractionListener.dismiss(holder.getAdapterPosition(), alertListItem);
                                        } catch (Exception ex) {
                                            ErrorHelper.showExceptionMessageToUI(view.getContext(), ex);
                                            return false;
                                        }

                                        return true;

                                    case R.id.action_report_alert_problem:
                                        try {
                                            onItemInteractionListener.reportProblem(alertListItem);
                                        } catch (Exception ex) {
                                            ErrorHelper.showExceptionMessageToUI(view.getContext(), ex);
                                            return false;
                                        }
                                        return true;

                                    case R.id.action_view_details:
                                        try {
                                            onItemInteractionListener.viewDetails(alertListItem);
                                        } catch (Exception ex) {
                                            ErrorHelper.showExceptionMessageToUI(view.getContext(), ex);
                                            return false;
                                        }
                                        return true;

                                    default:
                                        return false;
                                }
                            }
                        });
                        // The popup's menu is usually a MenuBuilder; making optional icons visible
                        // lets menu icons appear in the popup.
                        if (menu instanceof MenuBuilder) {
                            MenuBuilder m = (MenuBuilder) menu;
                            m.setOptionalIconsVisible(true);
                        }
                        popup.show();
                    } catch (Exception ex) {
                        ErrorHelper.showExceptionMessageToUI(view.getContext(), ex);
                    }
                }
            });

            // A tap anywhere on the card has the same effect as the menu's view-details entry.
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        onItemInteractionListener.viewDetails(alertListItem);
                    } catch (Exception ex) {
                        ErrorHelper.showExceptionMessageToUI(v.getContext(), ex);
                    }
                }
            });

        } else {
            holder.getMenuButton().setOnClickListener(null);
            holder.view.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // Counts null entries too; they are bound as empty cards.
        return alertListItemList.size();
    }


    /**
     * Affects only popups opened after the call.
     */
    public void setEnableMarkAsArchived(final boolean enableMarkAsArchived) {
        this.enableMarkAsArchived = enableMarkAsArchived;
    }
}
