/*
 * Loads alerts through a composite alerts manager using an AlertListFilter, turns them into list
 * items and shows them in a RecyclerView, with an empty-state frame and a warning banner. Swipes,
 * menu actions, search text and GPS provider changes all change storage or the filter and then
 * reload the same item list, followed by notifyDataSetChanged. The lifecycle sets the order:
 * onCreate reads the arguments, onCreateView binds the views and the adapter, onResume runs the
 * startup tasks and registers the GPS receiver, onPause unregisters it, and onDestroy releases the
 * lazily acquired database helper.
 */
package ro.bribetia.roalerts.ui;

import android.Manifest;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

import ro.bribetia.roalerts.AlertManagerMaker;
import ro.bribetia.roalerts.CompositeAlertsManager;
import ro.bribetia.roalerts.ErrorHelper;
import ro.bribetia.roalerts.GPSUtils;
import ro.bribetia.roalerts.LocalStore;
import ro.bribetia.roalerts.R;
import ro.bribetia.roalerts.ShareFeedbackHelper;
import ro.bribetia.roalerts.TextUtils;
import ro.bribetia.roalerts.core.NetworkUtils;
import ro.bribetia.roalerts.core.model.Alert;
import ro.bribetia.roalerts.core.model.AlertType;
import ro.bribetia.roalerts.core.ui.AlertDetailsActivity;
import ro.bribetia.roalerts.core.viewmodel.AlertListItem;
import ro.bribetia.roalerts.core.viewmodel.AlertReportProblemInfo;
import ro.bribetia.roalerts.earthquake.EarthquakePreferences;
import ro.bribetia.roalerts.preferences.PreferencesActivity;
import ro.bribetia.roalerts.spatial.SimpleLocationManager;
import ro.bribetia.roalerts.storage.LocalDatabaseHelper;
import ro.bribetia.roalerts.travel.TravelPreferences;
import ro.bribetia.roalerts.weather.WeatherPreferences;

/**
 * Fragment which shows the alerts list, restricted by the current filter.
 */
public class AlertListActivityFragment extends Fragment implements SearchView.OnQueryTextListener {

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult to
     * resume the feedback email after the permission prompt.
     */
    private static final int PERMISSIONS_REQUEST_EXTERNAL_STORAGE_ID = 2;
    /**
     * Bundle keys written by newInstance and read back in onCreate; ARG_DISMISS carries the
     * enableMarkAsArchived flag.
     */
    private static final String ARG_DISMISS = "ARG_DISMISS";
    private static final String ARG_ALERT_LIST_FILTER = "ARG_ALERT_LIST_FILTER";
    private static final String ARG_MENU_FILTER = "ARG_MENU_FILTER";
    /**
     * Tag used when onPause and onDestroy report exceptions silently instead of showing them.
     */
    private static final String TAG = "AlertListActivityFrag";

