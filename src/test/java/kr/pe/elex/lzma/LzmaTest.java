/*
 * Packs data with Zip and restores it with UnZip from files, streams and files cut into pieces,
 * checks the 13-byte header, and checks that garbled input makes run return false. The mains read
 * and write fixed names in the working folder, so those tests delete them in finally blocks, while
 * the other tests use the temporary folder.
 */
package kr.pe.elex.lzma;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LzmaTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Seeding Random with the size gives the same bytes for a given size on every run.
	 */
	private static byte[] data(int size) {
		byte[] bytes = new byte[size];
		new Random(size).nextBytes(bytes);
		return bytes;
	}

	private File write(File file, byte[] bytes) throws Exception {
		Files.write(file.toPath(), bytes);
		return file;
	}

	private static byte[] read(File file) throws Exception {
		return Files.readAllBytes(file.toPath());
	}

	/** The mains work in the working folder: each test there removes what it wrote. */
	private static void delete(String... names) {
		for (String name : names)
			new File(name).delete();
	}

	@Test
	public void zipMainWritesPropertiesSizeAndDataThatUnZipRestoresFromFileAndStream() throws Exception {
		byte[] text = "서울특별시 강남구 역삼1동 ".repeat(200).getBytes("UTF-8");
		File file = write(folder.newFile("text"), text);
		Zip.main(new String[] {file.getPath()});
		File packed = new File(file.getPath() + ".lzma");
		// Header bytes 5 to 12 hold the unpacked size, low byte first. The text is 37 UTF-8 bytes
		// repeated 200 times, which is 7400 or 0x1CE8, so byte 5 is 0xE8, byte 6 is 0x1C and the
		// six bytes above are zero.
		byte[] header = Arrays.copyOf(read(packed), 13);
		assertEquals(text.length, (header[5] & 0xFF) | (header[6] & 0xFF) << 8);
		assertArrayEquals(new byte[6], Arrays.copyOfRange(header, 7, 13));
		assertTrue(packed.length() < text.length / 10);

		File out = folder.newFile();
		assertTrue(new UnZip(packed, out).run());
		assertArrayEquals(text, read(out));
		// The stream run writes over the same output file, so the second check sees only its
		// result.
		new UnZip(new FileInputStream(packed), out).run();
		assertArrayEquals(text, read(out));
	}

	@Test
	public void zipWithoutArgumentPacksZipcodeDbAndCutsItPastOneMebibyte() throws Exception {
		// Random bytes hardly shrink, so 1100 KiB is expected to pack to more than one mebibyte
		// and come out in exactly two pieces.
		byte[] db = data(1100 * 1024);
		try {
			write(new File("zipcode.db"), db);
			Zip.main(new String[0]);
			File[] pieces = {new File("zipcode.db.lzma.0"), new File("zipcode.db.lzma.1")};
			assertEquals(1024 * 1024, pieces[0].length());
			assertFalse(new File("zipcode.db.lzma.2").exists());
			assertEquals(new File("zipcode.db.lzma").length(), pieces[0].length() + pieces[1].length());

			File out = folder.newFile();
			new UnZip(pieces, out).run();
			assertArrayEquals(db, read(out));
			new UnZip(new InputStream[] {new FileInputStream(pieces[0]), new FileInputStream(pieces[1])}, out).run();
			assertArrayEquals(db, read(out));
		} finally {
			delete("zipcode.db", "zipcode.db.lzma", "zipcode.db.lzma.0", "zipcode.db.lzma.1");
		}
	}

	@Test
	public void unZipMainJoinsFourPiecesInTheWorkingFolder() throws Exception {
		byte[] pdf = data(3500);
		try {
			// With pieces of 1024 bytes, 3500 random bytes plus the header need more than three
			// pieces, so a .3 piece must exist.
			new Zip(write(new File("test.pdf"), pdf), new File("test.pdf.lzma"), 1024).run();
			assertTrue(new File("test.pdf.lzma.3").exists());
			UnZip.main(new String[0]);
			assertArrayEquals(pdf, read(new File("test.out.pdf")));
		} finally {
			delete("test.pdf", "test.pdf.lzma", "test.pdf.lzma.0", "test.pdf.lzma.1", "test.pdf.lzma.2",
					"test.pdf.lzma.3", "test.out.pdf");
		}
	}

	/** A stream's length is unknown, so it is coded as in end-marker mode even when that is off. */
	@Test
	public void endMarkerModeAndAStreamWriteSizeMinusOneAndUnZipStopsAtTheMarker() throws Exception {
		byte[] bytes = data(5000);
		// Eight 0xFF bytes are -1 as a 64-bit size.
		byte[] minusOne = new byte[8];
		Arrays.fill(minusOne, (byte) 0xFF);
		for (boolean marker : new boolean[] {true, false}) {
			File packed = folder.newFile();
			Zip zip = new Zip(new ByteArrayInputStream(bytes), packed);
			if (marker)
				zip.setEndMarkerMode(true);
			assertTrue(zip.run());
			assertArrayEquals(minusOne, Arrays.copyOfRange(read(packed), 5, 13));

			File out = folder.newFile();
			new UnZip(packed, out).run();
			assertArrayEquals(bytes, read(out));
		}
	}

	@Test
	public void unZipReportsGarbledDataAsAFailure() throws Exception {
		File packed = folder.newFile();
		new Zip(write(folder.newFile(), data(5000)), packed).run();
		byte[] bytes = read(packed);
		// Bytes 20 to 49 lie past the 13-byte header, inside the coded data; run must then report
		// false rather than throw.
		Arrays.fill(bytes, 20, 50, (byte) 0);
		assertFalse(new UnZip(write(packed, bytes), folder.newFile()).run());
	}
}
