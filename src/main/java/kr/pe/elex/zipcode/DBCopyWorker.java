package kr.pe.elex.zipcode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import kr.pe.elex.lzma.UnZip;

/**
 * Background thread that unpacks the compressed stream into the database file. It posts
 * MSG_DB_COPY_BEGIN before unpacking and MSG_DB_COPY_END afterwards, even when the unpack threw
 * FileNotFoundException.
 */
public class DBCopyWorker extends Thread {
	private App.UIHandler handle;
	private String dbFileName;
	private InputStream is;
	
	public DBCopyWorker(App.UIHandler handle, InputStream is, String dbFileName) {
		this.handle = handle;
		this.dbFileName = dbFileName;
		this.is = is;
	}
	
	public void run() {
		handle.sendEmptyMessage(App.UIHandler.MSG_DB_COPY_BEGIN);
		// lzma uncompress
		File dbDir = new File(App.DB_FILE_PATH);
		File dbFile = new File(dbDir, dbFileName);
		dbDir.mkdir();
		
		// Any existing file is removed first, so the unpack always starts from a fresh empty file.
		if(dbFile.exists())
			dbFile.delete();
		try {
			dbFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			UnZip unzip = new UnZip(is, dbFile);
			unzip.run();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		handle.sendEmptyMessage(App.UIHandler.MSG_DB_COPY_END);
	}
}
