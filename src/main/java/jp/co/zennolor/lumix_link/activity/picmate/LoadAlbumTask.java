package jp.co.zennolor.lumix_link.activity.picmate;

import java.util.ArrayList;
import java.util.List;

import jp.co.zennolor.lumix_link.activity.LumixException;

/**
 * Maps each favorite-delivery album to a PicmateItem: description becomes the name, albumId the
 * size (the id the screens read) and parentId the path. No albums gives an empty list.
 */
final class LoadAlbumTask implements Runnable {
    final PicmateService service;
    private final ResultCallback callback;

    LoadAlbumTask(PicmateService service, ResultCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            List<AlbumInfo> infos = this.service.loadAlbums(AlbumKind.ALBUM_KIND_FAVORITE_DELIVERY);
            ArrayList<PicmateItem> entries = new ArrayList<PicmateItem>(infos.size());
            for (AlbumInfo info : infos) {
                PicmateItem item = new PicmateItem(this.service);
                item.setName(info.description);
                item.setSize(info.albumId);
                item.setPath(String.valueOf(info.parentId));
                entries.add(item);
            }
            callback.onResult(entries, (int)0);
        }
        catch (LumixException ex) {
            callback.onResult(null, ex.getCode());
        }
    }
}
