/*
 * Holds the album listing query: kind, page window (offset, limit), mode and two source lists.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

import java.util.List;

/**
 * Body of albums/getList.
 */
final class AlbumListRequest extends WireRequest {
    AlbumKind kind;
    int offset;
    int limit;
    int mode;
    List sourceTypes;
    List sourceValues;

    AlbumListRequest(PicMateController controller) {
        super(controller);
    }
}
