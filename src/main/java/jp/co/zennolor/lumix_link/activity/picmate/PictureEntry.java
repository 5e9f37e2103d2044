/*
 * Id, name and path of one picture; sendPicture copies these three into the upload request's
 * parallel lists.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

public final class PictureEntry {
    public long id;
    public String name;
    public String path;

    final PicmateClient client;

    public PictureEntry(PicmateClient client) {
        this.client = client;
    }
}
