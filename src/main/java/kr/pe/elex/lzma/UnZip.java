/*
 * Restores a file compressed by Zip, reading from one file, one stream or several split pieces
 * joined in array order. The constructors store one source, and init turns it into the single
 * stream fis. run then reads the 5 property bytes and the 8-byte little-endian size that Zip
 * writes, and lets the LZMA decoder write the output to dest.
 */
package kr.pe.elex.lzma;

import SevenZip.Compression.LZMA.Decoder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UnZip {
	
	private File src;
	private File dest;
	private InputStream fis;
	private InputStream[] streams;
	
	
	public UnZip(File src, File dest) throws FileNotFoundException {
		this.src = src;
		this.dest = dest;
		init();
	}

	public UnZip(InputStream is, File dest) throws FileNotFoundException {
		fis = is;
		this.dest = dest;
		init();
	}
	
	public UnZip(InputStream[] is, File dest) throws FileNotFoundException {
		streams = is;
		this.dest = dest;
		init();
	}
	
	/**
	 * The files must be given in piece order, name.0 first, as Splitter numbers them. A
	 * FileNotFoundException from any piece leaves the object unbuilt.
	 */
	public UnZip(File[] files, File dest) throws FileNotFoundException {
		streams = new InputStream[files.length];
		
		int i = 0;
		try {
			for (File f: files) {
				streams[i] = new FileInputStream(f);
				i++;
			}
		} catch (FileNotFoundException e) {
			// The pieces opened before the missing one are closed again.
			Splitter.close(streams);
			throw e;
		}
		
		this.dest = dest;
		init();
	}
	
		
	/**
	 * Picks the source in this order: the pieces array, then a given stream, then src, which is
	 * opened only when neither was given.
	 */
	private void init() throws FileNotFoundException {
		if (streams != null) {
			UnSplitter unSplitter = new UnSplitter(streams);
			fis = unSplitter.getUnSplitInputStream();
		} else if (fis == null) {
			fis = new FileInputStream(src);
		}
	}
	
	/**
	 * Returns false, after printing the error, when the input is short or garbled or a file cannot
	 * be opened or written.
	 */
	public boolean run() {

		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		
		try {
			bis = new BufferedInputStream(fis, 2048);
			
			FileOutputStream fos = new FileOutputStream(dest);
			bos = new BufferedOutputStream(fos, 2048);
			
			int propertiesSize = 5;
			byte[] properties = new byte[propertiesSize];
			if (bis.read(properties, 0, propertiesSize) != propertiesSize)
				throw new IOException("input .lzma file is too short");
			Decoder decoder = new Decoder();
			if (!decoder.SetDecoderProperties(properties))
				throw new IOException("Incorrect stream properties");
			long outSize = 0;
			for (int i = 0; i < 8; i++) {
				int v = bis.read();
				if (v < 0)
					throw new IOException("Can't read stream size");
				// Bytes are little-endian: E8 03 followed by six zeros gives 0x3E8, 1000 bytes.
				// Eight 0xFF bytes give -1, the size Zip writes in end-marker mode.
				outSize |= ((long) v) << (8 * i);
			}
			
			// Code reads on from the same buffered stream, so the 13 header bytes must be consumed
			// before this call.
			if (!decoder.Code(bis, bos, outSize))
				throw new IOException("Error in data stream");
			bos.flush();
			bos.close();
			bis.close();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Splitter.close(bis, bos);
		}
		return false;
	}
	
	public static void main(String[] args) {
		
		File src = new File("test.pdf.lzma");
		File dest = new File("test.out.pdf");
		
		File[] files = {new File("test.pdf.lzma.0"), new File("test.pdf.lzma.1"), new File("test.pdf.lzma.2"), new File("test.pdf.lzma.3")};
		
		try {
			UnZip zipper = new UnZip(files, dest);
			zipper.run();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		System.out.println("Done!");
	}
}
