/*
 * Stores website content (about text, testimonials, services and portfolio images) in a local
 * SQLite database and copies it into the "Weblink" shared preferences and SharedData's static
 * image lists. The set, update and delete methods change the tables, and the get methods walk a
 * table and publish each row under indexed preference keys. The inner helper creates the tables on
 * first open and seeds them. All instances share static handles: the helper, the current database,
 * the last query string and the last cursor. Each constructor replaces the shared helper.
 */
package com.hp.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.hp.hpbw.GlobalData;

import java.util.ArrayList;

public class Database {
	/**
	 * Static, so it is shared by every Database instance and replaced whenever the constructor
	 * runs.
	 */
	private static DatabaseCreate create;
	/**
	 * db, query and cursor are overwritten by each method that uses them, and no method relies on
	 * a value left by an earlier call.
	 */
	private static SQLiteDatabase db;
	private static String query;
	private static Cursor cursor;
	private Context context;

	public Database(Context context) {
		create = new DatabaseCreate(context, "GBWeb", null, 1);
		this.context = context;

	}

	/**
	 * tableName is concatenated into the SQL, so it must be a table name with a New column.
	 * Returns false for an empty table, otherwise whether the first row's flag is 1.
	 */
	public boolean getFirstTime(String tableName) {
		query = "select " + create.usertype + " from " + tableName;
		db = create.getReadableDatabase();
		cursor = db.rawQuery(query, null);
		boolean user = false;
		if (!cursor.moveToFirst() && cursor.getCount() <= 0) {
			cursor.close();
			return user;
		} else {
			user = cursor.getInt(cursor.getColumnIndex(create.usertype)) == 1 ? true
					: false;
		}
		cursor.close();
		return user;
	}

	public void setFirstTime(String tableName) {
		Log.i("SEtFirst", tableName);
		ContentValues values = new ContentValues();
		// Appends a new row holding only New=false; rows already in the table are left unchanged.
		values.put(create.usertype, false);
		db = create.getWritableDatabase();
		db.insert(tableName, null, values);
	}

	public boolean getNewTime(String Name) {
		query = "select " + create.usertype + " from " + create.check
				+ " where Name=?";
		db = create.getReadableDatabase();
		cursor = db.rawQuery(query, new String[] { String.valueOf(Name) });
		boolean user = false;
		// An empty result means no UserCheck row has this Name, so the answer is false rather than
		// an error.
		if (!cursor.moveToFirst() && cursor.getCount() <= 0) {
			cursor.close();
			return user;
		} else {
			user = cursor.getInt(cursor.getColumnIndex(create.usertype)) == 1 ? true
					: false;
		}
		cursor.close();
		return user;
	}

	public void setNewTime(String Name) {
		Log.i("SEtFirst", Name);
		ContentValues values = new ContentValues();
		values.put(create.usertype, false);
		db = create.getWritableDatabase();
		// Updates only; if no UserCheck row has this Name, nothing is written and getNewTime keeps
		// returning false.
		db.update(create.check, values, "Name=?", new String[] { String.valueOf(Name) });
	}

	public boolean delete(String where, String whereType) {
		boolean value = true;
		String table = "", id = "";
		// Maps a keyword to a table and its key column. This method expects "portfolio", while
		// countRow expects "portfoliyo".
		switch (where) {
		case "about":
			table = create.about;
			id = create.about_content;
			break;
		case "testimonial":
			table = create.testimonial;
			id = create.t_id;
			break;
		case "service":
			table = create.service;
			id = create.s_id;
			break;
		case "portfolio":
			table = create.portfoliyo;
			id = create.p_id;
			break;
		}
		db = create.getWritableDatabase();
		
		// About has no key column, so every row is removed and whereType is ignored; for the
		// others, delete("service", "3") removes rows whose Ser_ID is '3'.
		if (table.equalsIgnoreCase(create.about)) {
			if (db.delete(table, null, null) > 0) {
				value = true;
			} else {
				value = false;
			}
		} else {
			if (db.delete(table, id + " = ?", new String[] { String.valueOf(whereType) }) > 0) {
				value = true;
			} else {
				value = false;
			}
		}
		// True only when at least one row was removed.
		return value;
	}

