/*
 * Compresses a file or stream into an LZMA file at dest, and can then split that file into
 * numbered pieces. The constructors record the source and an optional split size, and init builds
 * the encoder with default settings. The set methods change those settings and must be called
 * before run. run writes the 5 property bytes, an 8-byte little-endian size and the coded data,
 * then hands dest to Splitter when it is larger than splitSize.
 */
package kr.pe.elex.lzma;

import SevenZip.Compression.LZMA.Encoder;
import SevenZip.ICodeProgress;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Zip {
	
	private Encoder encoder;
	private ICodeProgress progress;
	private boolean endOfStreamMarker = false;
	private long splitSize = -1;

	private File src;
	private File dest;
	private InputStream fis;
	
	
	public Zip(File src, File dest) throws FileNotFoundException {
		this.src = src;
		this.dest = dest;
		init();
	}

	public Zip(File src, File dest, long sizeInBytes) throws FileNotFoundException {
		this.src = src;
		this.dest = dest;
		splitSize = sizeInBytes;
		init();
	}
	
	public Zip(InputStream is, File dest) throws FileNotFoundException {
		fis = is;
		this.dest = dest;
		init();
	}
	
	public Zip(InputStream is, File dest, long sizeInBytes) throws FileNotFoundException {
		fis = is;
		this.dest = dest;
		splitSize = sizeInBytes;
		init();
	}
	
	public void setProgressor(ICodeProgress progress) {
		this.progress = progress;
	}
	
	private void init() throws FileNotFoundException {
		encoder = new Encoder();
		encoder.SetAlgorithm(1);
		encoder.SetMatchFinder(1);
		encoder.SetLcLpPb(3, 0, 2);
		// The defaults are lc 3, lp 0, pb 2 and a dictionary of 1 << 23 = 8,388,608 bytes.
		// setDictionarySize with 23 gives the same size.
		encoder.SetDictionarySize(1 << 23);
		encoder.SetNumFastBytes(128);
		
		if (fis == null) {
			fis = new FileInputStream(src);
		}
		
	}
	
	/**
	 * Returns false, after printing the error, when reading, coding, writing or splitting fails.
	 * dest is then not split.
	 */
	public boolean run() {

		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		
		try {
			bis = new BufferedInputStream(fis, 2048);
			
			FileOutputStream fos = new FileOutputStream(dest);
			bos = new BufferedOutputStream(fos, 2048);
			
			encoder.WriteCoderProperties(bos);
			
			long fileSize;
			// In end-marker mode the header size is -1, so the decoder relies on the marker. A
			// stream's length is not known, so it is coded the same way. Otherwise it is the
			// length of src.
			if (endOfStreamMarker || src == null) {
				encoder.SetEndMarkerMode(true);
				fileSize = -1;
			} else {
				fileSize = src.length();
			}

			for (int i = 0; i < 8; i++) {
				// Writes the low byte first: a 1000-byte src gives E8 03 00 00 00 00 00 00, and -1
				// gives eight 0xFF bytes.
				bos.write((int)(fileSize >>> (8 * i)) & 0xFF);
			}
			
			// With input and output sizes of -1 the encoder reads bis to its end. progress stays
			// null unless setProgressor was called.
			encoder.Code(bis, bos, -1, -1, progress);
			bos.flush();
			bos.close();
			bis.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			Splitter.close(bis, bos);
		}
		
		// Splitting reads the finished dest and writes dest.0, dest.1 and so on in the same
		// directory, leaving dest in place. A piece may run past splitSize by part of one
		// 1024-byte read.
		if (splitSize > 0 && dest.length() > splitSize) {
			return split();
		}
		return true;
	}
	
	private boolean split() {
		Splitter splitter = new Splitter(this.dest, this.splitSize);
		return splitter.run();
	}
	
	public void setDictionarySize(int size) {
		// Takes a power of two, not a byte count: 20 gives 1,048,576 bytes.
		encoder.SetDictionarySize(1 << size);
	}
	
	public void setAlgorithm(int alg) {
		encoder.SetAlgorithm(alg);
	}
	
	public void setEndMarkerMode(boolean mode) {
		encoder.SetEndMarkerMode(mode);
		endOfStreamMarker = mode;
	}
	
	public void setLcLpPb(int lc, int lp, int pb) {
		encoder.SetLcLpPb(lc, lp, pb);
	}
	
	public void setMatchFinder(int mf) {
		encoder.SetMatchFinder(mf);
	}
	
	public void setFastBytes(int size) {
		encoder.SetNumFastBytes(size);
	}
	
	public static void main(String[] args) {
		
		// With an argument, compresses that file to the same name plus .lzma without splitting.
		// Otherwise compresses zipcode.db into 1 MiB pieces.
		if (args.length > 0) {
			File fileIn = new File(args[0]);
			File fileOut = new File(args[0] + ".lzma");
			try {
				Zip zipper = new Zip(fileIn, fileOut);
				zipper.run();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

		} else {
			File in = new File("zipcode.db");
			File out = new File("zipcode.db.lzma");
			
			try {
				Zip zipper = new Zip(in, out, 1024 * 1024);
				zipper.run();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		System.out.println("Done!");
	}
}
