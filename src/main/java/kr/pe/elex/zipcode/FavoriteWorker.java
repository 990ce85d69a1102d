/*
 * Runs a single change to the favorites table, or an export of it, on its own thread. Every
 * constructor opens the database file read-write, and run closes it after the one chosen
 * operation, so an instance is good for a single start. Adding or deleting one id reports back
 * through the handler. Clearing all and exporting send no message. Export joins each favorite row
 * to its zip code and address tables and writes three text lines per entry to the given file.
 */
package kr.pe.elex.zipcode;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

public class FavoriteWorker extends Thread {
	
	private App.UIHandler handle;
	private SQLiteDatabase db;
	private File outFile;

	public static final int MODE_DELETE_ALL = -1;
	public static final int MODE_DELETE = 0;
	public static final int MODE_ADD = 1;
	public static final int MODE_EXPORT = 2;
	/**
	 * mode selects the branch in run. A value other than the four constants runs no statement.
	 */
	private int mode;
	private int id;
	
	public FavoriteWorker(App.UIHandler handle, int id, int mode) {
		this.handle = handle;
		db = SQLiteDatabase.openDatabase(App.DB_FILE_PATH + App.DB_FILE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			
		this.id = id;
		this.mode = mode;
	}
	
	/**
	 * Accepts only MODE_DELETE_ALL and throws for any other mode. handle stays null here, which is
	 * why the delete-all branch posts no message.
	 */
	public FavoriteWorker(int mode) throws Exception {
		if(mode != MODE_DELETE_ALL)
			throw new Exception();
		db = SQLiteDatabase.openDatabase(App.DB_FILE_PATH + App.DB_FILE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
		this.mode = mode;
	}
	
	/**
	 * Accepts only MODE_EXPORT, and it stores the target file that the export branch writes into.
	 */
	public FavoriteWorker(File outFile, int mode) throws Exception {
		if(mode != MODE_EXPORT)
			throw new Exception();
		db = SQLiteDatabase.openDatabase(App.DB_FILE_PATH + App.DB_FILE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
		this.mode = mode;
		this.outFile = outFile;
	}
	
	public void run() {
		String sql = null;
		
		switch(mode) {
		case MODE_DELETE: {
			// The id is placed into the statement as quoted text; for example, id 42 gives DELETE
			// FROM user WHERE _pid='42';.
			sql = "DELETE FROM user WHERE _pid='" + id + "';";
			db.execSQL(sql);
			handle.sendEmptyMessage(App.UIHandler.MSG_FAV_DELETE_DONE);
			break;
		}
		case MODE_ADD: {
			sql = "INSERT INTO user (_pid) VALUES ('" + id + "');";
			db.execSQL(sql);
			handle.sendEmptyMessage(App.UIHandler.MSG_FAV_ADD_DONE);
			break;
		}
		case MODE_DELETE_ALL: {
			sql = "DELETE FROM user;";
			db.execSQL(sql);
			break;
		}
		case MODE_EXPORT: {
			// Starting from user and using LEFT JOINs keeps one result row per favorite. Where no
			// zip row matches, the joined columns come back null. Columns 2 to 5 feed both address
			// builders, because the English form also receives the native parts and the code in
			// column 1.
			sql = "SELECT zip._id AS '_id', zip.code AS 'code', ad1.address AS 'address1', ad2.address AS 'address2', ad3.address AS 'address3', zip.address4 AS 'address4', ad1Eng.address AS 'Eaddress1', ad2Eng.address AS 'Eaddress2', ad3Eng.address AS 'Eaddress3', ad4Eng.address4 AS 'Eaddress4', user._pid AS 'fav' FROM user "
				+ "LEFT JOIN zip ON zip._id=user._pid "
				+ "LEFT JOIN ad1 ON zip._ad1=ad1._id "
				+ "LEFT JOIN ad2 ON zip._ad2=ad2._id "
				+ "LEFT JOIN ad3 ON zip._ad3=ad3._id "
				+ "LEFT JOIN ad1Eng ON zip._ad1=ad1Eng._id "
				+ "LEFT JOIN ad2Eng ON zip._ad2=ad2Eng._id "
				+ "LEFT JOIN ad3Eng ON zip._ad3=ad3Eng._id "
				+ "LEFT JOIN ad4Eng ON zip._id=ad4Eng._id "
				+ "ORDER BY user._id";
			
			Cursor cur = db.rawQuery(sql, null);
			BufferedWriter os = null;
			try {
				// The writer encodes in UTF-8, and FileOutputStream replaces any earlier content
				// of the file.
				os = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outFile), Charset.forName("UTF-8")));
				// Each favorite becomes three lines: the formatted code, the address and the
				// English address.
				while(cur.moveToNext()) {
					String code = Util.getZipCode(cur.getString(1));
					String address = Util.getAddress(cur.getString(2), cur.getString(3), cur.getString(4), cur.getString(5));
					String addressEng = Util.getAddressEng(cur.getString(6), cur.getString(7), cur.getString(8), cur.getString(9), cur.getString(2), cur.getString(3), cur.getString(4), cur.getString(5), cur.getString(1));
					Log.i("CUR", code);
					os.write(code + "\n");
					os.write(address + "\n");
					os.write(addressEng + "\n");
				}
				os.flush();
				os.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The cursor is closed in every case, including when opening or writing the file
				// fails.
				cur.close();
				try {
					if (os != null) os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		}
		}
		
		// Closing here ends this instance's use of the connection opened in its constructor.
		db.close();
		Log.i("SQL", sql);
	}
}
