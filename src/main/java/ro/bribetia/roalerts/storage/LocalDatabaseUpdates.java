/*
 * Brings the local SQLite database up to date from a stored version number, one numbered step at a
 * time. update checks each step's threshold against oldVersion in ascending order, and the
 * dataOnly flag skips the steps that change table structure (13, 38, 39). Each step works through
 * one of three routes: raw SQL on the shared SQLiteDatabase, the DatabaseUpdater helper built over
 * that same database, or a CSV file updater that feeds parsed lines back into that helper. Almost
 * every step catches its own exception and reports it silently, so a failed step does not stop the
 * steps after it.
 */
package ro.bribetia.roalerts.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import ro.bribetia.roalerts.ErrorHelper;
import ro.bribetia.roalerts.R;
import ro.bribetia.roalerts.spatial.Coordinate;
import ro.bribetia.roalerts.weatherstation.model.WeatherStationDataAlert;

public class LocalDatabaseUpdates {

    private static final String TAG = "LocalDatabaseUpdates";

    /**
     * Used to resolve the error message string passed with every silently reported failure, and
     * handed to the CSV updaters.
     */
    final Context context;
    /**
     * Target of every raw SQL step; the constructor also wraps it in databaseUpdater, so both
     * write to the same database.
     */
    final SQLiteDatabase database;
    /**
     * Only used by step 39, so that ORMLite can create a table from its annotated model class.
     */
    final ConnectionSource connectionSource;
    /**
     * Shared by the direct village and geometry steps and by every CSV updater created in the
     * steps.
     */
    final DatabaseUpdater databaseUpdater;

    public LocalDatabaseUpdates(Context context, SQLiteDatabase database, ConnectionSource connectionSource) {
        this.context = context;
        this.database = database;
        this.connectionSource = connectionSource;
        databaseUpdater = new DatabaseUpdater(database);
    }

    /**
     * Runs every step whose threshold is above oldVersion, lowest first; newVersion is only
     * logged. Example: oldVersion=37 with dataOnly=false runs 38, 39, 40 and 41, while
     * dataOnly=true runs only 40 and 41. Any oldVersion of 41 or more runs nothing. The order
     * matters: 40 fills the table created by 39, and 41 rewrites rows loaded by 40.
     */
    public void update(int oldVersion, int newVersion, boolean dataOnly) {

        // A schema step, so it is skipped when dataOnly is set; the data steps that follow still
        // run.
        if (oldVersion < 13 && !dataOnly) {
            Log.i(TAG, "Upgrading from oldVersion=" + oldVersion + " to newVersion=" + newVersion);
            updateVersion13();
        }

        if (oldVersion < 14) {
            Log.i(TAG, "Upgrading from oldVersion=" + oldVersion + " to newVersion=" + newVersion);
            updateVersion14();
        }

        if (oldVersion < 15) {
            Log.i(TAG, "Upgrading from oldVersion=" + oldVersion + " to newVersion=" + newVersion);
            updateVersion15();
        }

        if (oldVersion < 17) {
            Log.i(TAG, "Upgrading from oldVersion=" + oldVersion + " to newVersion=" + newVersion);
            updateVersion17();
        }

        if (oldVersion < 18) {
            Log.i(TAG, "Upgrading from oldVersion=" + oldVersion + " to newVersion=" + newVersion);
            updateVersion18();
        }

        if (oldVersion < 19) {
            Log.i(TAG, "Upgrading from oldVersion=" + oldVersion + " to newVersion=" + newVersion);
            updateVersion19();
        }

        if (oldVersion < 20) {
            Log.i(TAG, "Upgrading from oldVersion=" + oldVersion + " to newVersion=" + newVersion);
            updateVersion20();
        }

        if (oldVersion < 21) {
            Log.i(TAG, "Upgrading from oldVersion=" + oldVersion + " to newVersion=" + newVersion);
            updateVersion21();
        }

        if (oldVersion < 22) {
            Log.i(TAG, "Upgrading from oldVersion=" + oldVersion + " to newVersion=" + newVersion);
            updateVersion22();
        }

        if (oldVersion < 23) {
            Log.i(TAG, "Upgrading from oldVersion=" + oldVersion + " to newVersion=" + newVersion);
            updateVersion23();
        }

        if (oldVersion < 24) {
            Log.i(TAG, "Upgrading from oldVersion=" + oldVersion + " to newVersion=" + newVersion);
            updateVersion24();
        }

        if (oldVersion < 25) {
            Log.i(TAG, "Upgrading from oldVersion=" + oldVersion + " to newVersion=" + newVersion);
            updateVersion25();
        }

        if (oldVersion < 26) {
            Log.i(TAG, "Upgrading from oldVersion=" + oldVersion + " to newVersion=" + newVersion);
            updateVersion26();
        }

        if (oldVersion < 27) {
            Log.i(TAG, "Upgrading from oldVersion=" + oldVersion + " to newVersion=" + newVersion);
            updateVersion27();
        }

        // Steps 38 and 39 both alter structure and share the dataOnly guard; if 39 is skipped and
        // the table is absent, steps 40 and 41 fail inside their own catch blocks.
        if (oldVersion < 38 && !dataOnly) {
            Log.i(TAG, "Upgrading from oldVersion=" + oldVersion + " to newVersion=" + newVersion);
            updateVersion38();
        }

        if (oldVersion < 39 && !dataOnly) {
            Log.i(TAG, "Upgrading from oldVersion=" + oldVersion + " to newVersion=" + newVersion);
            updateVersion39();
        }

        if (oldVersion < 40) {
            Log.i(TAG, "Upgrading from oldVersion=" + oldVersion + " to newVersion=" + newVersion);
            updateVersion40();
        }

        if (oldVersion < 41) {
            Log.i(TAG, "Upgrading from oldVersion=" + oldVersion + " to newVersion=" + newVersion);
            updateVersion41();
        }
    }


