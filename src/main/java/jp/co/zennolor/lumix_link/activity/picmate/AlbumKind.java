/*
 * Enumerates album kinds, each tied to an integer code, and maps codes back to their constants.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

public enum AlbumKind {
    ALBUM_KIND_LIFELOG_ROOT(0),
    ALBUM_KIND_SYNC_FOR_OTHER(1),
    ALBUM_KIND_PRIVATE(4),
    ALBUM_KIND_PUBLIC(5),
    ALBUM_KIND_DELIVERY(6),
    ALBUM_KIND_COMMON(7),
    ALBUM_KIND_LIFELOG_MACHINE(8),
    ALBUM_KIND_FAVORITE_DELIVERY(10),
    ALBUM_KIND_SYNCHRONIZED(34),
    ALBUM_KIND_FAVORITE_PRIVATE(32),
    ALBUM_KIND_EXTERNAL_SERVICE_LOGO(33),
    ALBUM_KIND_NOT_DEFINED(-1);

    private final int value;
    private AlbumKind(int value) { this.value = value; }

    /**
     * Scans values() in declaration order for the first constant whose code equals item. An
     * unknown code such as 9 yields ALBUM_KIND_NOT_DEFINED rather than null.
     */
    public static AlbumKind fromValue(int item) {
        AlbumKind result = null;
        for (AlbumKind v : AlbumKind.values()) {
            if (v.value == item) {
                result = v;
                break;
            }
        }
        return (result!= null) ? result : ALBUM_KIND_NOT_DEFINED;
    }

    @Override
    public String toString() {
        // Prints the numeric code, not the constant name, so ALBUM_KIND_SYNCHRONIZED becomes "34".
        return String.valueOf(value);
    }
}
