package jp.co.zennolor.lumix_link.activity.picmate;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Body of uploads/multipost: one file sent to count targets (ids, names and paths in step). The
 * body is multipart/form-data with the boundary END_OF_PART: part "json" holds the fields, part
 * "file" the file's bytes.
 */
final class MultiPostRequest extends WireRequest {
    int count;
    List ids;
    List names;
    List paths;
    String fileName;
    String title;
    String comment;
    InputStream stream;
    int width;
    int height;
    boolean withOptions;
    String linkId;

    MultiPostRequest(PicMateController controller) {
        super(controller);
    }

    /**
     * The multipart body as three streams: the json part with the file part's header, the file,
     * and the closing boundary.
     */
    final InputStream[] buildBody() {
        String name = fileName != null ? fileName : "";
        int dot = name.lastIndexOf('.');
        String type = PicMateController.getMimeType(dot >= 0 ? name.substring(dot + 1) : "");
        if (type.length() == 0) {
            type = "application/octet-stream";
        }
        String head = "--END_OF_PART\r\n"
                + "Content-Disposition: form-data; name=\"json\"\r\n"
                + "Content-Type: application/json; charset=UTF-8\r\n\r\n"
                + toString() + "\r\n"
                + "--END_OF_PART\r\n"
                + "Content-Disposition: form-data; name=\"file\"; filename=\"" + name.replace("\"", "") + "\"\r\n"
                + "Content-Type: " + type + "\r\n\r\n";
        String tail = "\r\n--END_OF_PART--\r\n";
        try {
            return new InputStream[] { new ByteArrayInputStream(head.getBytes("UTF-8")),
                    stream != null ? stream : new ByteArrayInputStream(new byte[0]),
                    new ByteArrayInputStream(tail.getBytes("UTF-8")) };
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