	public long setAbout(String content) {
		db = create.getWritableDatabase();
		// Clearing first leaves About with exactly one row after the insert, so getAbout's first
		// row is always the latest content.
		db.delete(create.about, null, null);

		ContentValues values = new ContentValues();
		values.put(create.about_content, GlobalData.encode(content));
		values.put(create.usertype, false);
		db.delete(create.about, null, null);
		// Returns the new row id, or -1 if the insert fails.
		return db.insert(create.about, null, values);
	}

	public boolean getAbout() {
		boolean data = false;
		String query = "select * from " + create.about;
		db = create.getReadableDatabase();
		Cursor cursor = db.rawQuery(query, null);
		if (cursor.moveToFirst()) {

			String content;
			// A null column becomes "" before decoding, so "about" is always given a string when a
			// row exists.
			content = (cursor.getString(cursor
					.getColumnIndex(create.about_content)) == null) ? ""
					: cursor.getString(cursor
							.getColumnIndex(create.about_content));
			content = GlobalData.decode(content);
			SharedData.setWeblink(context, "about", content);
			data = true;
			cursor.close();
			// Closes the shared handle; later calls reopen it through the helper's
			// getReadableDatabase or getWritableDatabase.
			db.close();
			return data;
		}
		cursor.close();
		db.close();
		return data;
	}

