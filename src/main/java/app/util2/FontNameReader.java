/*
 * Reads a font file's name table and keeps each name string keyed by its nameID. loadFile clears
 * the earlier names and passes the opened file to parseNameTable. That method scans the table
 * directory for the "name" table, then decodes each name record. getName picks one entry from the
 * map.
 */
package app.util2;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * 读取字体文件的名称
 */
public class FontNameReader {


    public Map<Integer, String> names = new HashMap<>();

    /**
     * 如果有4则返回4否则返回1
     */
    public String getName() {
        // In the name table, nameID 4 is the full font name and 1 the family name. Null means
        // neither was found.
        if (names.containsKey(4)) {
            return names.get(4);
        } else if (names.containsKey(1)) {
            return names.get(1);
        } else {
            return null;
        }
    }

    public void loadFile(File file) throws IOException {
        this.names.clear();
        RandomAccessFile fontFile = null;
        try {
            fontFile = new RandomAccessFile(file, "r");
            parseNameTable(fontFile);
        } finally {
            // Close errors are swallowed, including the one from a null fontFile when opening failed. The
            // exception from opening still propagates.
            try {
                fontFile.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 解析字体文件的 name 表，按 nameID 保存名称
     */
    public final void parseNameTable(RandomAccessFile fontFile) throws IOException {
        short versionMajor = fontFile.readShort();
        short versionMinor = fontFile.readShort();
        short numTables = fontFile.readShort();
        // Only headers with version 1.0 are parsed; any other leaves the map empty.
        if (versionMajor != 1 || versionMinor != 0) {
            return;
        }

        // Table records begin at byte 12, so the three search fields after numTables are skipped.
        fontFile.seek(12);

        boolean tableFound = false;

        byte[] tableTagBytes = new byte[4];
        byte[] bytesToRead = null;
        int nameTableOffset = 0;

        // Each 16-byte record holds a tag, checksum, offset and length. Only the name table's
        // offset is kept.
        for (int i = 0; i < numTables; i++) {
            fontFile.read(tableTagBytes);
            String tableTag = new String(tableTagBytes);
            int checkSum = fontFile.readInt();
            int startingOffset = fontFile.readInt();
            int sizeOfTable = fontFile.readInt();

            if ("name".equalsIgnoreCase(tableTag)) {
                tableFound = true;
                nameTableOffset = startingOffset;
                break;
            } else if (tableTag.length() == 0) {
                break;
            }

        }

        if (!tableFound) {
            return;
        }

        fontFile.seek(nameTableOffset);

        short format = fontFile.readShort();
        short count = fontFile.readShort();
        // stringOffset counts from the start of the name table, and each record's offset counts
        // from that string area.
        int stringOffset = fontFile.readUnsignedShort();

        for (int i = 0; i < count; i++) {

            short platformID = fontFile.readShort();
            short encoding = fontFile.readShort();
            short langID = fontFile.readShort();
            short nameID = fontFile.readShort();
            int length = fontFile.readUnsignedShort();
            int offset = fontFile.readUnsignedShort();

            long pos = fontFile.getFilePointer();


            // A name table at 1000 with stringOffset 200 and record offset 30 puts the string at
            // 1230.
            int localNameTableOffset = (nameTableOffset + stringOffset + offset);
            bytesToRead = new byte[length];
            fontFile.seek(localNameTableOffset);
            fontFile.read(bytesToRead);

            // Macintosh records (platformID 1) hold single bytes; every other record is decoded as
            // UTF-16, which Java reads as big-endian when no byte-order mark is present.
            String name = new String(bytesToRead, Charset.forName(platformID == 1 ? "ISO-8859-1" : "utf-16"));
            // When several records share a nameID, such as one per platform or language, the last
            // one read wins.
            names.put((int) nameID, name);
            // Returns to the next 12-byte name record after reading the string data.
            fontFile.seek(pos);
        }

    }

    @Override
    public String toString() {
        return names.toString();
    }

}
