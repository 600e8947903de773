#!/bin/sh
# Rebuilds the database assets in src/main/assets from the text sources in src/main/assets-src:
#   ro_alerts_database.zip             entry alerts.db: the empty Place table (the one table no code
#                                      creates), user_version 0, so LocalDatabaseHelper.onCreate creates
#                                      the other tables and runs every data update up to its version
#   ro_alerts_database_update_N.zip    entry ro_alerts_database_update_N.csv (N = 23, 24, 26, 40)
# Zip entries carry a fixed date, so an unchanged source gives the same zip.
# Usage: sh build/make-assets.sh   (from the project root; needs python3)
set -e
cd "$(dirname "$0")/.."
python3 - <<'EOF'
import os, sqlite3, tempfile, zipfile

SRC, OUT = "src/main/assets-src", "src/main/assets"
os.makedirs(OUT, exist_ok=True)

def write_zip(zip_name, entry_name, data):
    info = zipfile.ZipInfo(entry_name, date_time=(1980, 1, 1, 0, 0, 0))
    info.compress_type = zipfile.ZIP_DEFLATED
    with zipfile.ZipFile(os.path.join(OUT, zip_name), "w") as z:
        z.writestr(info, data)

for version in (23, 24, 26, 40):
    name = "ro_alerts_database_update_%d" % version
    with open(os.path.join(SRC, name + ".csv"), "rb") as f:
        write_zip(name + ".zip", name + ".csv", f.read())

# The Place table as ORMLite creates it for core.model.Place.
with tempfile.TemporaryDirectory() as tmp:
    path = os.path.join(tmp, "alerts.db")
    db = sqlite3.connect(path)
    db.execute("CREATE TABLE `Place` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT , `name` VARCHAR NOT NULL , "
               "`nameSimple` VARCHAR NOT NULL , `type` VARCHAR NOT NULL , `countySimple` VARCHAR , `county` VARCHAR , "
               "`category` VARCHAR , `geometry` BLOB , `alternateNameOf` VARCHAR NOT NULL )")
    db.execute("PRAGMA user_version = 0")
    db.commit()
    db.close()
    with open(path, "rb") as f:
        write_zip("ro_alerts_database.zip", "alerts.db", f.read())
EOF
ls -l src/main/assets
