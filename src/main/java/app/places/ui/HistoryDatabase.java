/*
 * Stores two histories in one SQLite database: typed searches (name and time) and routes (start
 * and end address plus coordinates), each trimmed to a fixed row count. Every call goes through
 * the single DatabaseHelper made in the constructor, which creates both tables on first use.
 * Inserts add a row and then delete one old row once the limit is passed. getSearchHistory reads
 * searches back newest first. Raising VERSION in the helper drops and rebuilds both tables, losing
 * all stored rows.
 */
package app.places.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.model.KeyValue;

import java.util.ArrayList;

public class HistoryDatabase {
    public DatabaseHelper dbHelper;

	public HistoryDatabase(Context ctx) {
        dbHelper = new DatabaseHelper(ctx);
	}
    
    /**
     * Returns the new row id, or -1 when SQLite reports a failed insert, in which case no trimming
     * happens. name and time may be null because neither column is declared not null.
     */
    public long insertSearch(String name, String time) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.NAME_COLUMN, name);
        values.put(DatabaseHelper.TIME_COLUMN, time);
        long insertId = db.insert(DatabaseHelper.TABLE_SEARCH_HISTORY, null, values);
        if (insertId > -1) {
            // keep at most 60 search entries by dropping the oldest one
            SQLiteDatabase count_db = dbHelper.getReadableDatabase();
            // The count includes the row just inserted, so the first trim happens on the insert
            // that brings the table to 61 rows.
            long numRows = DatabaseUtils.queryNumEntries(count_db, DatabaseHelper.TABLE_SEARCH_HISTORY);
            count_db.close();
            if (numRows > 60) {
                SQLiteDatabase rdb = dbHelper.getReadableDatabase();
                // This query returns only the row with the smallest _id, so each pass removes at
                // most one row; 61 rows become 60.
                Cursor cursor = rdb.rawQuery(DatabaseHelper.SEARCH_HISTORY_QUERY, null);
                SQLiteDatabase wdb = dbHelper.getWritableDatabase();
                try {
                    while (cursor.moveToNext()) {
                        int idIndex = cursor.getColumnIndex(DatabaseHelper.ID_COLUMN);
                        String _id = cursor.getString(idIndex);
                        wdb.delete(DatabaseHelper.TABLE_SEARCH_HISTORY, DatabaseHelper.ID_COLUMN + " = ?", new String[] {
                                String.valueOf(_id)
                        });
                    }
                } catch (Exception x) {

                }
                cursor.close();
            }
        }
        return insertId;
    }
    
    /**
     * Builds one KeyValue per stored search, with key set to the name and value to the time,
     * ordered by descending _id so the most recent insert comes first. An empty table gives an
     * empty list, and the method never returns null.
     */
    public ArrayList<KeyValue> getSearchHistory() {
        ArrayList<KeyValue> searchHistory = new ArrayList<KeyValue>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(DatabaseHelper.SEARCH_HISTORY_FETCH_QUERY, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int idIndex = cursor.getColumnIndex(DatabaseHelper.ID_COLUMN);
                int nameIndex = cursor.getColumnIndex(DatabaseHelper.NAME_COLUMN);
                int timeIndex = cursor.getColumnIndex(DatabaseHelper.TIME_COLUMN);
                String id = cursor.getString(idIndex);
                String name = cursor.getString(nameIndex);
                String time = cursor.getString(timeIndex);
                KeyValue keyValue = new KeyValue();
                keyValue.key = name;
                keyValue.value = time;
                searchHistory.add(keyValue);
            }
            cursor.close();
        }
        return searchHistory;
    }
    
    /**
     * Adds one route. The four coordinate arguments fill not-null columns, so a null one makes
     * insert return -1 and nothing is trimmed. Returns the new row id or -1.
     */
    public long insertRouteHistory(String startAddress,String endAddress,String startLatitude,String startLongitude,String endLatitude,String endLongitude) {
    	SQLiteDatabase db = dbHelper.getWritableDatabase();
    	ContentValues values = new ContentValues();
    	values.put(DatabaseHelper.COLUMN_START_ADDRESS,startAddress);
    	values.put(DatabaseHelper.COLUMN_END_ADDRESS,endAddress);
    	values.put(DatabaseHelper.COLUMN_START_LATITUDE,startLatitude);
    	values.put(DatabaseHelper.COLUMN_START_LONGITUDE,startLongitude);
    	values.put(DatabaseHelper.COLUMN_END_LATITUDE,endLatitude);
    	values.put(DatabaseHelper.COLUMN_END_LONGITUDE,endLongitude);
        long insertId = db.insert(DatabaseHelper.TABLE_HISTORY, null, values);
        if (insertId > -1) {
        	int routeCount = 0;
        	try {
        		// routeCount is the total number of HISTORY rows. Any failure while counting leaves it at
        		// 0, so nothing is trimmed.
        		Cursor cursor = dbHelper.getReadableDatabase().rawQuery(DatabaseHelper.query_count, null);
        		// getCount on this SELECT * cursor equals the number of HISTORY rows, including
        		// the new one, so trimming starts with the 16th route.
        		if (cursor != null) routeCount = cursor.getCount(); else routeCount = 0;
        		if (cursor != null) cursor.close();
        	} catch (Exception ex) {
        		routeCount = 0;
        	}
            // drop the first stored route once more than 15 are kept
            if (routeCount > 15) {
                SQLiteDatabase wdb = dbHelper.getWritableDatabase();
                // No selection or ordering is passed, so moveToFirst lands on the first row SQLite
                // returns for a plain scan of the table. One row is removed per insert, taking 16
                // rows back to 15.
                Cursor cursor = wdb.query(DatabaseHelper.TABLE_HISTORY, null, null, null, null, null, null);
                if (cursor.moveToFirst()) {
                	wdb.delete(DatabaseHelper.TABLE_HISTORY, DatabaseHelper.COLUMN_ID + "=?", new String [] {cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_ID))});        	
                }
                cursor.close();
            }
        }
        return insertId;
    }
    
    /**
     * Opens the database file location_history at VERSION. SQLiteOpenHelper calls onCreate when
     * the file is first made and onUpgrade when the stored version is lower than VERSION.
     */
    public class DatabaseHelper extends SQLiteOpenHelper {
        
        private static final int VERSION = 4;
        public static final String TABLE_SEARCH_HISTORY = "history2";
        public static final String ID_COLUMN = "_id";
        public static final String NAME_COLUMN = "name";
        public static final String TIME_COLUMN = "time";
        private static final String SEARCH_HISTORY_QUERY = "SELECT * FROM history2 ORDER BY _id ASC LIMIT 1";
        private static final String SEARCH_HISTORY_FETCH_QUERY = "SELECT * FROM history2 ORDER BY _id DESC";
        
        private static final String TABLE_HISTORY = "HISTORY";
    	private static final String COLUMN_ID = "_id";
    	private static final String COLUMN_START_ADDRESS = "START_ADDRESS";
    	private static final String COLUMN_END_ADDRESS = "END_ADDRESS";
    	private static final String COLUMN_START_LATITUDE = "START_LATITUDE";
    	private static final String COLUMN_START_LONGITUDE = "START_LONGITUDE";
    	private static final String COLUMN_END_LATITUDE = "END_LATITUDE";
    	private static final String COLUMN_END_LONGITUDE = "END_LONGITUDE";
    	/**
    	 * Reads every route row; insertRouteHistory uses only the cursor's row count.
    	 */
    	private static final String query_count = "SELECT *FROM HISTORY;";
    	/**
    	 * Both _id columns are AUTOINCREMENT, so ids keep rising and are not reused after deletes,
    	 * which makes ordering by _id follow insert order.
    	 */
    	private static final String CREATE_HISTORY_TABLE = "CREATE TABLE " + TABLE_HISTORY +"(" +
    			COLUMN_ID+" INTEGER PRIMARY KEY AUTOINCREMENT," +
    			COLUMN_START_ADDRESS+" text," +
    			COLUMN_END_ADDRESS+" text," +
    			COLUMN_START_LATITUDE+" varchar(100) not null," +
    			COLUMN_START_LONGITUDE+" varchar(100) not null," +
    			COLUMN_END_LATITUDE+" varchar(100) not null," +
    			COLUMN_END_LONGITUDE+" varchar(100) not null" +
    			")";
    	
        public DatabaseHelper(Context context) {
            super(context, "location_history", null, VERSION);
        }

        @Override
		public void onCreate(SQLiteDatabase db) {
            // onCreate runs when the database file is first created, and again after onUpgrade.
            // Both tables share one try block, and failures are swallowed.
            try {
                String searchHistoryQuery = "CREATE TABLE " + TABLE_SEARCH_HISTORY +
                        "(" +
                        ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                        NAME_COLUMN + " TEXT," +
                        TIME_COLUMN +" TEXT" +
                        ")";
                db.execSQL(searchHistoryQuery);
                db.execSQL(CREATE_HISTORY_TABLE);
            } catch (Exception e) {
                
            }
		}

		/**
		 * Drops both tables and rebuilds them through onCreate, so any upgrade discards every
		 * stored search and route.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
            	db.execSQL("DROP TABLE IF EXISTS "+TABLE_HISTORY);
                db.execSQL("DROP TABLE IF EXISTS "+TABLE_SEARCH_HISTORY);
            } catch (Exception e) {
                
            }
            onCreate(db);
		}
		
    }

}
