package kr.pe.elex.lzma;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Splits a file into pieces named name.0, name.1, ... in the same directory. A piece is closed
 * once it holds at least limitSize bytes, so it can run past the limit by part of one 1024-byte
 * read.
 */
public class Splitter {
	private File inFile;
	private long limitSize;
	
	public Splitter(File in, long size) {
		inFile = in;
		limitSize = size;
	}
	
	/**
	 * Returns false, after printing the error, when reading or writing a piece fails.
	 */
	public boolean run() {
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		
		try {
			File outDir = inFile.getParentFile();
			
			int serial = 0;
			
			File outFile = new File(outDir, inFile.getName() + "." + serial);
			outFile.createNewFile();
			
			FileInputStream fis = new FileInputStream(inFile);
			bis = new BufferedInputStream(fis, 2048);
			
			FileOutputStream fos = new FileOutputStream(outFile);
			bos = new BufferedOutputStream(fos, 2048);
			
			byte[] buff = new byte[1024];
			long read = 0;
			while (bis.available() > 0) {
				int count = bis.read(buff);
				read += count;
				// only the bytes actually read are written
				if (count > 0) bos.write(buff, 0, count);
				// Example: with limitSize 1000 and full 1024-byte reads, every piece closed here
				// holds 1024 bytes.
				if (read >= limitSize) {
					bos.flush();
					bos.close();
					read = 0;
					serial++;
					outFile = new File(outDir, inFile.getName() + "." + serial);
					outFile.createNewFile();
					fos = new FileOutputStream(outFile);
					bos = new BufferedOutputStream(fos);
				}
			}
			bos.flush();
			bos.close();
			bis.close();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(bis, bos);
		}
		return false;
	}
	
	/**
	 * Closes each stream that is not null, printing an error, so that one failure leaves no other
	 * stream open. Closing a closed stream does nothing.
	 */
	static void close(Closeable... streams) {
		for (Closeable stream : streams) {
			try {
				if (stream != null) stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
