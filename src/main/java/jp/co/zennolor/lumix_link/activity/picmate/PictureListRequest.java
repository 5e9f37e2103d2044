/*
 * Carries the picts/getList request fields; apart from passing the controller to WireRequest it
 * adds no behaviour.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

import java.util.List;

/**
 * Body of picts/getList.
 */
final class PictureListRequest extends WireRequest {
    long albumId;
    String folderName;
    int offset;
    int limit;
    int mode;
    List sourceTypes;
    List sourceValues;

    PictureListRequest(PicMateController controller) {
        super(controller);
    }
}