    /**
     * The new id is one past the highest existing Place localId. For example, a highest id of
     * 10800 gives the village 10801.
     */
    private void updateVersion21() {
        try {
            int nextId = databaseUpdater.queryPlaceLastLocalId() + 1;
            databaseUpdater.insertNewVillage(
                    nextId++, "Ghimeș-Făget", "Bacău",
                    new Coordinate(46.591597, 26.028453),
                    new Coordinate(46.592107, 26.082164),
                    new Coordinate(46.543299, 26.078447),
                    new Coordinate(46.589298, 26.029197));
        } catch (Exception e) {
            ErrorHelper.reportCrashSilent(TAG, e, context.getString(R.string.error_upgrade_database));
        }
    }

    /**
     * Replaces the outline of the Place with localId 162 with a seven-point ring, leaving its
     * other columns to the helper.
     */
    private void updateVersion20() {
        try {
            databaseUpdater.updatePlaceGeometry(162,
                    new Coordinate(46.526938, 25.84977),
                    new Coordinate(46.522267, 26.853091),
                    new Coordinate(46.1062, 27.143188),
                    new Coordinate(45.373471, 27.005724),
                    new Coordinate(44.742308, 25.220994),
                    new Coordinate(45.703424, 24.994883),
                    new Coordinate(45.931683, 26.039506));
        } catch (Exception e) {
            ErrorHelper.reportCrashSilent(TAG, e, context.getString(R.string.error_upgrade_database));
        }
    }

    /**
     * Unlike the other steps this has no try/catch, so an SQL failure here propagates out of
     * update and steps 19 onward do not run in that call.
     */
    private void updateVersion18() {
        database.execSQL("delete from `Place` where localId = 10766;");
    }

    /**
     * Both villages take consecutive ids from a single query, for example 10901 and 10902 after a
     * highest id of 10900. They are given identical four-point outlines. If the first insert
     * throws, the second one is skipped.
     */
    private void updateVersion19() {
        try {
            int nextId = databaseUpdater.queryPlaceLastLocalId() + 1;
            databaseUpdater.insertNewVillage(
                    nextId++, "Victor Vlad", "Timiș",
                    new Coordinate(45.644850, 21.892595),
                    new Coordinate(45.645061, 21.901328),
                    new Coordinate(45.637634, 21.901650),
                    new Coordinate(45.637649, 21.892895));
            databaseUpdater.insertNewVillage(
                    nextId++, "Delamarina", "Timiș",
                    new Coordinate(45.644850, 21.892595),
                    new Coordinate(45.645061, 21.901328),
                    new Coordinate(45.637634, 21.901650),
                    new Coordinate(45.637649, 21.892895));
        } catch (Exception e) {
            ErrorHelper.reportCrashSilent(TAG, e, context.getString(R.string.error_upgrade_database));
        }
    }

