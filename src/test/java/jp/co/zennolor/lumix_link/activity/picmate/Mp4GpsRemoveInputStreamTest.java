/*
 * Builds a small MP4 in memory from nested boxes, writes it to a temp file and reads it back
 * through Mp4GpsRemoveInputStream in 7-byte chunks. The output is compared byte for byte with the
 * input, altered in one place: the location box is retyped as free and its content is zeroed, so
 * the length and every other box stay as they were.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A movie sent with "delete GPS" on keeps its layout but loses its location box. */
@RunWith(RobolectricTestRunner.class)
public class Mp4GpsRemoveInputStreamTest {
    private static byte[] box(String type, byte[] content) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        // The size field counts the 8 header bytes as well, so a 4-byte content gives a box of 12.
        data.writeInt(8 + content.length);
        data.write(type.getBytes("ISO-8859-1"));
        data.write(content);
        return out.toByteArray();
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    @Test
    public void blanksTheLocationBoxOnly() throws Exception {
        byte[] location = box("\u00a9xyz", "\0\u0012\u0015\u00c7+35.6895+139.6917/".getBytes("ISO-8859-1"));
        byte[] name = box("\u00a9nam", "clip".getBytes("ISO-8859-1"));
        byte[] movie = concat(box("ftyp", "mp42".getBytes("ISO-8859-1")),
                box("moov", concat(box("mvhd", new byte[8]), box("udta", concat(name, location)))),
                box("mdat", new byte[] { 1, 2, 3 }));
        File file = File.createTempFile("clip", ".mp4");
        FileOutputStream fos = new FileOutputStream(file);
        fos.write(movie);
        fos.close();

        InputStream in = new Mp4GpsRemoveInputStream(file);
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        // A 7-byte buffer makes reads end inside box headers and contents, so the stream has to
        // carry its position correctly from one call to the next.
        byte[] buffer = new byte[7];
        int n;
        while ((n = in.read(buffer)) > 0) {
            read.write(buffer, 0, n);
        }
        in.close();
        byte[] result = read.toByteArray();

        // The mdat box takes the last 11 bytes (8 header + 3 content), and the location box is the
        // last child of udta, itself the last child of moov, so the location box starts right
        // before mdat.
        int at = movie.length - 11 - location.length;
        byte[] expected = movie.clone();
        // Only the type and the content change; the size field at at..at+3 keeps its value.
        System.arraycopy("free".getBytes("ISO-8859-1"), 0, expected, at + 4, 4);
        for (int i = at + 8; i < at + location.length; i++) {
            expected[i] = 0;
        }
        assertEquals(movie.length, result.length);
        assertArrayEquals(expected, result);
        file.delete();
    }
}
