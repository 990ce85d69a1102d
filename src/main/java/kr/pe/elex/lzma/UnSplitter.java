/*
 * Hands an array of streams, in array order, to a SequenceInputStream, so split pieces read back
 * as one stream. mark only advances, so each UnSplitter backs one such stream.
 */
package kr.pe.elex.lzma;

import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.Enumeration;

public class UnSplitter implements Enumeration<InputStream> {
	private InputStream[] streams;
	private int mark;
	
	public UnSplitter(InputStream[] streams) {
		this.streams = streams;
		mark = -1;
	}
	
	@Override
	public boolean hasMoreElements() {
		// With three streams, elements remain while mark, which starts at -1, is below 2.
		if ((streams.length - 1) > mark) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public InputStream nextElement() {
		mark++;
		return streams[mark];
	}

	public UnSplitInputStream getUnSplitInputStream() {
		return new UnSplitInputStream(this);
	}
	
	public class UnSplitInputStream extends SequenceInputStream {
		private UnSplitInputStream(UnSplitter enumeration) {
			super(enumeration);
		}
	}
}