    /**
     * Queries the highest id once, then hands out seven consecutive ids through nextId++. A
     * failure partway leaves the earlier inserts in place and skips the rest.
     */
    private void updateVersion17() {
        try {
            int nextId = databaseUpdater.queryPlaceLastLocalId() + 1;
            databaseUpdater.insertNewVillage(
                    nextId++, "Optași-Măgura", "Olt",
                    new Coordinate(44.607760, 24.589034),
                    new Coordinate(44.617567, 24.642496),
                    new Coordinate(44.555476, 24.693489),
                    new Coordinate(44.548003, 24.609596));
            databaseUpdater.insertNewVillage(
                    nextId++, "Sârbii-Măgura", "Olt",
                    new Coordinate(44.573748, 24.692988),
                    new Coordinate(44.575548, 24.699353),
                    new Coordinate(44.533043, 24.726883),
                    new Coordinate(44.530937, 24.712917));
            databaseUpdater.insertNewVillage(
                    nextId++, "Dănicei", "Vâlcea",
                    new Coordinate(44.901303, 24.380901),
                    new Coordinate(44.901239, 24.385766),
                    new Coordinate(44.899274, 24.385403),
                    new Coordinate(44.899242, 24.381492));
            databaseUpdater.insertNewVillage(
                    nextId++, "Golești", "Vâlcea",
                    new Coordinate(45.124647, 24.481913),
                    new Coordinate(45.120731, 24.496551),
                    new Coordinate(45.094925, 24.491315),
                    new Coordinate(45.096258, 24.472690));
            databaseUpdater.insertNewVillage(
                    nextId++, "Lăpușata", "Vâlcea",
                    new Coordinate(44.917353, 24.016035),
                    new Coordinate(44.917338, 24.017301),
                    new Coordinate(44.916275, 24.017279),
                    new Coordinate(44.916305, 24.016078));
            databaseUpdater.insertNewVillage(
                    nextId++, "Măciuca", "Vâlcea",
                    new Coordinate(44.750509, 24.015675),
                    new Coordinate(44.750266, 24.018544),
                    new Coordinate(44.749388, 24.018164),
                    new Coordinate(44.749523, 24.015217));
            databaseUpdater.insertNewVillage(
                    nextId++, "Nicolae Bălcescu", "Vâlcea",
                    new Coordinate(45.113997, 24.428103),
                    new Coordinate(45.113187, 24.451073),
                    new Coordinate(45.099157, 24.434464),
                    new Coordinate(45.103148, 24.424923));
        } catch (Exception e) {
            ErrorHelper.reportCrashSilent(TAG, e, context.getString(R.string.error_upgrade_database));
        }
    }

    /**
     * Two villages with consecutive ids taken from one highest-id query.
     */
    private void updateVersion15() {
        try {
            int nextId = databaseUpdater.queryPlaceLastLocalId() + 1;
            databaseUpdater.insertNewVillage(
                    nextId++, "Milcov", "Olt",
                    new Coordinate(44.379266, 24.383433),
                    new Coordinate(44.379350, 24.387183),
                    new Coordinate(44.376976, 24.386287),
                    new Coordinate(44.377681, 24.384753));
            databaseUpdater.insertNewVillage(
                    nextId++, "Dumbrava", "Mehedinți",
                    new Coordinate(44.517487, 23.116564),
                    new Coordinate(44.514752, 23.127044),
                    new Coordinate(44.512732, 23.126107),
                    new Coordinate(44.515001, 23.115343));
        } catch (Exception e) {
            ErrorHelper.reportCrashSilent(TAG, e, context.getString(R.string.error_upgrade_database));
        }
    }

    /**
     * Sets name and nameSimple together, so the display form and the simplified form stay in step
     * for localId 53.
     */
    private void updateVersion14() {
        try {
            database.execSQL("update `Place` set `name` = 'Satu Mare', `nameSimple` = 'satu_mare' where localId = 53;");
        } catch (Exception e) {
            ErrorHelper.reportCrashSilent(TAG, e, context.getString(R.string.error_upgrade_database));
        }
    }

