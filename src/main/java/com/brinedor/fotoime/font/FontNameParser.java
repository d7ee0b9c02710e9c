/*
 * Reads the 'name' table of a TrueType font file with RandomAccessFile and keeps each name string
 * in a map by name ID. getPreferredName returns the full name (ID 4), or else the family name (ID
 * 1). One shared instance comes from getInstance, and parseFile clears the map first. Callers
 * therefore parse a file and then read its name, and the result always reflects the last file
 * parsed.
 */
package com.brinedor.fotoime.font;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class FontNameParser {
	/**
	 * When several records share a name ID (other platforms or languages), each later one
	 * overwrites the earlier, so the last record read wins.
	 */
	private Map<Integer, String> namesById = new HashMap<Integer, String>();
	public static FontNameParser instance = null;
	public static int FAMILY_NAME_ID = 1;
	public static int FULL_NAME_ID = 4;

	public static FontNameParser getInstance() {
		if (instance == null) {
			instance = new FontNameParser();
		}
		return instance;
	}

	/**
	 * Returns the name of the font, may return null if the file cannot be parsed properly
	 */
	public String getPreferredName() {
		if (namesById.containsKey(FULL_NAME_ID)) {
			return namesById.get(FULL_NAME_ID);
		}
		if (namesById.containsKey(FAMILY_NAME_ID)) {
			return namesById.get(FAMILY_NAME_ID);
		}
		return null;
	}

	/**
	 * Parses the file, reading the ttf name table. This function can be called multiple
	 * times.
	 */
	public void parseFile(String fileName) {
		// Clearing first means a file that fails to parse gives null from getPreferredName, not
		// the previous font's name.
		namesById.clear();

		// Read the file
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(fileName, "r");
			readNameTable(raf);
		} catch (Exception e) {
			e.printStackTrace();
		} finally
		{
			try {
				raf.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	private void readNameTable(RandomAccessFile raf) throws IOException {
		// The offset table begins with a 4-byte version read here as two shorts, which must be 1
		// and 0 (0x00010000, the TrueType outline version). Any other header leaves the map empty.
		short version = raf.readShort();
		short flags = raf.readShort();
		short numTables = raf.readShort();
		// Version 1.0
		if (version != 1 || flags != 0) {
			return;
		}

		// Move to the table directory
		raf.seek(12);
		byte[] tagB = new byte[4];
		TableRecord tr = new TableRecord();
		boolean found = false;
		for (int i = 0; i < numTables; i++) {
			raf.read(tagB);
			tr.tag = new String(tagB);
			tr.checksum = raf.readInt();
			tr.offset = raf.readInt();
			tr.length = raf.readInt();
			// The loop stops at the first tag matching 'name' (case ignored), and tr keeps that
			// record.
			if ("name".equalsIgnoreCase(tr.tag)) {
				found = true;
				break;
			} else if (tr.tag == null || tr.tag.length() == 0) {
				break;
			}
		}
		if (!found) {
			return;
		}
		// The name table header holds a format, a record count, and stringOffset, which is
		// measured from the start of the table.
		raf.seek(tr.offset);
		NameTableHeader nth = new NameTableHeader();
		nth.format = raf.readShort();
		nth.recordCount = raf.readUnsignedShort();
		// Counts, offsets and lengths are unsigned 16-bit values.
		nth.stringOffset = raf.readUnsignedShort();
		NameRecord nr = new NameRecord();
		// Each name record is 12 bytes. After its string is read, the pointer returns to nrOff to
		// read the next record.
		for (int i = 0; i < nth.recordCount; i++) {
			nr.platformId = raf.readShort();
			nr.encodingId = raf.readShort();
			nr.languageId = raf.readShort();
			nr.nameId = raf.readShort();
			nr.length = raf.readUnsignedShort();
			nr.offset = raf.readUnsignedShort();
			long nrOff = raf.getFilePointer();

			byte[] strbytes = new byte[nr.length];
			// Example: a table at byte 1000, with stringOffset 66 and record offset 10, has its
			// string bytes starting at 1076.
			raf.seek(tr.offset + nr.offset + nth.stringOffset);
			raf.read(strbytes);

			// Every string is decoded as UTF-16, whatever its platform and encoding IDs. Java
			// reads it as big-endian unless a byte-order mark is present.
			String value = new String(strbytes, Charset.forName("utf-16"));
			namesById.put((int) nr.nameId, value);

			raf.seek(nrOff);
		}
	}

	@Override
	public String toString() {
		return namesById.toString();
	}

	/**
	 * Plain holders that mirror the binary records; a single instance of each is reused for every
	 * iteration of its loop.
	 */
	private static class TableRecord {
		String tag;
		int checksum;
		int offset;
		int length;
	}

	private static class NameTableHeader {
		int format;
		int recordCount;
		int stringOffset;
	}

	private static class NameRecord {
		int platformId;
		int encodingId;
		int languageId;
		int nameId;
		int length;
		int offset;
	}
}