	/**
	 * Inserts or updates by TestID: when no row has t_id, a row is inserted with the id, and
	 * otherwise the other columns of that row are overwritten.
	 */
	public boolean setTestimonial(String t_id, String pName, String pPro,
			String pContent) {
		boolean data = false;
		db = create.getWritableDatabase();
		String query = "select " + create.t_id + " from "
				+ create.testimonial + " where " + create.t_id + "=?";
		ContentValues values = new ContentValues();
		values.put(create.test_name, pName);
		values.put(create.test_prof, pPro);
		values.put(create.test_content, pContent);
		values.put(create.usertype, false);
		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(t_id) });
		if (!cursor.moveToFirst() && cursor.getCount() <= 0) {
			values.put(create.t_id, t_id);
			long lastId = db.insert(create.testimonial, null, values);
			// For a table without an integer key, insert returns the rowid, which starts at 1, so
			// a positive value means success.
			if (lastId > 0) {
				data = true;
			} else {
				data = false;
			}
			cursor.close();
		} else {
			int rowsUpdated = db.update(create.testimonial, values,
					create.t_id + " = ?", new String[] { String.valueOf(t_id) });
			if (rowsUpdated > 0) {
				data = true;
			} else {
				data = false;
			}
			cursor.close();
		}
		return data;
	}

	public boolean getTestimonial() {
		boolean data = false;
		query = "select * from " + create.testimonial;
		db = create.getReadableDatabase();
		cursor = db.rawQuery(query, null);
		int i = -1;
		// Rows with a null TestID, such as seeded rows, are skipped and do not use an index.
		// "Testimonial" holds the last index used, not the count: three keyed rows give keys 0 to
		// 2 and "Testimonial" = "2". When no row has an id, the previous values are left in place.
		if (cursor.moveToFirst() || cursor.getCount() > 0) {
			do {
				if (cursor.getString(cursor.getColumnIndex(create.t_id)) != null) {
					i++;
					SharedData.setWeblink(context, "Testimonial", String.valueOf(i));
					SharedData.setWeblink(context, "TestimonialId"+i, cursor.getString(cursor.getColumnIndex(create.t_id)));
					SharedData.setWeblink(context, "TestimonialName"+i, cursor.getString(cursor.getColumnIndex(create.test_name)));
					SharedData.setWeblink(context, "TestimonialProf"+i, cursor.getString(cursor.getColumnIndex(create.test_prof)));
					SharedData.setWeblink(context, "TestimonialCont"+i, cursor.getString(cursor.getColumnIndex(create.test_content)));
				}
			} while (cursor.moveToNext());
			cursor.close();
			data = true;
		}
		return data;
	}

	public boolean setService(String sID, String sHead, String sDes) {
		boolean data = false;
		db = create.getWritableDatabase();

		String query = "select " + create.s_id + " from " + create.service
				+ " where " + create.s_id + "= ?";
		ContentValues values = new ContentValues();
		values.put(create.ser_heading, sHead);
		values.put(create.ser_content, sDes);
		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(sID) });
		if (!cursor.moveToFirst() && cursor.getCount() <= 0) {
			values.put(create.s_id, sID);
			long lastId = db.insert(create.service, null, values);
			if (lastId > 0) {
				data = true;
			} else {
				data = false;
			}
			cursor.close();
		} else {
			int rowsUpdated = db.update(create.service, values,
					create.s_id + " = ?", new String[] { String.valueOf(sID) });
			if (rowsUpdated > 0) {
				data = true;
			} else {
				data = false;
			}
			cursor.close();
		}
		return data;
	}

	public boolean getService() {
		boolean data = false;
		query = "select * from " + create.service;
		db = create.getReadableDatabase();
		cursor = db.rawQuery(query, null);
		int i = -1;
		// Putting null removes the key, so an empty table leaves "Service" absent instead of
		// keeping a stale index.
		SharedData.setWeblink(context, "Service", null);
		if (cursor.moveToFirst() || cursor.getCount() > 0) {
			do {
				if (cursor.getString(cursor.getColumnIndex(create.s_id)) != null) {
					i++;
					SharedData.setWeblink(context, "Service", String.valueOf(i));
					SharedData.setWeblink(context, "ServiceId"+i, cursor.getString(cursor.getColumnIndex(create.s_id)));
					SharedData.setWeblink(context, "ServiceHead"+i, cursor.getString(cursor.getColumnIndex(create.ser_heading)));
					SharedData.setWeblink(context, "ServiceCont"+i, cursor.getString(cursor.getColumnIndex(create.ser_content)));
				}
			} while (cursor.moveToNext());
			cursor.close();
			data = true;
		} else {
			cursor.close();
		}
		return data;
	}

	public boolean setPortfoliyo(String ImgID, String ImgData) {
		boolean data = false;
		db = create.getWritableDatabase();
		// Every row is counted, including any whose Port_ID is null.
		query = "select * from " + create.portfoliyo;
		ContentValues values = new ContentValues();
		values.put(create.portimage, ImgData);
		values.put(create.usertype, false);
		Cursor count = db.rawQuery(query, null);

		// At 12 rows or more, the insert is refused and the method returns false; with 11 rows,
		// one more may be added.
		if (count.moveToFirst() && count.getCount() > 11) {
			count.close();
			return false;
		} else {
			values.put(create.p_id, ImgID);
			// A duplicate ImgID breaks the primary key, so insert returns -1 and the method
			// returns false.
			long lastId = db.insert(create.portfoliyo, null, values);
			if (lastId > 0) {
				data = true;
			} else {
				data = false;
			}
			count.close();
			return data;
		}
	}

	public boolean getPortfoliyo() {
		boolean data = false;
		query = "select * from " + create.portfoliyo;
		db = create.getWritableDatabase();
		cursor = db.rawQuery(query, null);
		int i = -1;
		SharedData.setWeblink(context, "Portfoliyo", null);
		// Both lists are cleared and then filled together, so index k in imageidlist and in
		// imagelist refer to the same row.
		SharedData.imagelist.clear();
		SharedData.imageidlist.clear();
		if (cursor.moveToFirst()) {
			do {
				if (cursor.getString(cursor.getColumnIndex(create.p_id)) != null) {
					i++;
					SharedData.setWeblink(context, "Portfoliyo", String.valueOf(i));
					SharedData.imageidlist.add(cursor.getString(cursor
							.getColumnIndex(create.p_id)));
					SharedData.imagelist.add(cursor.getString(cursor
							.getColumnIndex(create.portimage)));
				}
			} while (cursor.moveToNext());
			cursor.close();
			data = true;
		} else {
			cursor.close();
		}
		return data;
	}

	public boolean updatePortfoliyo(String ID, String Image, String Old) {
		db = create.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(create.portimage, Image);
		values.put(create.usertype, false);
		// Matches the row by its old id (Old) and sets both its id (to ID) and its image, which
		// lets a portfolio entry be renamed.
		values.put(create.p_id, ID);
		if (db.update(create.portfoliyo, values,
				create.p_id + " = ?", new String[] { String.valueOf(Old) }) > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Holds the table and column names and the CREATE statements. Every table except Service has
	 * the boolean column New.
	 */
	public class DatabaseCreate extends SQLiteOpenHelper {
		String portfoliyo = "Portfoliyo", check = "UserCheck",

		p_id = "Port_ID", portimage = "PortfoliyoData";
		String about = "About", about_content = "About_Content";
		private String usertype = "New";

		String createportfoliyo = "create table " + portfoliyo + "( " + p_id
				+ " text primary key , " + portimage + " text," + usertype
				+ " boolean )";

		String createabout = "create table if not exists " + about + " ( " + about_content
				+ " text ," + usertype + " boolean );";
		String createCheck = "create table if not exists " + check
				+ " ( Name text , " + usertype + " boolean);";

		// TestMonial

		private String testimonial = "Testimonial", t_id = "TestID",
				test_name = "Testimonial_Person",
				test_prof = "Testimonial_Profession",
				test_content = "Testimonial_Content";
		String createtestimonial = "create table if not exists " + testimonial + " ( "
				+ t_id + " text primary key, " + test_name + " text ,"
				+ test_prof + " text, " + test_content + " text ," + usertype
				+ " boolean );";

		// Service

		private String service = "Service", s_id = "Ser_ID",
				ser_heading = "Heading", ser_content = "Service_Description";
		String createservice = "create table if not exists " + service + " ( " + s_id
				+ " text primary key, " + ser_heading + " text , "
				+ ser_content + " text);";

		DatabaseCreate(Context context, String name, SQLiteDatabase.CursorFactory factory,
				int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.w("queryString", createportfoliyo);
			Log.w("query", createtestimonial);
			Log.w("query", createservice);
			Log.w("query", createabout);
			// Only the portfolio statement lacks "if not exists", and onUpgrade drops that table
			// before calling onCreate again, so the other statements can run twice without
			// failing.
			db.execSQL(createportfoliyo);
			db.execSQL(createtestimonial);
			db.execSQL(createservice);
			db.execSQL(createabout);
			db.execSQL(createCheck);
			initializedb(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("drop TABLE " + portfoliyo);
			onCreate(db);

		}

		/**
		 * Seeds rows flagged New=true. The portfolio insert runs only if the testimonial insert
		 * succeeded, and the service insert only if the portfolio insert succeeded. Seeded rows
		 * have no id, and the readers skip rows with a null id.
		 */
		private void initializedb(SQLiteDatabase db) {
			ContentValues values = new ContentValues();
			values.put(usertype, true);

			if (db.insert(about, null, values) > 0) {
				values.put("Name", testimonial);
			}
			if (db.insert(testimonial, null, values) > 0) {
				values.clear();
				values.put(usertype, true);
				values.put("Name", "Portfolio");
				if (db.insert(portfoliyo, null, values) > 0) {
					values.clear();
					values.put(usertype, true);
					values.put("Name", service);
					db.insert(service, null, values);
				}

			}
		}

	}

	public long updateData(String tableName, String whereClm, String whereData,
			ContentValues values) {
		db = create.getWritableDatabase();
		long rowsChanged = db.update(tableName, values, whereClm + "=?",
				new String[] { String.valueOf(whereData) });
		// Logs the changed-row count at error level every time, including on success.
		Log.e("DAtabase", "error" + rowsChanged);
		// Returns the number of rows the update matched, 0 when whereData matches none.
		return rowsChanged;

	}

	public int countRow(String Where) {

		String table = "", idColumn = "*";
		switch (Where) {
		case "testimonial":
			table = create.testimonial;
			idColumn = create.t_id;
			break;
		case "service":
			table = create.service;
			idColumn = create.s_id;
			break;

		case "portfoliyo":
			table = create.portfoliyo;
			idColumn = create.p_id;
			break;

		}
		// Counts only rows with a non-null id, so seeded rows are excluded; for example,
		// countRow("service") counts rows where Ser_ID is set.
		query = "SELECT " + idColumn + " FROM " + table + " WHERE " + idColumn
				+ " is NOT NULL";
		db = create.getReadableDatabase();
		cursor = db.rawQuery(query, null, null);
		return cursor.getCount();
	}

}
