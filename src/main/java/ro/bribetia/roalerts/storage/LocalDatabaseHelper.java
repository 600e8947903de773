/*
 * OrmLite open helper for alerts.db. On construction, if the file does not exist, it copies a
 * prebuilt database out of a zip asset, so a first open usually finds a filled database. onCreate
 * creates the alert tables and then runs every data step. onUpgrade runs LocalDatabaseUpdates from
 * the stored version to DATABASE_VERSION. It can also copy the database file to external storage.
 */
package ro.bribetia.roalerts.storage;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.zip.ZipInputStream;

import org.joda.time.DateTime;

import ro.bribetia.roalerts.ErrorHelper;
import ro.bribetia.roalerts.R;
import ro.bribetia.roalerts.earthquake.model.EarthquakeAlert;
import ro.bribetia.roalerts.travel.model.TravelAlert;
import ro.bribetia.roalerts.weather.model.WeatherAlert;
import ro.bribetia.roalerts.weather.model.WeatherAlertToPlace;
import ro.bribetia.roalerts.weatherstation.model.WeatherStationDataAlert;

public class LocalDatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String TAG = "LocalDatabaseHelper";

    private static final String DATABASE_NAME = "alerts.db";
    private static final String DATABASE_ZIP_FILE_NAME = "ro_alerts_database.zip";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade for databases stored at a lower
     * version. onCreate also passes it as the target version.
     */
    private static final int DATABASE_VERSION = 41;

    private final Context context;

    static {
        // Registers this class with OpenHelperManager so that helpers it hands out are of this
        // type.
        OpenHelperManager.setOpenHelperClass(LocalDatabaseHelper.class);
    }

    public LocalDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
        this.context = context;
        // SQLiteOpenHelper opens the file lazily, so the copy finishes before the first open.
        initializeDatabase();
    }

    private void initializeDatabase() {
        Log.i(TAG, "Initializing local database ...");

        File databasePath = context.getDatabasePath(DATABASE_NAME);
        Log.i(TAG, "databasePath=" + databasePath);

        // An existing file is never replaced. The version stored in the copied file then decides
        // whether SQLiteOpenHelper calls onCreate or onUpgrade.
        if (!databasePath.exists()) {
            Log.i(TAG, "Database does not exists. Unzipping database from file on " + new DateTime().toString() + "...");
            unzipDatabaseFileFromZipInAssets(context, DATABASE_ZIP_FILE_NAME, DATABASE_NAME);
        } else {
            Log.i(TAG, "Database exists.");
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        Log.i(TAG, "onCreate");
        try {
            TableUtils.createTable(connectionSource, WeatherAlert.class);
            TableUtils.createTable(connectionSource, WeatherAlertToPlace.class);
            TableUtils.createTable(connectionSource, TravelAlert.class);
            TableUtils.createTable(connectionSource, EarthquakeAlert.class);
            TableUtils.createTable(connectionSource, WeatherStationDataAlert.class);

            LocalDatabaseUpdates localDatabaseUpdates = new LocalDatabaseUpdates(context, db, connectionSource);
            // Starts from 0 with dataOnly true: the tables above are new, so the schema steps are
            // skipped and every data step up to the current version runs.
            localDatabaseUpdates.update(0, DATABASE_VERSION, true);
        } catch (SQLException e) {
            // A failure stops the remaining table creation and the data updates. It is reported
            // here without being rethrown.
            ErrorHelper.reportCrashSilent(TAG, e);
        }
    }

    /**
     * Writes the bytes of the archive's first entry to the database path and truncates any file
     * already there.
     */
    public static void unzipDatabaseFileFromZipInAssets(Context context, String assetsZipFileName, String databaseName) {
        try {
            InputStream inputStream = context.getAssets().open(assetsZipFileName, AssetManager.ACCESS_STREAMING);
            ZipInputStream zipInputStream = new ZipInputStream(inputStream);
            try {
                // only one entry, the database, is expected
                zipInputStream.getNextEntry();

                File databaseFilePath = context.getDatabasePath(databaseName);
                // The databases directory may not exist yet on a fresh install.
                databaseFilePath.getParentFile().mkdirs();

                FileOutputStream outputStream = new FileOutputStream(databaseFilePath);

                try {
                    byte[] buf = new byte[READ_ZIP_FILE_BUFFER_SIZE];
                    int len;

                    // read() returns -1 at the end of the current entry, not the end of the whole
                    // archive.
                    while ((len = zipInputStream.read(buf)) != -1) {
                        outputStream.write(buf, 0, len);
                    }
                } finally {
                    outputStream.close();
                }
            } finally {
                zipInputStream.close();
            }
        } catch (IOException e) {
            // Reported without throwing. A partly written file is removed rather than opened;
            // with no file, SQLiteOpenHelper creates an empty database and onCreate builds it.
            context.getDatabasePath(databaseName).delete();
            ErrorHelper.reportCrashSilent(TAG, e, context.getString(R.string.error_copy_initial_database));
        }
    }

    /**
     * Uses an 8 KiB buffer for each zip read.
     */
    private static final int READ_ZIP_FILE_BUFFER_SIZE = 1024 * 8;


    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        Log.i(TAG, "onUpgrade " + db.getPath() + ", oldVersion=" + oldVersion + ", newVersion=" + newVersion);
        // oldVersion is the version stored in the file, whether that file was copied from the zip
        // or built earlier.
        LocalDatabaseUpdates localDatabaseUpdates = new LocalDatabaseUpdates(context, db, connectionSource);
        // dataOnly is false because this database already holds user data.
        localDatabaseUpdates.update(oldVersion, newVersion, false);
    }

    public static void copyDatabaseToExternalStorage(Context context) throws IOException {
        // Copies the local database to the root of the external storage.
        File currentDB = context.getDatabasePath(DATABASE_NAME);
        // The copy goes to the root of external storage under the same file name. Any earlier copy
        // is overwritten.
        File backupDB = new File(Environment.getExternalStorageDirectory(), DATABASE_NAME);

        copyFile(currentDB, backupDB);
    }

    private static void copyFile(File src, File dst) throws IOException {
        // The nested try blocks close the input stream even if opening the output fails.
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                // read() returns -1 at end of file, which ends the loop. With a non-empty buffer
                // it never returns 0.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
