/*
 * Mutable record describing one album, with public fields for its identity, title, folder, kind,
 * count and ordering, plus nested display options and picture details.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

public final class AlbumInfo {
    public long albumId;
    public String folderName;
    public int count;
    public String title;
    public long parentId;
    public long id;
    public int flags;
    public AlbumKind kind;
    public int orderIndex;
    public String description;

    public DisplayOptions options;
    public PictureInfo info;

    final PicmateClient client;

    public AlbumInfo(PicmateClient client) {
        this.client = client;

        // -1 marks a parent id that has not been set; every other field keeps its Java default of
        // 0 or null.
        parentId = -1;
    }
}
