/*
 * Plain holder for an item's id, name, path and label, bound to the client passed in.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

public final class ItemInfo {
    public long id;
    public String name;
    public String path;
    public String label;

    final PicmateClient client;

    public ItemInfo(PicmateClient client) {
        this.client = client;
    }
}
