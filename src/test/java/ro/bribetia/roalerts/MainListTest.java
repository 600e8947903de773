/*
 * Checks the main alert list end to end by seeding alerts through the push-and-load path, starting
 * MainActivity, and acting through the drawer, the toolbar search, swipes, card menus and the
 * options menu. Each check reads back the action bar title, which carries the count, and the
 * titles of the cards the RecyclerView has laid out. The helpers share the `main` activity from
 * AppTestBase and find the list inside the fragment in the placeholder, so they only work after
 * startMain. The maintenance test fixes Joda's clock seven hours ahead to pass the six-hour
 * spacing between runs.
 */
package ro.bribetia.roalerts;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ro.bribetia.roalerts.core.model.Alert;
import ro.bribetia.roalerts.core.viewmodel.AlertListItem;
import ro.bribetia.roalerts.ui.AlertListActivityFragment;
import ro.bribetia.roalerts.ui.AlertListFilter;
import ro.bribetia.roalerts.ui.AlertsRecyclerViewAdapter;
import ro.bribetia.roalerts.ui.ListItemViewHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall screen qualifier lets every sample card be attached as a child at once, because
 * cardTitles reads only attached children; on a shorter screen, cards below the fold would be
 * missing from the asserted lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class MainListTest extends AppTestBase {

    /**
     * This is storeAllSamples' push order reversed with the 2.7 earthquake dropped: Ukraine, 2.7,
     * yellow, Bulgaria, 3.4, orange becomes orange, 3.4, Bulgaria, yellow, Ukraine.
     */
    private static final List<String> ALL_NEWEST_FIRST = Arrays.asList(
            "Cod portocaliu: ninsoare, vânt", "Cutremur cu magnitudinea 3.4", "Atenționare: Bulgaria",
            "Cod galben: ninsoare, polei", "Alertă: Ucraina");

    @Test
    public void listShowsAlertsOfEveryTypeNewestFirstAndDrawerSwitchesFilter() throws Exception {
        storeAllSamples();
        startMain();
        // The 2.7 earthquake is below the default minimum magnitude: stored, not listed.
        assertEquals("Toate alertele (5)", title());
        assertEquals(ALL_NEWEST_FIRST, cardTitles());
        assertEquals(R.id.nav_all_alerts, main.navigationView.getCheckedItem().getItemId());
        // The banner puts its messages under a heading, and only the first and last are pinned, so
        // a message added between them does not break the test.
        String warning = text(main, R.id.warning_text);
        assertTrue(warning, warning.startsWith("Atenție\n\n" + app.getString(R.string.warning_text_no_gps_filter_but_no_locations)));
        assertTrue(warning, warning.endsWith(app.getString(R.string.warning_no_google_play_services)));

        // The per-type counts add up to the five listed alerts: two weather, two travel and one
        // earthquake, because the 2.7 earthquake is filtered out here as well.
        checkDrawerEntry(R.id.nav_alerts_weather, "Alerte meteo (2)", "Cod portocaliu: ninsoare, vânt", "Cod galben: ninsoare, polei");
        checkDrawerEntry(R.id.nav_alerts_travel, "Alerte de călătorie (2)", "Atenționare: Bulgaria", "Alertă: Ucraina");
        checkDrawerEntry(R.id.nav_alerts_earthquake, "Cutremure (1)", "Cutremur cu magnitudinea 3.4");
        // Only the no-filters entry counts all six stored alerts, the 2.7 earthquake included.
        tapDrawer(R.id.nav_all_alerts_no_filters);
        assertEquals("Toate, fără filtre (6)", title());
        assertEquals(R.id.nav_all_alerts_no_filters, main.navigationView.getCheckedItem().getItemId());
        checkDrawerEntry(R.id.nav_alerts_archive, "Arhivă (0)");
        // An empty archive shows the no-items text with the sad icon, and the button to older
        // alerts stays hidden.
        assertEmptyState(R.string.empty_alert_list_no_items_text, R.drawable.ic_alertino_sad_color_96dp, View.GONE);
        checkDrawerEntry(R.id.nav_all_alerts, "Toate alertele (5)", ALL_NEWEST_FIRST.toArray(new String[0]));
    }

    @Test
    public void searchNarrowsToAlertsWhoseEventsHoldTheText() throws Exception {
        storeAllSamples();
        startMain();
        MenuItem searchItem = main.toolbar.getMenu().findItem(R.id.action_search);
        searchItem.expandActionView();
        SearchView search = (SearchView) searchItem.getActionView();

        // The query is set without submitting, so filtering runs on the text change, and idle lets
        // the filtered result reach the adapter before it is read.
        search.setQuery("ninsori", false);
        idle();
        // The yellow weather alert and the Bulgaria travel alert are the two listed alerts whose
        // events contain the text.
        assertEquals(Arrays.asList("Atenționare: Bulgaria", "Cod galben: ninsoare, polei"), cardTitles());
        assertEquals("Toate alertele (2)", title());
        // Only listed alerts are searched: the 2.7 earthquake stays out.
        search.setQuery("Vrancea", false);
        idle();
        assertEquals(Arrays.asList("Cutremur cu magnitudinea 3.4"), cardTitles());
        search.setQuery("grindină", false);
        idle();
        // A search with no match gives the filtered-empty text, which differs from the no-items
        // and all-archived texts checked elsewhere.
        assertEmptyState(R.string.empty_alert_list_filtered_text, R.drawable.ic_alertino_sad_color_96dp, View.GONE);
        // Clearing the query restores the full default list in its original order.
        search.setQuery("", false);
        idle();
        assertEquals(ALL_NEWEST_FIRST, cardTitles());
    }

    @Test
    public void archiveActionsFromListArchiveAndMenus() throws Exception {
        storeAllSamples();
        startMain();

        // Swiping the top card archives the orange alert, so the list keeps ALL_NEWEST_FIRST from
        // index 1 on.
        swipe(0);
        assertEquals("Toate alertele (4)", title());
        assertEquals(ALL_NEWEST_FIRST.subList(1, 5), cardTitles());
        // The card menu archives the new top card, the 3.4 earthquake, which leaves the last
        // three.
        tapCardMenu(list().getChildAt(0), R.id.action_mark_as_archived);
        assertEquals("Toate alertele (3)", title());
        assertEquals(ALL_NEWEST_FIRST.subList(2, 5), cardTitles());

        assertTrue(shadowOf(main).clickMenuItem(R.id.action_mark_all_archived));
        idle();
        assertEquals("Toate alertele (0)", title());
        // When everything is archived, the list shows the plain empty text with the happy icon and
        // reveals the button to the archive.
        assertEmptyState(R.string.empty_alert_list_text, R.drawable.ic_alertino_color_96dp, View.VISIBLE);

        click(main, R.id.archive_alerts_button);
        // The archive holds the five alerts in the same newest-first order, whether they were
        // swiped, archived from the menu or archived all at once.
        assertEquals("Arhivă (5)", title());
        assertEquals(R.id.nav_alerts_archive, main.navigationView.getCheckedItem().getItemId());
        assertEquals(ALL_NEWEST_FIRST, cardTitles());

        // The type filter is offered in the archive.
        assertTrue(main.toolbar.getMenu().findItem(R.id.action_filter_alert_list).isVisible());
        shadowOf(main).clickMenuItem(R.id.action_filter_alert_list_travel);
        idle();
        assertEquals(Arrays.asList("Atenționare: Bulgaria", "Alertă: Ucraina"), cardTitles());
        shadowOf(main).clickMenuItem(R.id.action_filter_alert_list_all);
        idle();
        assertEquals("Arhivă (5)", title());

        // Delete-all asks first, and only the dialog's positive button removes the rows.
        shadowOf(main).clickMenuItem(R.id.action_delete_all);
        idle();
        tapDialogButton(R.string.alert_list_delete_all_archived_text, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Arhivă (0)", title());
        tapDrawer(R.id.nav_all_alerts_no_filters);
        // The no-filters view also counts zero afterwards, so the 2.7 earthquake that never showed
        // in the list was deleted too.
        assertEquals("Toate, fără filtre (0)", title());
    }

    @Test
    public void maintenanceDeletesAndArchivesOldAlertsAtMostEvery6Hours() throws Exception {
        startApiServer();
        // Alerts older than ten days are deleted, and those older than three days are archived.
        setPreference(R.string.settings_advanced_maximum_days_to_keep_alerts_key, "10");
        setPreference(R.string.settings_advanced_maximum_days_until_archive_alerts_key, "3");
        // Grecia at twenty days should be deleted and Ungaria at five days archived, while the
        // Bulgaria sample stays listed.
        apiServer.put("/travel-alerts/old20", travelAlert("Grecia", 20));
        apiServer.put("/travel-alerts/old5", travelAlert("Ungaria", 5));
        pushAndWaitLoaded("Travel", "old20");
        pushAndWaitLoaded("Travel", "old5");
        pushAndWaitLoaded("Travel", "5d81a0e2");

        startMain(); // the list's resume runs maintenance, then loads the list
        assertEquals(Arrays.asList("Atenționare: Bulgaria"), cardTitles());
        tapDrawer(R.id.nav_alerts_archive);
        assertEquals(Arrays.asList("Atenționare: Ungaria"), cardTitles());
        tapDrawer(R.id.nav_all_alerts);

        // Within 6 hours a new resume does not run it again; after that it does.
        mainController.pause();
        apiServer.put("/travel-alerts/old30", travelAlert("Serbia", 30));
        pushAndWaitLoaded("Travel", "old30");
        mainController.resume();
        idle();
        assertEquals(Arrays.asList("Atenționare: Serbia", "Atenționare: Bulgaria"), cardTitles());
        // Fixing Joda's clock seven hours ahead puts the next resume past the six-hour spacing, so
        // maintenance runs and deletes Serbia.
        DateTimeUtils.setCurrentMillisFixed(DateTime.now().plusHours(7).getMillis());
        mainController.pause().resume();
        idle();
        // Tapping the drawer entry reloads the list so that it reflects what maintenance removed.
        tapDrawer(R.id.nav_all_alerts);
        assertEquals(Arrays.asList("Atenționare: Bulgaria"), cardTitles());
    }

    @Test
    public void aFilterKeepsItsNotifyRuleAcrossAParcelAndACardReboundToNoItemKeepsNoActions() throws Exception {
        startApiServer();
        pushAndWaitLoaded("Earthquake", "e4b07c2d"); // 2.7: stored, not notified
        pushAndWaitLoaded("Earthquake", "e4b07c11");
        CompositeAlertsManager alerts = new CompositeAlertsManager(app, database());

        // The list's arguments are parcelled with its saved state.
        Parcel parcel = Parcel.obtain();
        // Writing the filter, rewinding the data position to zero and reading it back through
        // CREATOR mirrors how saved state restores the list's argument; without the rewind the
        // read would start past the written data.
        AlertListFilter.NOT_ARCHIVED.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        AlertListFilter restored = AlertListFilter.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        List<Alert> listed = alerts.queryAlertsByFilter(restored);
        // Only the 3.4 earthquake comes back, so the restored filter still applies the
        // minimum-magnitude rule that keeps the 2.7 one out.
        assertEquals(1, listed.size());

        List<AlertListItem> items = AlertManagerMaker.createAlertListItemArrayList(app, listed, DateTime.now());
        // The activity is started before the adapter is exercised because list() is used as the
        // parent view and needs the fragment's layout.
        startMain();
        AlertsRecyclerViewAdapter adapter = new AlertsRecyclerViewAdapter(null, items);
        ListItemViewHolder holder = adapter.onCreateViewHolder(list(), 0);
        adapter.onBindViewHolder(holder, 0);
        // The first bind attaches click listeners, so rebinding the same holder to a null item
        // must remove them from both the card and its menu button.
        items.set(0, null);
        adapter.onBindViewHolder(holder, 0);
        assertFalse(holder.itemView.hasOnClickListeners());
        assertFalse(holder.getMenuButton().hasOnClickListeners());
    }

    /**
     * Pushes the sample alerts of stubs/data, oldest first. Weather alerts are notified (and
     * listed) for everywhere: no location filter, no extra locations.
     */
    private void storeAllSamples() throws Exception {
        // The location-based weather preference is turned off so that both weather samples are
        // notified and listed wherever the test device is.
        startApiServer();
        setPreference(R.string.settings_weather_location_based_key, false);
        // Each pair gives the alert type and the sample hash, and pushAndWaitLoaded finishes each
        // load before the next one, which fixes the stored order.
        for (String[] alert : new String[][]{{"Travel", "5d81a1f7"}, {"Earthquake", "e4b07c2d"}, {"Weather", "7c2e01a4"},
                {"Travel", "5d81a0e2"}, {"Earthquake", "e4b07c11"}, {"Weather", "7c2e01b9"}}) {
            pushAndWaitLoaded(alert[0], alert[1]);
        }
    }

    private String title() {
        // String.valueOf turns a missing title into the text "null", so the assertion fails on the
        // value instead of throwing.
        return String.valueOf(main.getSupportActionBar().getTitle());
    }

    private AlertListActivityFragment fragment() {
        return (AlertListActivityFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder);
    }

    private static String travelAlert(String country, int daysOld) {
        // The ISO date from DateTime.toString is used for both the publish and the received date,
        // so the alert's age is daysOld whichever date maintenance reads; the country is placed
        // into the JSON unescaped, so callers pass plain names.
        String date = DateTime.now().minusDays(daysOld).toString();
        return "{\"country\": \"" + country + "\", \"level\": \"Caution\", \"events\": \"Se recomandă prudență.\","
                + " \"link\": \"https://www.mae.ro/travel-alerts\", \"pubDate\": \"" + date + "\", \"serverReceivedDate\": \"" + date + "\"}";
    }

    /**
     * Calling this with no cards expects an empty list, which also matches a list that is hidden
     * behind the empty state.
     */
    private void checkDrawerEntry(int itemId, String title, String... cards) {
        tapDrawer(itemId);
        assertEquals(title, title());
        assertEquals(itemId, main.navigationView.getCheckedItem().getItemId());
        assertEquals(Arrays.asList(cards), cardTitles());
    }

    private void assertEmptyState(int textId, int iconId, int olderAlertsVisibility) {
        View view = fragment().getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.empty_frame).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.recycler_view).getVisibility());
        assertEquals(app.getString(textId), text(main, R.id.empty_text));
        ImageView icon = view.findViewById(R.id.background_icon);
        // The icon is compared by the resource id its drawable was created from, as recorded by
        // Robolectric's shadow.
        assertEquals(iconId, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(olderAlertsVisibility, view.findViewById(R.id.archive_alerts_button).getVisibility());
    }

    private RecyclerView list() {
        return fragment().getView().findViewById(R.id.recycler_view);
    }

    private List<String> cardTitles() {
        List<String> titles = new ArrayList<>();
        // A hidden list yields no titles, so the empty state and an empty list look the same to
        // callers.
        if (list().getVisibility() == View.VISIBLE) {
            for (int i = 0; i < list().getChildCount(); i++) {
                titles.add(String.valueOf(((TextView) list().getChildAt(i).findViewById(R.id.title_text)).getText()));
            }
        }
        return titles;
    }

    /** Swipes the card to the right with the finger, as ItemTouchHelper expects. */
    private void swipe(int position) {
        View card = list().getChildAt(position);
        // The gesture starts 20 px inside the card's left edge, halfway down, so the touch lands
        // on the card and not on the gap between cards.
        float y = card.getTop() + card.getHeight() / 2f;
        float x = card.getLeft() + 20;
        long down = SystemClock.uptimeMillis();
        list().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 20 ms apart, each add a twelfth of the card's width; for a 1200 px card that
        // is 100 px per step, and the lift comes at 1000 px.
        for (int i = 1; i <= 10; i++) {
            list().dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE, x + i * card.getWidth() / 12f, y, 0));
        }
        list().dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x + card.getWidth() * 10 / 12f, y, 0));
        // Idling the main looper for two seconds lets the swipe animation and the archive callback
        // finish before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
