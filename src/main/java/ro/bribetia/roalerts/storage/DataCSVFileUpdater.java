/*
 * Copies rows from a zipped CSV asset named after a database version into the database. It reads
 * the first zip entry as UTF-8, drops a leading byte order mark, and skips lines that start with
 * "#" or are blank. Each other line is split on commas and passed to the subclass's insertOrUpdate
 * with an id that starts at getNextId() and rises by one per data line. An SQLException ends the
 * loop and goes to FirebaseCrash, while an IOException goes to ErrorHelper, so neither one reaches
 * the caller.
 */
package ro.bribetia.roalerts.storage;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.google.firebase.crash.FirebaseCrash;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.zip.ZipInputStream;

import ro.bribetia.roalerts.ErrorHelper;

abstract class DataCSVFileUpdater {

    private static final String TAG = "DataCSVFileUpdater";

    protected final Context context;
    protected final DatabaseUpdater databaseUpdater;

    DataCSVFileUpdater(Context context, DatabaseUpdater databaseUpdater) {
        this.context = context;
        this.databaseUpdater = databaseUpdater;
    }

    public void update(int databaseVersion, boolean updateIfExists) {
        String zipFileName = "ro_alerts_database_update_" + databaseVersion + ".zip";
        try {
            InputStream inputStream = context.getAssets().open(zipFileName, AssetManager.ACCESS_STREAMING);
            ZipInputStream zipInputStream = new ZipInputStream(inputStream);
            try {
                // Only the first entry is read. Any other entries in the archive are ignored.
                zipInputStream.getNextEntry();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(zipInputStream, "UTF-8"));
                int counter = getNextId();
                // Marks one character so that, when the first character is not a byte order mark,
                // reset() gives it back to the first readLine().
                bufferedReader.mark(1);
                int nextChar = bufferedReader.read();
                if (nextChar != 0xFEFF) {
                    bufferedReader.reset(); // no byte order mark
                }
                String line;
                while((line = bufferedReader.readLine()) != null) {
                    if (line.startsWith("#") || line.trim().isEmpty())
                        continue;

                    Log.d(TAG, "Line: " + line);

                    // There is no quote handling, so a comma inside a value splits it.
                    // String.split also drops trailing empty values, so "a,b,," gives two
                    // elements.
                    String[] lineValues = line.split(",");

                    insertOrUpdate(updateIfExists, counter, lineValues);

                    // Ids count data lines only. If getNextId() returns 100, three data lines get
                    // 100, 101 and 102, even with comment lines between them.
                    counter++;
                }
            } catch (SQLException ex) {
                FirebaseCrash.report(ex);
            } finally {
                zipInputStream.close();
            }
        } catch (IOException e) {
            ErrorHelper.reportCrashSilent(TAG, e);
        }
    }

    protected abstract int getNextId();

    protected abstract void insertOrUpdate(boolean updateIfExists, int localId, String[] lineValues) throws SQLException;
}