    /**
     * The views below are bound by ButterKnife in onCreateView and are null before it runs, so
     * refreshes and background updates need the view to exist.
     */
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.warning_text)
    TextView warningText;

    @BindView(R.id.empty_frame)
    LinearLayout emptyFrame;
    @BindView(R.id.archive_alerts_button)
    Button olderAlertsButton;
    @BindView(R.id.background_icon)
    ImageView backgroundIcon;
    @BindView(R.id.empty_text)
    TextView emptyText;

    /**
     * Host callback set in onAttach and cleared in onDetach; it is used for title changes and for
     * navigating to the archive.
     */
    private OnAlertListInteraction onAlertListInteraction;
    /**
     * When false, swiping is disabled, the mark-all menu item is hidden and the adapter is told on
     * every refresh.
     */
    private boolean enableMarkAsArchived;
    private boolean enableMenuFilter;
    /**
     * Format string given the current item count as its only argument; while it is null or empty
     * the title is left unchanged.
     */
    private String titleFormat;
    AlertsRecyclerViewAdapter adapter;
    private MenuItem searchMenuItem;
    private MenuItem filterMenuItem;
    private MenuItem markAllAsArchivedMenuItem;
    /**
     * Current filter: it comes from the arguments, is replaced by changeFilter and by each search
     * text change, and is changed in place by actionFilterList.
     */
    private AlertListFilter filter;
    /**
     * Set by actionReportProblem and read later by doStartFeedbackEmailActivity, which may run
     * only after the permission round trip.
     */
    private AlertReportProblemInfo problemInfo;
    /**
     * Registered in onResume and unregistered in onPause, so the banner is refreshed on provider
     * changes only while the fragment is resumed.
     */
    private BroadcastReceiver gpsProviderChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                // The warning text is rebuilt and shown or hidden as updateBackgroundUI does.
                warningText.setVisibility(updateShowWarning() ? View.VISIBLE : View.GONE);
            }
        }
    };

    // orm lite database routine
    private LocalDatabaseHelper localDatabaseHelper = null;
    // end orm lite database routine

    private SearchView searchView;

    /**
     * Backing list for the adapter, indexed by adapter position in onSwiped and actionDismiss; it
     * is refilled in place on refresh and shrunk by one item on dismiss.
     */
    private final List<AlertListItem> allAlertListItems = new ArrayList<>();
    /**
     * Created lazily by getCompositeAlertsManager and dropped in onDestroy together with the
     * database helper it was built with.
     */
    private CompositeAlertsManager compositeAlertsManager;

    /**
     * Return a new instance of a fragment showing the Alert List.
     *
     * @param filter filter which needs to be applied for this instance
     * @param enableMarkAsArchived show a "Mark as archived" button in options menu
     * @param enableMenuFilter show the Filter button in options menu
     * @return  a new instance of AlertListActivityFragment
     */
    public static AlertListActivityFragment newInstance(final AlertListFilter filter,
            final boolean enableMarkAsArchived, final boolean enableMenuFilter) {
        // The settings go into the arguments bundle rather than fields, so onCreate can read them
        // again when the fragment is recreated.
        final AlertListActivityFragment fragment = new AlertListActivityFragment();
        final Bundle args = new Bundle();
        args.putParcelable(ARG_ALERT_LIST_FILTER, filter);
        args.putBoolean(ARG_DISMISS, enableMarkAsArchived);
        args.putBoolean(ARG_MENU_FILTER, enableMenuFilter);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Any failure here is shown to the user instead of crashing; fields not yet assigned keep
        // their defaults, a null filter and false flags.
        try {
            super.onCreate(savedInstanceState);
            // Needed for onCreateOptionsMenu to be called, which sets up search, filter and
            // mark-all items.
            setHasOptionsMenu(true);
            filter = getArguments().getParcelable(ARG_ALERT_LIST_FILTER);
            enableMarkAsArchived = getArguments().getBoolean(ARG_DISMISS);
            enableMenuFilter = getArguments().getBoolean(ARG_MENU_FILTER);
        } catch (Exception ex) {
            ErrorHelper.showExceptionMessageToUI(getContext(), ex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.core_activity_alert_list_fragment,
                container, false);
        ButterKnife.bind(this, view);

        // Tells RecyclerView its own size does not change with adapter content, so item changes
        // don't trigger a relayout of the list itself.
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // Both steps need the recyclerView bound just above; a failure is shown to the user and
        // the view is still returned.
        try {
            setupAdapter();
            setupItemSwipe();
        } catch (Exception ex) {
            ErrorHelper.showExceptionMessageToUI(getContext(), ex);
        }

        return view;
    }

    private void setupItemSwipe() {
        // Zero drag directions and left or right swipe directions; getSwipeDirs below can still
        // turn swiping off.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback
                = new ItemTouchHelper.SimpleCallback(0,
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                  RecyclerView.ViewHolder target) {
                // Drag reordering is not supported, so any move is refused.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                try {
                    // The swiped row's item is looked up by its adapter position in the backing
                    // list, and that same position is then removed by actionDismiss.
                    AlertListItem alertListItem = allAlertListItems.get(viewHolder.getAdapterPosition());
                    actionDismiss(viewHolder.getAdapterPosition(), alertListItem);
                } catch (Exception ex) {
                    ErrorHelper.showExceptionMessageToUI(getContext(), ex);
                }
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Returning 0 disables swiping on every row when archiving is off; otherwise the
                // LEFT and RIGHT directions from the constructor apply.
                return !enableMarkAsArchived
                        ? 0
                        : super.getSwipeDirs(recyclerView, viewHolder);
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    private void setupAdapter() {
        // Routes the adapter's three row callbacks to the matching action methods, and gives the
        // adapter the shared item list.
        adapter = new AlertsRecyclerViewAdapter(
                new AlertsRecyclerViewAdapter.OnItemInteractionListener() {
                    @Override
                    public void viewDetails(AlertListItem alertListItem) {
                        actionViewDetails(alertListItem);
                    }

                    @Override
                    public void dismiss(int position, AlertListItem alertListItem) {
                        actionDismiss(position, alertListItem);
                    }

                    @Override
                    public void reportProblem(AlertListItem alertListItem) {
                        actionReportProblem(alertListItem);
                    }
                }, allAlertListItems);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        try {
            super.onResume();

            // Startup tasks run only while a context is attached; the receiver registration after
            // it still runs, and its failure is caught below.
            if (getContext() != null) {
                startupTasks();
            }

            getContext().registerReceiver(gpsProviderChangedReceiver,
                    new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        } catch (Exception ex) {
            ErrorHelper.showExceptionMessageToUI(getContext(), ex);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Unregistering a receiver that was never registered, for example when onResume failed
            // first, throws; that is reported silently so the pause still completes.
            getContext().unregisterReceiver(gpsProviderChangedReceiver);
        } catch (Exception ex) {
            ErrorHelper.reportCrashSilent(TAG, ex);
        }
    }

    private void startupTasks() {
        // Order matters: alerts are marked viewed before the list is loaded. Maintenance runs
        // before the list is loaded, so the list shows the state after it.
        getCompositeAlertsManager().markAllAsViewed();
        getCompositeAlertsManager().runMaintenanceTasks();
        refreshItemsByFilter();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        try {
            // The searchMenuItem, filterMenuItem and markAllAsArchivedMenuItem fields are filled
            // only here, and changeFilter uses two of them, so it needs the menu to exist first.
            inflater.inflate(R.menu.alert_list_menu, menu);

            // Retrieve the SearchView and plug it into SearchManager
            searchMenuItem = menu.findItem(R.id.action_search);
            searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);

            SearchManager searchManager = (SearchManager) getActivity().
                    getSystemService(Context.SEARCH_SERVICE);

            // Searchable configuration is attached only when the search service exists; the
            // listener below is set either way.
            if (searchManager != null) {
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            }
            // No submit button: filtering happens on each keystroke through onQueryTextChange, and
            // onQueryTextSubmit does nothing.
            searchView.setSubmitButtonEnabled(false);
            searchView.setOnQueryTextListener(this);

            filterMenuItem = menu.findItem(R.id.action_filter_alert_list);
            // Visibility follows the flags read in onCreate; changeFilter later updates these same
            // items.
            filterMenuItem.setVisible(enableMenuFilter);

            markAllAsArchivedMenuItem = menu.findItem(R.id.action_mark_all_archived);
            markAllAsArchivedMenuItem.setVisible(enableMarkAsArchived);

        } catch (Exception ex) {
            ErrorHelper.showExceptionMessageToUI(getContext(), ex);
        } finally {
            // Called in finally so the superclass sees the menu even when setup above failed.
            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        try {
            // The four filter ids and mark-all return true; action_delete_all only shows its
            // dialog and falls through to the superclass result below.
            switch (id) {
                case R.id.action_filter_alert_list_all:
                    actionFilterList(AlertType.All);
                    return true;
                case R.id.action_filter_alert_list_weather:
                    actionFilterList(AlertType.Weather);
                    return true;
                case R.id.action_filter_alert_list_earthquake:
                    actionFilterList(AlertType.Earthquake);
                    return true;
                case R.id.action_filter_alert_list_travel:
                    actionFilterList(AlertType.Travel);
                    return true;
                case R.id.action_mark_all_archived:
                    actionMarkAllAsArchived();
                    return true;
                case R.id.action_delete_all:
                    actionDeleteAll();
            }
        } catch (Exception ex) {
            ErrorHelper.showExceptionMessageToUI(getContext(), ex);
        }

        // Reached for unhandled ids, for delete-all and after an exception.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Force refresh of UI items by the current filter.
     */
    public void refreshItemsByFilter() {

        // Skipped entirely while detached, so nothing is queried or redrawn without a context.
        Context context = getContext();
        if (context != null) {
            // The last-app-open time is passed with the queried alerts to build the list items.
            DateTime lastAppOpenForIsNewDateTime = LocalStore.getLastAppOpenForIsNewDateTime(getContext());
            List<Alert> alertArrayList = getCompositeAlertsManager().queryAlertsByFilter(filter);

            // The list is refilled in place rather than replaced, because this object is the one
            // handed to the adapter in setupAdapter.
            allAlertListItems.clear();
            allAlertListItems.addAll(AlertManagerMaker
                    .createAlertListItemArrayList(getContext(),
                            alertArrayList, lastAppOpenForIsNewDateTime));

            // Background and title are computed from the new items before the adapter is notified;
            // the flag is reapplied each time because changeFilter can change it.
            updateBackgroundUI();
            updateTitle();
            adapter.setEnableMarkAsArchived(enableMarkAsArchived);
            adapter.notifyDataSetChanged();
        }
    }

    private void updateTitle() {
        // Example: with format "Alerts (%d)" and 3 items the host gets "Alerts (3)"; with no
        // format the host is never called.
        if (!TextUtils.isNullOrEmpty(titleFormat)) {
            onAlertListInteraction.onChangeTitle(String.format(
                    titleFormat, allAlertListItems.size()));
        }
    }

    private void updateBackgroundUI() {

        if (updateShowWarning()) {
            warningText.setVisibility(View.VISIBLE);
        } else {
            warningText.setVisibility(View.GONE);
        }

        // Normally exactly one of the empty frame and the list is visible.
        boolean showEmptyFrame = allAlertListItems.size() == 0;
        boolean showRecycler = !showEmptyFrame;

        // A lone WeatherStation item shows both the empty frame and the list. Example: one station
        // item gives size 1, so both flags become true; with two items this check is skipped.
        if (allAlertListItems.size() == 1) {
            AlertListItem item = allAlertListItems.get(0);
            if (item.getSource().getType() == AlertType.WeatherStation) {
                showEmptyFrame = true;
                showRecycler = true;
            }
        }

        if (showEmptyFrame) {
            emptyFrame.setVisibility(View.VISIBLE);
            // For the NOT_ARCHIVED filter the empty frame offers the archive button; any other
            // filter hides it and uses the sad icon.
            if (filter.equals(AlertListFilter.NOT_ARCHIVED)) {
                emptyText.setText(getString(R.string.empty_alert_list_text));
                olderAlertsButton.setVisibility(View.VISIBLE);
                backgroundIcon.setImageResource(R.drawable.ic_alertino_color_96dp);
            } else {
                // Example: empty search text with type All shows the no-items text, while text
                // "rain" or type Weather shows the filtered text.
                if (filter.getText().isEmpty()
                        && filter.getAlertType() == AlertType.All) {
                    emptyText.setText(getString(R.string.empty_alert_list_no_items_text));
                } else {
                    emptyText.setText(getString(R.string.empty_alert_list_filtered_text));
                }
                backgroundIcon.setImageResource(R.drawable.ic_alertino_sad_color_96dp);
                olderAlertsButton.setVisibility(View.GONE);
            }

        } else {
            emptyFrame.setVisibility(View.GONE);
        }

        if (showRecycler) {
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    private boolean updateShowWarning() {
        // set warning text if needed
        boolean showWarning = false;
        // The title always seeds the builder; each condition that holds appends a blank line and
        // its message, so several warnings can stack.
        final String warningTitle = getString(R.string.warning_text_title);
        SpannableStringBuilder warningTextBuilder = new SpannableStringBuilder(warningTitle);

        boolean isAnySubscriptionConfirmed = getCompositeAlertsManager()
                .getAlertSubscriptionManager().isAnyRemoteSubscriptionConfirmed();
        Location lastKnownLocation = SimpleLocationManager.getLastKnownLocation(getContext());

        // Requires a confirmed remote subscription, the filter-by-location preference and no last
        // known location.
        boolean noGPSButFilterByLocation = isAnySubscriptionConfirmed
                && WeatherPreferences.isFilterByCurrentLocationEnabled(getContext())
                && lastKnownLocation == null;
        // -1 means no id is stored; any other id adds the same message as the case above, and the
        // message is appended once even when both hold.
        boolean lastMeteoAlertWithNoReceiverLocation = LocalStore
                .getWarnReceiverLocationNotAvailableLocalId(getContext()) != -1;

        if (noGPSButFilterByLocation
                || lastMeteoAlertWithNoReceiverLocation) {
            warningTextBuilder.append("\n\n")
                    .append(getString(R.string.warning_text_no_gps_but_filter_by_location));
            showWarning = true;
        }

        // Location filtering is off and no additional locations are set, so the weather filter has
        // no place to match.
        boolean noGPSFilterButNoLocations = !WeatherPreferences.isFilterByCurrentLocationEnabled(getContext())
                && WeatherPreferences.getAdditionalLocations(getContext()).size() == 0;

        if (noGPSFilterButNoLocations) {
            warningTextBuilder.append("\n\n")
                    .append(getString(R.string.warning_text_no_gps_filter_but_no_locations));
            showWarning = true;
        }

        // This check and the permission check below are independent, so both messages can appear
        // together.
        boolean gpsNetOff = WeatherPreferences.isFilterByCurrentLocationEnabled(getContext())
                &&
                !GPSUtils.isAnyAvailable(getContext());

        if (gpsNetOff) {
            warningTextBuilder.append("\n\n")
                    .append(getString(R.string.warning_text_gps_net_off));
            showWarning = true;
        }

        boolean requestFilterPerms = WeatherPreferences.isFilterByCurrentLocationEnabled(getContext()) && !GPSUtils.hasAnyPermission(getContext());

        if (requestFilterPerms) {
            warningTextBuilder.append("\n\n")
                    .append(getString(R.string.warning_text_gps_permissions));
            showWarning = true;
        }

        boolean requestHasNoPermissions = !NetworkUtils.hasNetworkPermission(getContext());

        if (requestHasNoPermissions) {
            warningTextBuilder.append("\n\n")
                    .append(getString(R.string.warning_text_no_network_permissions));
            showWarning = true;
        }

        // Shown only when the weather, earthquake and travel subscriptions are all disabled.
        if (!WeatherPreferences.isSubscriptionEnabled(getContext())
                && !EarthquakePreferences.isSubscriptionEnabled(getContext())
                && !TravelPreferences.isSubscriptionEnabled(getContext())) {
            warningTextBuilder.append("\n\n")
                    .append(getString(R.string.warning_no_subscription_enabled));
            showWarning = true;
        }

        // Any result other than SUCCESS, including a service that only needs an update, adds this
        // warning.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getContext())
                != ConnectionResult.SUCCESS) {
            warningTextBuilder.append("\n\n")
                    .append(getString(R.string.warning_no_google_play_services));
            showWarning = true;
        }

        // Only the title characters are bolded, and EXCLUSIVE_EXCLUSIVE keeps the span from
        // growing; when nothing applies the old text stays, but callers hide the view.
        if (showWarning) {
            warningTextBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, warningTitle.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            warningText.setText(warningTextBuilder);
        }

        // Callers use this flag to show or hide warningText.
        return showWarning;
    }


    private void actionDismiss(int position, AlertListItem alertListItem) {
        // Removal comes first, so the background and title see the new count. Example: 3 items and
        // a swipe at position 1 leave 2 items and the title shows 2.
        allAlertListItems.remove(position);
        getCompositeAlertsManager().markAsArchived(alertListItem.getSource());
        adapter.notifyDataSetChanged();
        updateBackgroundUI();
        updateTitle();
    }

    private void actionReportProblem(AlertListItem alertListItem) {
        // Kept in a field because the email may start only later, from onRequestPermissionsResult.
        problemInfo = AlertManagerMaker.createAlertReportProblemInfo(getContext(),
                alertListItem.getSource());

        initStartFeedbackEmailActivity();
    }

    private void initStartFeedbackEmailActivity() {
        // Without write-storage permission a rationale dialog comes first; its OK button requests
        // read and write, and the result arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            AlertDialog dialog = new AlertDialog.Builder(getContext())
                    .setMessage(R.string.storage_permission_rationale_alert_text)
                    .setPositiveButton(R.string.button_ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The fragment's own requestPermissions is used, so the result
                                    // is delivered to this fragment's onRequestPermissionsResult.
                                    requestPermissions(
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                    Manifest.permission.READ_EXTERNAL_STORAGE},
                                            PERMISSIONS_REQUEST_EXTERNAL_STORAGE_ID);
                                }
                            })
                    .create();
            dialog.show();
        } else {
            doStartFeedbackEmailActivity();
        }
    }

    private void doStartFeedbackEmailActivity() {
        ShareFeedbackHelper.startFeedbackEmailActivity(getActivity(), problemInfo.getDetailedDebugText());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For this request code the email activity starts whatever grantResults holds; other codes
        // are ignored.
        switch (requestCode) {
            default:
                break;
            case PERMISSIONS_REQUEST_EXTERNAL_STORAGE_ID:
                doStartFeedbackEmailActivity();
                break;
        }
    }


    private void actionFilterList(AlertType alertType) {
        // apply the type filter, reload the list and tint the filter icon when filtering
        filter.setAlertType(alertType);
        refreshItemsByFilter();
        // mutate keeps the tint from spreading to other users of the same drawable; the filter is
        // cleared first, so only types other than All leave the accent tint.
        filterMenuItem.getIcon().mutate().clearColorFilter();
        if (alertType != AlertType.All) {
            filterMenuItem.getIcon().mutate().setColorFilter(ContextCompat.getColor(getContext(),
                    R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        }
    }

    private void actionViewDetails(AlertListItem alertListItem) {
        // The details activity class is chosen from the alert source's type, and the item's local
        // id is passed as the extra that activity reads.
        Intent startIntent = new Intent(getContext(), AlertManagerMaker
                .getActivityDetailsClass(alertListItem.getSource().getType()));
        startIntent.putExtra(AlertDetailsActivity.ALERT_ID_EXTRA, alertListItem.getLocalId());
        startActivity(startIntent);
    }

    private void actionMarkAllAsArchived() {
        // Storage is updated first, so the reload shows the archived state.
        getCompositeAlertsManager().markAllAsArchived();
        refreshItemsByFilter();
    }

    private void actionDeleteAll() {
        // Archived alerts are deleted only from the positive button; the negative button has no
        // listener and just closes the dialog.
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.alert_list_delete_all_title)
                .setMessage(R.string.alert_list_delete_all_archived_text)
                .setIcon(R.drawable.ic_delete_forever_black_24dp)
                .setPositiveButton(R.string.alert_list_delete_all_positive_button_text,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                getCompositeAlertsManager().deleteAllArchived();
                                refreshItemsByFilter();
                            }
                        })
                .setNegativeButton(R.string.alert_list_delete_all_negative_button_text,
                        null).show();
    }

    private void collapseSearchView() {
        // Only acts while the search view is shown: it collapses it and clears its text without
        // submitting.
        if (searchView != null
                && searchMenuItem != null
                && searchView.isShown()) {
            searchMenuItem.collapseActionView();
            searchView.setQuery("", false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the callback interface; otherwise attaching fails with
        // a RuntimeException.
        if (context instanceof OnAlertListInteraction) {
            onAlertListInteraction = (OnAlertListInteraction) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnAlertListInteraction");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to a host it has left.
        onAlertListInteraction = null;
    }

    private AlertListFilter getFilter() {
        return filter;
    }

    /**
     * Replaces the filter and both flags, syncs the menu items, reloads, then closes the search
     * box; the menu must already be created, since its items are used directly.
     */
    public void changeFilter(final AlertListFilter filter,
            final boolean enableMarkAsArchived, final boolean enableMenuFilter) {

        this.filter = filter;

        this.enableMarkAsArchived = enableMarkAsArchived;
        markAllAsArchivedMenuItem.setVisible(enableMarkAsArchived);
        this.enableMenuFilter = enableMenuFilter;
        filterMenuItem.setVisible(enableMenuFilter);

        refreshItemsByFilter();
        collapseSearchView();
    }

    /**
     * Takes effect at the next refresh or dismiss, which is when updateTitle runs.
     */
    public void setTitleFormat(String titleFormat) {
        this.titleFormat = titleFormat;
    }

    // called when searching
    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false lets the SearchView do its default action; filtering already happened on
        // text change.
        return false;
    }

    // called when searching
    @Override
    public boolean onQueryTextChange(String newText) {
        try {
            // A new filter is built from the current one plus the typed text and replaces it, so
            // every keystroke triggers a fresh query.
            filter = AlertListFilter.WITH_TEXT_FILTER(getFilter(),
                    newText);
            refreshItemsByFilter();
        } catch (Exception ex) {
            ErrorHelper.showExceptionMessageToUI(getContext(), ex);
        }
        return false;
    }

    @OnClick(R.id.archive_alerts_button)
    public void onArchiveAlertsButtonClick() {
        try {
            // Navigation is left to the host activity through the callback.
            onAlertListInteraction.onNavigateToArchive();
        } catch (Exception ex) {
            ErrorHelper.showExceptionMessageToUI(getContext(), ex);
        }
    }

    @OnClick(R.id.preferences_button)
    public void onPreferencesButtonClick() {
        try {
            // Opens the preferences screen, where the conditions behind most warnings can be
            // changed.
            Intent settingsIntent = new Intent(getContext(), PreferencesActivity.class);
            startActivity(settingsIntent);
        } catch (Exception ex) {
            ErrorHelper.showExceptionMessageToUI(getContext(), ex);
        }
    }

    private CompositeAlertsManager getCompositeAlertsManager() {
        // Needs a context, so it works only after attach; the manager shares the lazily acquired
        // database helper.
        if (compositeAlertsManager == null) {
            compositeAlertsManager = new CompositeAlertsManager(getContext(),
                    getLocalDatabaseHelper());
        }

        return compositeAlertsManager;
    }

    private LocalDatabaseHelper getLocalDatabaseHelper() {
        if (localDatabaseHelper == null) {
            // ORMLite helpers are reference counted, so each getHelper here is matched by the
            // releaseHelper in onDestroy.
            localDatabaseHelper = OpenHelperManager.getHelper(getContext(), LocalDatabaseHelper.class);
        }
        return localDatabaseHelper;
    }


    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            // Released only if it was acquired; the manager is dropped too because it holds that
            // helper, and both are recreated on the next access.
            if (localDatabaseHelper != null) {
                OpenHelperManager.releaseHelper();
                localDatabaseHelper = null;
                compositeAlertsManager = null;
            }
        } catch (Exception ex) {
            ErrorHelper.reportCrashSilent(TAG, ex);
        }

    }

    /**
     * The host activity must implement this; onAttach rejects any other context.
     */
    public interface OnAlertListInteraction {
        void onNavigateToArchive();

        void onChangeTitle(String title);
    }
}
