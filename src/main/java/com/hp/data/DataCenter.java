/*
 * Stores and reads back one SQLite database holding a single saved contact, named groups, send
 * records with message text, counts and an optional image blob, the number lists tied to each
 * record, and a running total per date. Every public method gets a handle from the static helper,
 * runs its query or write, and on most paths closes it again. The handle, cursor, query text and
 * ContentValues are fields shared by every method, so each call overwrites what the previous one
 * left. saveRecord drives a chain: it inserts the record row, reads back the highest ID, then
 * hands that ID to saveNumber and the date to saveDaily. DataHelper builds the CREATE TABLE
 * statements from its name constants and runs them on create and on upgrade.
 */
package com.hp.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataCenter {

	private SQLiteDatabase db;
	private String query;
	/**
	 * Static, so constructing any DataCenter replaces the helper that every other instance uses.
	 */
	public static DataHelper helper ;
	private Cursor cursor;
	/**
	 * Reused across writes; each method clears or replaces it before filling, because keys left
	 * from another table would be written as extra columns.
	 */
	private ContentValues cv = new ContentValues();
	private static final String TAG = "DataCenter";

	public DataCenter(Context con) {
		helper = new DataHelper(con);
	}

	/**
	 * Writes the contact as the row with id 1: that row is deleted, then the values are written
	 * again under id 1 with replace, which inserts or overwrites by primary key. If replace
	 * throws, a plain insert is tried. Returns false when the write reports a row id of 0 or
	 * below, as insert and replace give -1 on failure.
	 */
	public boolean saveContact(String name, String number) {
		db = helper.getWritableDatabase();
		this.cv.clear();
		this.cv.put(DataHelper.name, name);
		this.cv.put(DataHelper.number, number);
		db.delete(DataHelper.contact, "id=1", null);
		// Added after the delete. SQLite column names ignore case, so "id" matches the ID INTEGER
		// PRIMARY KEY that CreateTblQuery gives the Contact table.
		this.cv.put("id", 1);
		try {
			if (db.replace(DataHelper.contact, null, this.cv) <= 0) {
				return false;
			}

		} catch (Exception e) {
			if (db.insert(DataHelper.contact, null, this.cv) <= 0)
				return false;
		}
		return true;

	}

	/**
	 * Reads only the first Contact row, keyed by the Name and Number column names; an empty table
	 * gives an empty map, not null.
	 */
	public HashMap<String, String> getContact() {
		HashMap<String, String> map = new HashMap<String, String>();
		db = helper.getReadableDatabase();
		query = "SELECT * FROM " + DataHelper.contact;
		cursor = db.rawQuery(query, null);

		if (cursor.moveToFirst()) {
			map.put(DataHelper.name,
					cursor.getString(cursor.getColumnIndex(DataHelper.name)));
			map.put(DataHelper.number,
					cursor.getString(cursor.getColumnIndex(DataHelper.number)));
			cursor.close();
			db.close();
			return map;
		}

		cursor.close();
		db.close();
		return map;

	}

	/**
	 * sent_number and failed_number are not columns of SendRecord; they go to NumberRecord through
	 * saveNumber. success, not total, is passed to saveDaily, so the daily figure counts
	 * successful sends only. If the insert fails, nothing else is written.
	 */
	public void saveRecord(String date, String message, int total, int success,
			int failed, String sent_number, String failed_number, byte[] image) {
		db = helper.getWritableDatabase();
		// Built before the insert but run after it, on the same handle, to read the ID the new row
		// received.
		query = "SELECT MAX(ID) FROM " + DataHelper.sendrecord;
		cv = new ContentValues(); // earlier calls left their keys, getRecord its last row
		this.cv.put(DataHelper.date, date);
		this.cv.put(DataHelper.message, message);
		this.cv.put(DataHelper.total, total);
		this.cv.put(DataHelper.success, success);
		this.cv.put(DataHelper.failed, failed);
		this.cv.put(DataHelper.media, image);
		int recordid;
		if (db.insert(DataHelper.sendrecord, null, this.cv) > 0) {
			cursor = db.rawQuery(query, null);
			if (cursor != null && cursor.moveToFirst()) {
				// The aggregate's result column is labelled with the literal text MAX(ID), so that
				// text is the name looked up.
				recordid = cursor.getInt(cursor.getColumnIndex("MAX(ID)"));
			} else {
				return;
			}
			cursor.close();
			// saveNumber and saveDaily each take a fresh writable handle from the helper after
			// this close.
			db.close();
			saveNumber(recordid, sent_number, failed_number);
			saveDaily(date, success);
		} else {
			return;
		}
	}

	/**
	 * NumberRecord's ID column is not a primary key, so each call adds a row even when one already
	 * exists for recordid.
	 */
	private void saveNumber(int recordid, String sent_number,
			String failed_number) {
		db = helper.getWritableDatabase();
		// Still holds saveRecord's date, message and media keys, which NumberRecord does not have.
		cv.clear();
		cv.put(DataHelper.pkid, recordid);
		cv.put(DataHelper.sent_number, sent_number);
		cv.put(DataHelper.fail_number, failed_number);
		db.insert(DataHelper.numberrecord, null, cv);
		db.close();
	}

	/**
	 * Adds total to the count stored for date, or creates that date's row. Example: a row holding
	 * 40 and saveDaily(date, 15) gives 55; with no row, a new row with 15 is inserted. Dates match
	 * only as identical text.
	 */
	public void saveDaily(String date, int total) {
		db = helper.getWritableDatabase();
		cv.clear();
		query = "Select * from " + DataHelper.dailyrecord + " where "
				+ DataHelper.date + " = ?";
		// The third argument is the cancellation signal, passed as null.
		cursor = db.rawQuery(query, new String[] { String.valueOf(date) }, null);
		if (cursor.moveToFirst()) {

			// Both values are read as text and parsed; the ID is the table's INTEGER PRIMARY KEY,
			// used to update just this row.
			int id = Integer.parseInt(cursor.getString(cursor
					.getColumnIndex(DataHelper.pkid)));
			int totalsend = Integer.parseInt(cursor.getString(cursor
					.getColumnIndex(DataHelper.total)));
			cv.put(DataHelper.date, date);
			cv.put(DataHelper.total, totalsend + total);
			db.update(DataHelper.dailyrecord, cv, DataHelper.pkid + "=" + id,
					null);

		} else {
			cv.put(DataHelper.date, date);
			cv.put(DataHelper.total, total);
			db.insert(DataHelper.dailyrecord, null, cv);

		}
		cursor.close();
		db.close();

	}


	/**
	 * Returns the stored total for date, or 0 when that date has no row.
	 */
	public int getSaveDaily(String date) {
		db = helper.getReadableDatabase();
		query = "Select " + DataHelper.total + " from "
				+ DataHelper.dailyrecord + " where " + DataHelper.date
				+ " = ?";
		cursor = db.rawQuery(query, new String[] { String.valueOf(date) }, null);
		if (cursor.moveToFirst()) {
			int totalsend = Integer.parseInt(cursor.getString(cursor
					.getColumnIndex(DataHelper.total)));
			cursor.close();
			db.close();
			return totalsend;
		} else {
			cursor.close();
			db.close();
			return 0;
		}
	}

	/**
	 * Upserts a group by name: when a row with this name exists, every row with it gets the new
	 * number, user names and total; otherwise one row is inserted. Groups has no key column, so
	 * this lookup is what stops this method from adding a second row for a name.
	 */
	public void createGroup(String name, String number, String userNames, String total) {
		db = helper.getWritableDatabase();
		cv = new ContentValues(); // getGroup handed the last one out in its list
		query = "Select * from " + DataHelper.listgroup + " where "
				+ DataHelper.name + " = ?";
		cursor = db.rawQuery(query, new String[] { String.valueOf(name) }, null);
		if (cursor.moveToFirst()) {
			this.cv.put(DataHelper.name, name);
			this.cv.put(DataHelper.number, number);
			this.cv.put(DataHelper.username, userNames);
			this.cv.put(DataHelper.total, total);
			db.updateWithOnConflict(DataHelper.listgroup, cv,
					DataHelper.name + "=?", new String[] { String.valueOf(name) },
					SQLiteDatabase.CONFLICT_REPLACE);
		} else {
			this.cv.put(DataHelper.name, name);
			this.cv.put(DataHelper.number, number);
			this.cv.put(DataHelper.username, userNames);
			this.cv.put(DataHelper.total, total);
			db.insert(DataHelper.listgroup, null, this.cv);
		}
		cursor.close();
		db.close();
	}

	/**
	 * Returns one ContentValues per group with the four columns as text, "???" in place of any
	 * NULL, and null rather than an empty list when the table has no rows.
	 */
	public List<ContentValues> getGroup() {
		List<ContentValues> record = new ArrayList<ContentValues>();
		db = helper.getReadableDatabase();
		query = "Select * from " + DataHelper.listgroup + ";";
		cursor = db.rawQuery(query, null, null);
		if (cursor.moveToFirst()) {
			do {
				// A new object per row, because the list keeps references; filling one object
				// would make every entry equal the last row.
				this.cv = new ContentValues();
				if (cursor
						.getString(cursor.getColumnIndex(DataHelper.name)) == null)
					this.cv.put(DataHelper.name, "???");
				else
					this.cv.put(DataHelper.name, cursor.getString(cursor
							.getColumnIndex(DataHelper.name)));

				if (cursor.getString(cursor.getColumnIndex(DataHelper.number)) == null)
					this.cv.put(DataHelper.number, "???");
				else
					this.cv.put(DataHelper.number, cursor.getString(cursor
							.getColumnIndex(DataHelper.number)));

				if (cursor.getString(cursor.getColumnIndex(DataHelper.username)) == null)
					this.cv.put(DataHelper.username, "???");
				else
					this.cv.put(DataHelper.username, cursor.getString(cursor
							.getColumnIndex(DataHelper.username)));

				if (cursor.getString(cursor.getColumnIndex(DataHelper.total)) == null)
					this.cv.put(DataHelper.total, "???");
				else
					this.cv.put(DataHelper.total, cursor.getString(cursor
							.getColumnIndex(DataHelper.total)));

				record.add(this.cv);
			} while (cursor.moveToNext());
		} else {
			cursor.close();
			db.close();
			return null;
		}
		cursor.close();
		db.close();
		return record;

	}

	/**
	 * Removes every row with this name and returns true when at least one went.
	 */
	public boolean deleteGroup(String groupName) {
		db = helper.getWritableDatabase();
		// Rows are matched on the Name column, which holds the group name.
		return db.delete(DataHelper.listgroup, DataHelper.name + "=?",
				new String[] { String.valueOf(groupName) }) > 0;
	}

	/**
	 * Lists every SendRecord row, highest ID first, as text values. A NULL ID becomes "null",
	 * other NULL text becomes "???", and the image is reduced to the marker "Data" or "NO" so the
	 * list carries no bytes; getImage fetches them by ID. An empty table gives an empty list; any
	 * exception is logged and gives null.
	 */
	public List<ContentValues> getRecord() {
		List<ContentValues> record = new ArrayList<ContentValues>();
		try {
			query = "SELECT * FROM " + DataHelper.sendrecord
					+ " ORDER by (Id) DESC";
			Log.d(TAG, query);
			db = helper.getReadableDatabase();
			cursor = db.rawQuery(query, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						cv = new ContentValues();

						if (cursor.getString(cursor.getColumnIndex(DataHelper.pkid)) == null)
							cv.put(DataHelper.pkid, "null");
						else
							cv.put(DataHelper.pkid, cursor.getString(cursor
									.getColumnIndex(DataHelper.pkid)));

						if (cursor.getString(cursor.getColumnIndex(DataHelper.date)) == null)
							cv.put(DataHelper.date, "???");
						else
							cv.put(DataHelper.date, cursor.getString(cursor
									.getColumnIndex(DataHelper.date)));

						if (cursor.getString(cursor
								.getColumnIndex(DataHelper.message)) == null)
							cv.put(DataHelper.message, "???");
						else
							cv.put(DataHelper.message, cursor.getString(cursor
									.getColumnIndex(DataHelper.message)));

						if (cursor.getString(cursor
								.getColumnIndex(DataHelper.total)) == null)
							cv.put(DataHelper.total, "???");
						else
							cv.put(DataHelper.total, cursor.getString(cursor
									.getColumnIndex(DataHelper.total)));

						if (cursor.getString(cursor
								.getColumnIndex(DataHelper.success)) == null)
							cv.put(DataHelper.success, "???");
						else
							cv.put(DataHelper.success, cursor.getString(cursor
									.getColumnIndex(DataHelper.success)));

						if (cursor.getString(cursor
								.getColumnIndex(DataHelper.failed)) == null)
							cv.put(DataHelper.failed, "???");
						else
							cv.put(DataHelper.failed, cursor.getString(cursor
									.getColumnIndex(DataHelper.failed)));

						if (cursor.getBlob(cursor
								.getColumnIndex(DataHelper.media)) == null)
							cv.put(DataHelper.media, "NO");
						else
							cv.put(DataHelper.media, "Data");

						record.add(cv);
					} while (cursor.moveToNext());

				}
				db.close();
				cursor.close();

			}
		}

		catch (Exception e) {

			if (e.getMessage() != null)
				Log.d("DATACENTER", e.getMessage());
			else
				Log.d("DATACENTER", "Error in GEtRECORD");
			return null;
		}
		return record;

	}

	/**
	 * Returns Sent_Number from the first NumberRecord row for id, or "" when no row matches.
	 */
	public String getNumbers(int id) {
		String numbers = "";
		query = "SELECT * FROM " + DataHelper.numberrecord + " WHERE ID=" + id;
		db = helper.getReadableDatabase();
		cursor = db.rawQuery(query, null);
		if (cursor != null && cursor.moveToFirst()) {
			numbers = cursor.getString(cursor
					.getColumnIndex(DataHelper.sent_number));
		}
		db.close();
		cursor.close();
		return numbers;

	}

	/**
	 * Removes the record and its NumberRecord rows by the shared ID; the DailyRecords total it
	 * added stays unchanged.
	 */
	public void deleteRecord(Integer id) {
		db = helper.getWritableDatabase();
		db.delete(DataHelper.sendrecord, DataHelper.pkid + "=" + id, null);
		db.delete(DataHelper.numberrecord, DataHelper.pkid + "=" + id, null);
	}

	/**
	 * Returns the Media blob for id, an empty array when no row matches, and null when the row's
	 * Media is NULL.
	 */
	public byte[] getImage(Integer id) {
		byte[] imageData = new byte[0];
		query = "SELECT " + DataHelper.media + " FROM "
				+ DataHelper.sendrecord + " WHERE ID=" + id;
		db = helper.getReadableDatabase();
		cursor = db.rawQuery(query, null);
		if (cursor != null && cursor.moveToFirst()) {
			imageData = cursor
					.getBlob(cursor.getColumnIndex(DataHelper.media));
		}
		db.close();
		cursor.close();
		return imageData;

	}

	/**
	 * Holds the table and column names as static strings read by DataCenter, builds each CREATE
	 * TABLE statement as an instance field when the helper is constructed, and runs them on create
	 * and upgrade.
	 */
	public static class DataHelper extends SQLiteOpenHelper {

		private static final String DB_NAME = "BulkHpDB";
		/**
		 * Raising this makes SQLiteOpenHelper call onUpgrade on devices that hold an older
		 * database.
		 */
		private static final int DB_VER = 5;

		/***************************************************************************************************************************************
		 * Tables Name
		 ****************************************************************************************************************************************/
		static String sendrecord = "SendRecord", userinfo = "UserDetails",dailyrecord = "DailyRecords";

		static String listgroup = "Groups", contact = "Contact", numberrecord = "NumberRecord";

		/***************************************************************************************************************************************
		 * Groups Fields
		 ****************************************************************************************************************************************/

		static String name = "Name", number = "Number", username = "UserName";

		/***************************************************************************************************************************************
		 * User Fields
		 ****************************************************************************************************************************************/

		static String id = "UserId", email = "UserEmail", phone = "UserPhone";

		/**
		 * Shared by several tables: total is INTEGER in SendRecord and DailyRecords but TEXT in
		 * Groups.
		 */
		static String date = "Date", total = "Total_Numbers",
				success = "Success_Numbers", failed = "Failed_Numbers",
				message = "Message", media = "Media";

		static String sent_number = "Sent_Number", fail_number = "Failed_Number";

		/***************************************************************************************************************************************
		 * Primary key field
		 ****************************************************************************************************************************************/

		static String pkid = "ID";

		/***************************************************************************************************************************************
		 * TABLE STRING
		 ****************************************************************************************************************************************/

		String tablesendrecrd = CreateTblQuery(sendrecord, new String[] {
				date, total, success, failed, message, media }, new String[] {
				"TEXT", "INTEGER", "INTEGER", "INTEGER", "TEXT", "BLOB" });

		/**
		 * Besides UserId, this table also gets the ID INTEGER PRIMARY KEY added by CreateTblQuery.
		 */
		String tableuserrecrd = CreateTblQuery(userinfo, new String[] { id,
				username, email, phone }, new String[] { "TEXT", "TEXT", "TEXT",
				"TEXT" });

		/**
		 * Has no primary key; its ID column declares a reference to the ID of SendRecord.
		 */
		String tablenumrecrd = "CREATE TABLE IF NOT EXISTS " + numberrecord
				+ " ( " + pkid + " INTEGER, " + sent_number + " TEXT, "
				+ fail_number + " TEXT ," + " FOREIGN KEY ( ID ) REFERENCES "
				+ sendrecord + " ( ID ));";

		/**
		 * CreateTblQuery gives this table the ID INTEGER PRIMARY KEY that saveContact writes as id
		 * 1.
		 */
		String tblcontactrecrd = CreateTblQuery(contact, new String[] { name,
				number }, new String[] { "TEXT", "TEXT" });

		String tabledailyrecrd = "CREATE TABLE IF NOT EXISTS " + dailyrecord
				+ " ( " + pkid + " INTEGER PRIMARY KEY, " + date + " TEXT, "
				+ total + " INTEGER);";

		/**
		 * No ID column, unlike the other tables; rows are found by name.
		 */
		String tablegroup = "CREATE TABLE IF NOT EXISTS " + listgroup + " ( "
				+ name + " TEXT, " + total + " TEXT, " + username + " TEXT, "
				+ number + " TEXT);";

		Context context;

		DataHelper(Context con) {
			super(con, DB_NAME, null, DB_VER);
			context = con;
		}

		/**
		 * Each statement uses IF NOT EXISTS, so re-running this from onUpgrade keeps existing
		 * tables and rows. A failing statement is logged and the statements after it are skipped.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				db.execSQL(tablesendrecrd);
				db.execSQL(tableuserrecrd);
				db.execSQL(tablenumrecrd);
				db.execSQL(tblcontactrecrd);
				db.execSQL(tabledailyrecrd);
				db.execSQL(tablegroup);
			} catch (SQLException e) {
				if (e.getLocalizedMessage() != null)
					Log.d(TAG, e.getLocalizedMessage());
				else
					Log.d(TAG, "DataHelper Oncreate");
			}
		}

		/**
		 * Runs for any version jump: adds UserName to Groups when missing, filling existing rows
		 * with "NotFound", then creates any tables not yet present. No table is dropped, so stored
		 * rows survive.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
			AlterAddCol(db, listgroup, new String[] { username },
					new String[] { "TEXT" }, "NotFound");
			onCreate(db);
		}

		/**
		 * Example: ("Contact", {Name, Number}, {TEXT, TEXT}) builds "CREATE TABLE IF NOT EXISTS
		 * Contact (ID INTEGER PRIMARY KEY,Name TEXT,Number TEXT);". datatype must be at least as
		 * long as flds; with empty flds the only column is ID.
		 */
		String CreateTblQuery(String tblname, String[] flds, String[] datatype) {
			StringBuilder builder = new StringBuilder("CREATE TABLE IF NOT EXISTS "
					+ tblname + " (" + pkid + " INTEGER PRIMARY KEY,");
			for (int j = 0; j < flds.length; j++) {
				builder.append(flds[j]);
				builder.append(" ");
				builder.append(datatype[j]);
				builder.append(",");
			}

			// Drop the trailing comma before closing the column list
			return new StringBuilder(builder.substring(0,
					builder.length() - 1)).append(");").toString();
		}

		void AlterAddCol(SQLiteDatabase db, String tblname, String[] flds,
				String[] datatype, String defaultvalue) throws SQLException {
			/**
			 * Adds every column of flds that the table does not have yet, with
			 * the matching type from datatype and a NOT NULL default value.
			 * getColumnIndex returns -1 when the column does not exist.
			 */
			int i = 0;
			// Rows are not needed: the cursor's column names come from the table itself, which is
			// all getColumnIndex checks.
			Cursor cur = db.rawQuery("SELECT * FROM " + tblname, null);
			for (String column : flds) {

				/**
				 * For Column is exists or not
				 */
				if (cur.getColumnIndex(column) < 0) {
					/**
					 * If Not Exist
					 */
					db.execSQL("ALTER TABLE " + tblname + " ADD COLUMN "
							+ column + " " + datatype[i]
							+ " NOT NULL DEFAULT '" + defaultvalue + "'");
				}
				// Advanced for every column, added or not, so datatype[i] stays paired with the
				// column at the same index.
				i++;

			}

			cur.close();
		}

	}

}
