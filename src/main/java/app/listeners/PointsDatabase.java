/*
 * Wraps an SQLite helper for the db_points.sqlite file at schema version 1; its points table
 * stores latitude and longitude as TEXT with an autoincrement id.
 */
package app.listeners;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PointsDatabase {
   public PointsDatabase.PointsDbHelper helper;

   public PointsDatabase(Context context) {
      this.helper = new PointsDatabase.PointsDbHelper(this, context);
   }

   public class PointsDbHelper extends SQLiteOpenHelper {
      public PointsDbHelper(PointsDatabase owner, Context context) {
         super(context, "db_points.sqlite", null, 1);
      }

      @Override
      public void onCreate(SQLiteDatabase db) {
         // Runs only when the database file is first created; an existing file keeps its schema.
         db.execSQL("CREATE TABLE points (_id INTEGER PRIMARY KEY AUTOINCREMENT,latitude TEXT,longitude TEXT)");
      }

      @Override
      public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      }
   }
}
