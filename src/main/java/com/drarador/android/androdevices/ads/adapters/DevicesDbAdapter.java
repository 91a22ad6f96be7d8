/*
 * Reads and updates the devices table of an SQLite file kept under external storage, returning raw
 * Cursors to callers. open must succeed first; most fetch methods return null when the database is
 * not open or the query throws. deleteDevice, fetchDevice and getFilters expect an open database.
 * List queries paste sort and filter text from callers and preferences into the SQL, and bind only
 * the remaining values as parameters. The notification methods track a notified column in which
 * 'y' marks a row as read.
 */
package com.drarador.android.androdevices.ads.adapters;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DevicesDbAdapter {

	public static final String KEY_NAME = "name";
	public static final String KEY_MANUFACTURER = "manufacturer";
	public static final String KEY_ROWID = "_id";
	/**
	 * Alias given to mainPicture in the list queries, so callers can read the image URL under this
	 * column name.
	 */
	public static final String KEY_URLIMG = "urlimg";

	private SQLiteDatabase mDb;

	private static final String DATABASE_TABLE = "devices";

	private static final String DATABASE_NAME = "extandrodevices.db";

	private final Context mCtx;

	public DevicesDbAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Opens an existing file read-write at the external storage root plus the package-named
	 * folder; OPEN_READWRITE alone does not create a missing file. Any exception makes this return
	 * null instead of the adapter, so callers must test the result.
	 */
	public DevicesDbAdapter open() throws SQLException {
		try {
			File sdDir = Environment.getExternalStorageDirectory();
			File sdFile = new File(sdDir.getAbsolutePath() + "/com.drarador.android.androdevices.ads/"
					+ DATABASE_NAME);
			mDb = SQLiteDatabase.openDatabase(sdFile.toString(), null, SQLiteDatabase.OPEN_READWRITE);
			return this;
		} catch (Exception sqle) {
			return null;
		}
	}

	public void close() {
		if (mDb != null) {
			mDb.close();
		}
	}

	/**
	 * The id is appended as a number to the where clause; the result is true when at least one row
	 * was removed.
	 */
	public boolean deleteDevice(long rowId) {
		return mDb.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	}
	
	public Cursor fetchNotifications() {
		Cursor mCursor = null;
		String[] selectionArgs = new String[] {};

		if (mDb != null) {
			try {

				// Unread rows come newest-created first, with ties broken by newest modification.
				// Under SQL rules a row whose notified is NULL also fails the != test and is left
				// out.
				String query = "SELECT _id, name, type, manufacturer, releaseDate, notified"
						+ " FROM " + DATABASE_TABLE + " WHERE notified != 'y' ORDER BY created DESC, modified DESC";

				mCursor = mDb.rawQuery(query, selectionArgs);

			} catch (Exception e) {

				e.printStackTrace();
			}
		}

		return mCursor;
	}
	
	public void setAllNotificationsToRead() {
		String[] selectionArgs = new String[] {};

		if (mDb != null) {
			try 
			{
				ContentValues cv = new ContentValues();
				cv.put("notified", "y");
				// A null where clause updates every row in the table.
				mDb.update(DATABASE_TABLE, cv, null, selectionArgs);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public void setNotificationToRead(int id) {
		String[] selArgs = new String[] { String.valueOf(id) };

		if (mDb != null) {
			try 
			{
				ContentValues cv = new ContentValues();
				cv.put("notified", "y");
				// The id is bound as a parameter, so only the row with that _id is marked read.
				mDb.update(DATABASE_TABLE, cv, " _id = ? ", selArgs);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Both an empty preference and the two-quote string "''" count as no filter.
	 */
	private Boolean filterIsNotEmpty(String value) {
		
		if (value.equals("") || value.equals("''")) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Builds extra AND clauses from the "filters_" preferences of the eleven listed columns. Each
	 * non-empty value is pasted inside IN( ) verbatim, so it must already be a valid SQL list. For
	 * example, filters_price = "100,200" adds "AND price IN(100,200) ", and the result is "" when
	 * no filter is set.
	 */
	private String getFiltersFromPreferences() {
		
		String filters ="";
		String[] _features = new String[] {"manufacturer","osVersion","price","year","screenSize","screenResolution","nfc","mainCamera","memoryRam","batteryCapacity","processorNo"};
		
		SharedPreferences dbPrefUpdates = PreferenceManager.getDefaultSharedPreferences(this.mCtx);
	
		for (int i = 0; i < _features.length; i++) {

			String _selectedoptions = dbPrefUpdates.getString("filters_" + _features[i], "");
			if (filterIsNotEmpty(_selectedoptions)) {
				filters = filters + "AND " + _features[i] + " IN(" + _selectedoptions + ") ";
			}
		}
		
		return filters;
	}

	/**
	 * devices is a comma-separated id list pasted into IN( ); an empty string becomes "0" so the
	 * clause stays valid SQL. order is pasted as the sort expression; only the exact string "ASC"
	 * sorts ascending, anything else sorts descending, and name ascending breaks ties. All columns
	 * are returned, plus mainPicture as urlimg.
	 */
	public Cursor fetchSpecificDevicesDetails(String devices, String order, String ordertype) {
		
		Cursor mCursor = null;
		
		if ("".equals(devices)) {
			devices = "0";
		}
		
		String[] selectionArgs = new String[] {};

		if (mDb != null) {
			try {

				String query = "";

				query = "SELECT *, mainPicture as urlimg FROM " + DATABASE_TABLE + " WHERE _id IN(" + devices + ")";
				query = query + " ORDER BY " + order + " " + ("ASC".equals(ordertype) ? "ASC" : "DESC") + ", name ASC"; 

				mCursor = mDb.rawQuery(query, selectionArgs);

			} catch (Exception e) {

				e.printStackTrace();
			}
		}

		return mCursor;
	}
	
	/**
	 * Follows the same id-list, empty-list and sort rules as fetchSpecificDevicesDetails, but
	 * returns a fixed, shorter column list.
	 */
	public Cursor fetchSpecificDevices(String devices, String order, String ordertype) {
		
		Cursor mCursor = null;
		
		if ("".equals(devices)) {
			devices = "0";
		}
		
		String[] selectionArgs = new String[] {};

		if (mDb != null) {
			try {

				String query = "";

				query = "SELECT _id, name, type, price, osVersion, manufacturer, releaseDate, mainPicture as urlimg, year FROM " + DATABASE_TABLE + " WHERE _id IN(" + devices + ")";
				query = query + " ORDER BY " + order + " " + ("ASC".equals(ordertype) ? "ASC" : "DESC") + ", name ASC"; 

				mCursor = mDb.rawQuery(query, selectionArgs);

			} catch (Exception e) {

				e.printStackTrace();
			}
		}

		return mCursor;
	}
	
	public Cursor fetchAllDevices(String type, String order, String ordertype, int offset, int limit) {
		
		// type is bound twice: once as an exact match on the type column and once inside %...% for
		// a substring match on name.
		String[] selectionArgs = new String[] { type, "%" + type + "%" };

		String query = "SELECT _id, name, type, price, osVersion, manufacturer, releaseDate, mainPicture as urlimg, year FROM " + DATABASE_TABLE + " WHERE (type = ? [filters]) OR name LIKE ?";
		
		Cursor mCursor = null;		
		
		if (mDb != null) {
			try {

				String filters_type = getFiltersFromPreferences();
				
				// The filters land inside the parentheses, so they narrow only the type match. A
				// price filter gives WHERE (type = ? AND price IN(100) ) OR name LIKE ?, so name
				// matches ignore the filters.
				query = query.replace("[filters]", filters_type);
				query = query + " ORDER BY " + order + " " + ("ASC".equals(ordertype) ? "ASC" : "DESC") + ", name ASC"; 
				
				// SQLite reads LIMIT a,b as skip a rows, then return b. Offset 20 with limit 10
				// returns rows 21 to 30, and a limit of zero or less returns every match.
				if (limit > 0) {
					query = query + " LIMIT " + offset + "," + limit;
				}

				mCursor = mDb.rawQuery(query, selectionArgs);

			} catch (Exception e) {

				e.printStackTrace();
			}
		}

		return mCursor;
	}
	
	/**
	 * type picks the query: "0" gives the newest created, "1" the most recently modified, "2"
	 * random rows from the current year, and anything else random rows from the whole table.
	 * howmany is bound as the LIMIT value in each case. type must not be null, since equals is
	 * called on it outside any try block.
	 */
	public Cursor fetchRandomDevices(String type, String howmany) {
		String query = "";
		String[] selectionArgs;
		
		Cursor mCursor = null;
		SimpleDateFormat simpleDateformat = new SimpleDateFormat("yyyy");
				
		if (type.equals("0")) {
			selectionArgs = new String[] { howmany, };
			query = "SELECT _id, mainPicture as urlimg, name FROM " + DATABASE_TABLE + " ";
			query = query + " ORDER BY created DESC LIMIT ?";
		} else if (type.equals("1")) {
			selectionArgs = new String[] { howmany, };
			query = "SELECT _id, mainPicture as urlimg, name FROM " + DATABASE_TABLE + " ";
			query = query + " ORDER BY modified DESC LIMIT ?";
		} else if (type.equals("2")) {
			Date rightNow = new Date();
			// The current year comes from the device clock as a four-digit string and is compared
			// with the year column.
			String currentYear = simpleDateformat.format(rightNow);
			selectionArgs = new String[] { currentYear, howmany};
			query = "SELECT _id, mainPicture as urlimg, name FROM " + DATABASE_TABLE + " ";
			query = query + " WHERE year = ? ORDER BY RANDOM() LIMIT ?";
		} else {
			selectionArgs = new String[] { howmany };
			query = "SELECT _id, mainPicture as urlimg, name FROM " + DATABASE_TABLE;
			query = query + " ORDER BY RANDOM() LIMIT ?"; 
		}

		if (mDb != null) {
			try {

				mCursor = mDb.rawQuery(query, selectionArgs);

			} catch (Exception e) {

				e.printStackTrace();
			}
		}

		return mCursor;
	}

	/**
	 * Returns at most one randomly chosen row, or an empty cursor when the table has no rows.
	 */
	public Cursor fetchRandomDevice() {

		Cursor mCursor = null;

		String[] selectionArgs = new String[] {};

		if (mDb != null) {
			try {

				String query = "SELECT _id, name, mainPicture as urlimg FROM " + DATABASE_TABLE
						+ " ORDER BY RANDOM() LIMIT 1";

				mCursor = mDb.rawQuery(query, selectionArgs);

			} catch (Exception e) {

				e.printStackTrace();
			}
		}

		return mCursor;
	}

	public Cursor fetchDevice(long rowId) throws SQLException {

		Cursor mCursor = null;

		String[] selectionArgs = new String[] { Long.toString(rowId) };

		// There is no mDb test here; any exception, including one from an unopened database, is
		// caught and null is returned.
		try {

			String query = "SELECT * FROM " + DATABASE_TABLE + " WHERE _id = ? LIMIT 1";

			mCursor = mDb.rawQuery(query, selectionArgs);
			if (mCursor != null) {
				// The cursor is moved to its first row so callers can read columns at once. When
				// no row has that id, moveToFirst fails and the empty cursor is still returned.
				mCursor.moveToFirst();
			}

		} catch (Exception e) {

			e.printStackTrace();
			mCursor = null;
		}

		return mCursor;
	}
	
	public Cursor fetchDeviceImages(long rowId) {

		Cursor mCursor = null;

		String[] selectionArgs = new String[] { Long.toString(rowId) };

		if (mDb != null) {
			try {

				// The inner join yields one row per images entry sharing the device's _id, each
				// repeating the device fields beside its url as secondaryPicture. A device with no
				// images gives an empty cursor.
				String query = "SELECT im.url AS secondaryPicture, d._id, d.name, d.type, d.osVersion, d.manufacturer, d.releaseDate, d.year " +
						  "FROM " + DATABASE_TABLE + " AS d, images AS im " +
						  "WHERE d._id = im._id " +
						  "AND d._id = ? ";

				mCursor = mDb.rawQuery(query, selectionArgs);

			} catch (Exception e) {

				e.printStackTrace();
			}
		}

		return mCursor;
	}
	
	public String getFilters(String type) throws SQLException {

		String result = "";
		
		String[] selectionArgs = new String[] {};

		try {
			
			String sqlGroupConcat = "SELECT GROUP_CONCAT(sustitution) AS result FROM (SELECT sustitution FROM " + DATABASE_TABLE + " WHERE sustitution != '-' GROUP BY sustitution)";
			// type names a column, and every "sustitution" in the template becomes it. "year"
			// gives SELECT GROUP_CONCAT(year) ... WHERE year != '-' GROUP BY year, a comma-joined
			// list of distinct values.
			sqlGroupConcat = sqlGroupConcat.replace("sustitution", type);
			Cursor c = mDb.rawQuery(sqlGroupConcat, selectionArgs);
			if (c != null) {
				c.moveToFirst();
				result = c.getString(c.getColumnIndex("result"));
				c.close();
			}

		} catch (Exception e) {

			e.printStackTrace();
			// Any exception, including an unopened database, makes the method return null.
			// GROUP_CONCAT also yields NULL when no row qualifies.
			result = null;
		}

		return result;
	}
}
