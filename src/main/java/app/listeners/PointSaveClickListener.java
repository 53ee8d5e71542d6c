/*
 * Saves the Map3 activity's current location as a row in the "points" table, and a toast reports
 * each successful insert. When an insert lifts the row count above 60, the single row with the
 * lowest _id is deleted. Nothing happens when there is no current location.
 */
package app.listeners;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

import com.obterio.gpsdirections.traffic.Map3;

public class PointSaveClickListener implements View.OnClickListener {

    public final Map3 mapActivity;

    public PointSaveClickListener(Map3 map) {
        this.mapActivity = map;
    }

    @Override
    public void onClick(View view) {
        if (mapActivity.currentLocation != null) {
            double latitude = mapActivity.currentLocation.getLatitude();
            double longitude = mapActivity.currentLocation.getLongitude();
            SQLiteDatabase writableDb = mapActivity.pointsDb.helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // Coordinates are stored as their decimal strings, e.g. 48.8584 becomes "48.8584".
            values.put("latitude", String.valueOf(latitude));
            values.put("longitude", String.valueOf(longitude));
            long rowId = writableDb.insert("points", null, values);

            // insert returns -1 on failure, so the trim and the toast run only for a stored row.
            if (rowId > -1) {
                SQLiteDatabase dbase = mapActivity.pointsDb.helper.getReadableDatabase();
                long count = DatabaseUtils.queryNumEntries(dbase, "points");
                dbase.close();

                // once more than 60 points are stored, drop the oldest one
                if (count > 60) {

                    SQLiteDatabase db = mapActivity.pointsDb.helper.getReadableDatabase();
                    // Ascending _id with LIMIT 1 picks one row, so with 61 rows exactly one is
                    // deleted and 60 remain; errors while deleting are swallowed.
                    Cursor cursor = db.rawQuery("SELECT * FROM points ORDER BY _id ASC LIMIT 1", null);

                    SQLiteDatabase dbase2 = mapActivity.pointsDb.helper.getWritableDatabase();
                    try {
                        while (cursor.moveToNext()) {
                            String id = cursor.getString(cursor.getColumnIndex("_id"));

                            dbase2.delete("points", "_id = ?", new String[]{
                                    String.valueOf(id)
                            });
                        }
                    } catch (Exception e) {
                    }
                    cursor.close();
                }
            }

            if (rowId > -1) {
                Toast.makeText(mapActivity.getApplicationContext(), "Add " + latitude + "," + longitude, Toast.LENGTH_LONG).show();
            }
        }
    }
}