    /**
     * Adds nullable INTEGER columns to the three alert tables. SQLite rejects adding a column that
     * already exists, and the first ALTER that fails skips the remaining ALTERs in this block.
     */
    private void updateVersion13() {
        try {
            database.execSQL("ALTER TABLE `EarthquakeAlert` ADD COLUMN `serverReceivedDate` INTEGER;");
            database.execSQL("ALTER TABLE `TravelAlert` ADD COLUMN `serverReceivedDate` INTEGER;");
            database.execSQL("ALTER TABLE `WeatherAlert` ADD COLUMN `serverReceivedDate` INTEGER;");
            database.execSQL("ALTER TABLE `EarthquakeAlert` ADD COLUMN `deviceReceivedDate` INTEGER;");
            database.execSQL("ALTER TABLE `TravelAlert` ADD COLUMN `deviceReceivedDate` INTEGER;");
            database.execSQL("ALTER TABLE `WeatherAlert` ADD COLUMN `deviceReceivedDate` INTEGER;");
        } catch (Exception e) {
            ErrorHelper.reportCrashSilent(TAG, e, context.getString(R.string.error_upgrade_database));
        }
    }

    /**
     * Five villages across three counties, each taking the next consecutive id from a single
     * highest-id query.
     */
    private void updateVersion22() {
        try {
            int nextId = databaseUpdater.queryPlaceLastLocalId() + 1;
            databaseUpdater.insertNewVillage(
                    nextId++, "Supur", "Satu Mare",
                    new Coordinate(47.486232, 22.777035),
                    new Coordinate(47.484734, 22.792429),
                    new Coordinate(47.451934, 22.796370),
                    new Coordinate(47.452350, 22.780237));
            databaseUpdater.insertNewVillage(
                    nextId++, "Moara", "Suceava",
                    new Coordinate(47.613673, 26.206112),
                    new Coordinate(47.609988, 26.238149),
                    new Coordinate(47.554157, 26.248436),
                    new Coordinate(47.565325, 26.226794));
            databaseUpdater.insertNewVillage(
                    nextId++, "Alexandru cel Bun", "Neamț",
                    new Coordinate(46.945317, 26.241425),
                    new Coordinate(46.945545, 26.306133),
                    new Coordinate(46.926869, 26.304632),
                    new Coordinate(46.925958, 26.247762));
            databaseUpdater.insertNewVillage(
                    nextId++, "Moftin", "Satu Mare",
                    new Coordinate(47.693739, 22.588698),
                    new Coordinate(47.685737, 22.610241),
                    new Coordinate(47.680739, 22.600886),
                    new Coordinate(47.680970, 22.588870));
            databaseUpdater.insertNewVillage(
                    nextId++, "Homoroade", "Satu Mare",
                    new Coordinate(47.637863, 23.050665),
                    new Coordinate(47.635247, 23.069030),
                    new Coordinate(47.610000, 23.060638),
                    new Coordinate(47.611191, 23.042350));
        } catch (Exception e) {
            ErrorHelper.reportCrashSilent(TAG, e, context.getString(R.string.error_upgrade_database));
        }
    }

    /**
     * A new PlaceDataCSVFileUpdater is built for each step but writes through the shared
     * databaseUpdater. Each line is parsed by its insertOrUpdate, and ids come from getNextId.
     */
    private void updateVersion23() {
        try {
            PlaceDataCSVFileUpdater fileUpdater = new PlaceDataCSVFileUpdater(context, databaseUpdater);
            fileUpdater.update(23, false);
        } catch (Exception e) {
            ErrorHelper.reportCrashSilent(TAG, e, context.getString(R.string.error_upgrade_database));
        }
    }

    private void updateVersion24() {
        try {
            PlaceDataCSVFileUpdater fileUpdater = new PlaceDataCSVFileUpdater(context, databaseUpdater);
            fileUpdater.update(24, false);
        } catch (Exception e) {
            ErrorHelper.reportCrashSilent(TAG, e, context.getString(R.string.error_upgrade_database));
        }
    }

