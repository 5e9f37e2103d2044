package jp.co.zennolor.lumix_link.activity.picmate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads an MP4 file with its location boxes blanked. Each "\u00a9xyz" (ISO 6709 location) and
 * "loci" (3GPP location) box under moov/udta or moov/meta becomes a "free" box of the same size
 * whose content is zero, so every offset in the file stays valid.
 */
final class Mp4GpsRemoveInputStream extends FileInputStream {
    /** Start offset, end offset and header length of each box to blank, in file order. */
    private final List<long[]> ranges = new ArrayList<long[]>();
    private long position = 0;

    Mp4GpsRemoveInputStream(File file) throws FileNotFoundException {
        super(file);
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            scan(raf, 0, raf.length(), 0);
        } catch (IOException e) {
            // A damaged box tree is sent as it is found up to there.
            e.printStackTrace();
        } finally {
            try {
                raf.close();
            } catch (IOException e) {
            }
        }
    }

    private void scan(RandomAccessFile raf, long start, long end, int depth) throws IOException {
        long offset = start;
        while (offset + 8 <= end) {
            raf.seek(offset);
            long size = raf.readInt() & 0xffffffffL;
            byte[] type = new byte[4];
            raf.readFully(type);
            int header = 8;
            if (size == 1) {
                size = raf.readLong();
                header = 16;
            } else if (size == 0) {
                size = end - offset;
            }
            if (size < header || offset + size > end) {
                return;
            }
            String name = new String(type, "ISO-8859-1");
            if (name.equals("\u00a9xyz") || name.equals("loci")) {
                ranges.add(new long[] { offset, offset + size, header });
            } else if (depth < 8 && (name.equals("moov") || name.equals("udta") || name.equals("trak"))) {
                scan(raf, offset + header, offset + size, depth + 1);
            } else if (depth < 8 && name.equals("meta")) {
                // meta is a full box: version and flags come before its children.
                scan(raf, offset + header + 4, offset + size, depth + 1);
            }
            offset += size;
        }
    }

    /** The byte that replaces the one at pos, or -1 to keep it. */
    private int replacement(long pos) {
        for (long[] range : ranges) {
            if (pos >= range[0] && pos < range[1]) {
                long rel = pos - range[0];
                // Bytes 4..7 are the box type. The size, 64-bit or not, is kept.
                if (rel >= 4 && rel < 8) {
                    return "free".charAt((int) rel - 4);
                }
                return rel < range[2] ? -1 : 0;
            }
        }
        return -1;
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        if (b >= 0) {
            int r = replacement(position);
            position++;
            if (r >= 0) {
                b = r;
            }
        }
        return b;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] buffer, int off, int len) throws IOException {
        int n = super.read(buffer, off, len);
        for (int i = 0; i < n; i++) {
            int r = replacement(position + i);
            if (r >= 0) {
                buffer[off + i] = (byte) r;
            }
        }
        if (n > 0) {
            position += n;
        }
        return n;
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = super.skip(n);
        position += skipped;
        return skipped;
    }
}