    /**
     * Renames a category value on every matching row; rows already set to 'Commune' do not match,
     * so running it again changes nothing.
     */
    private void updateVersion25() {
        try {
            database.execSQL("update `Place` set category = 'Commune' where category = 'Comuna'");
        } catch (Exception e) {
            ErrorHelper.reportCrashSilent(TAG, e, context.getString(R.string.error_upgrade_database));
        }
    }

    private void updateVersion26() {
        try {
            PlaceDataCSVFileUpdater fileUpdater = new PlaceDataCSVFileUpdater(context, databaseUpdater);
            fileUpdater.update(26, false);
        } catch (Exception e) {
            ErrorHelper.reportCrashSilent(TAG, e, context.getString(R.string.error_upgrade_database));
        }
    }

    /**
     * Replaces the outline of the Place with localId 161 with an eight-point ring.
     */
    private void updateVersion27() {
        try {
            databaseUpdater.updatePlaceGeometry(161,
                    new Coordinate(44.488668, 22.170410),
                    new Coordinate(44.719417, 22.428589),
                    new Coordinate(45.410020, 22.192383),
                    new Coordinate(45.483244, 21.769409),
                    new Coordinate(45.236218, 21.593628),
                    new Coordinate(44.945361, 21.681519),
                    new Coordinate(44.867550, 21.362915),
                    new Coordinate(44.649116, 21.615601));
        } catch (Exception e) {
            ErrorHelper.reportCrashSilent(TAG, e, context.getString(R.string.error_upgrade_database));
        }
    }

    /**
     * For each table, keeps only the lowest-rowid row per hash before building the unique index,
     * because creating a unique index over duplicate values fails. For example, rows 4, 9 and 12
     * sharing a hash leave only row 4. GROUP BY puts all NULL hashes into one group, so only one
     * NULL-hash row survives. "if not exists" lets a rerun pass the index step.
     */
    private void updateVersion38() {
        try {
            database.execSQL("delete from WeatherAlert where rowid not in (select min(rowid) from WeatherAlert group by hash)");
            database.execSQL("create unique index if not exists WeatherHashUniqueIndex on WeatherAlert (hash)");
            database.execSQL("delete from TravelAlert where rowid not in (select min(rowid) from TravelAlert group by hash)");
            database.execSQL("create unique index if not exists TravelHashUniqueIndex on TravelAlert (hash)");
            database.execSQL("delete from EarthquakeAlert where rowid not in (select min(rowid) from EarthquakeAlert group by hash)");
            database.execSQL("create unique index if not exists EarthquakeHashUniqueIndex on EarthquakeAlert (hash)");
        } catch (Exception e) {
            ErrorHelper.reportCrashSilent(TAG, e, context.getString(R.string.error_upgrade_database));
        }
    }

    private void updateVersion39() {
        try {
            // Creates the table from the ORMLite annotations on WeatherStationDataAlert only if it
            // is absent.
            TableUtils.createTableIfNotExists(connectionSource, WeatherStationDataAlert.class);
        } catch (Exception e) {
            ErrorHelper.reportCrashSilent(TAG, e, context.getString(R.string.error_upgrade_database));
        }
    }

    private void updateVersion40() {
        try {
            // The table is emptied first so the CSV reload starts from no rows; passing true lets
            // an existing id be updated rather than rejected.
            database.execSQL("delete from WeatherStationDataAlert");
            WeatherStationsDataCSVFileUpdater fileUpdater = new WeatherStationsDataCSVFileUpdater(context, databaseUpdater);
            fileUpdater.update(40, true);
        } catch (Exception e) {
            ErrorHelper.reportCrashSilent(TAG, e, context.getString(R.string.error_upgrade_database));
        }
    }

    private void updateVersion41() {
        try {
            // Strips spaces, parentheses and hyphens from every uniqueName; for example
            // "Cluj-Napoca (A)" becomes "ClujNapocaA".
            database.execSQL("update `WeatherStationDataAlert` set `uniqueName` = replace(replace(replace(replace(`uniqueName`, ' ', ''), '(', ''), ')', ''), '-', '')");
        } catch (Exception e) {
            ErrorHelper.reportCrashSilent(TAG, e, context.getString(R.string.error_upgrade_database));
        }
    }
}
