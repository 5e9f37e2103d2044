/*
 * Runnable that downloads one item's thumbnail into a file chosen by the thumbnail cache, decodes
 * it into a bitmap and hands the item back to CameraService2. The download runs under the
 * service's callbackLock, while decoding, cache updates and delivery happen after the lock is
 * released. A LumixException still delivers the item and also forwards event 214 carrying the
 * exception's code.
 */
package jp.co.zennolor.lumix_link.activity.cameraservice;

import android.graphics.Bitmap;
import jp.co.zennolor.lumix_link.activity.LumixException;
import jp.co.zennolor.lumix_link.activity.utility.DebugLog;

final class DownloadTask implements Runnable {
	final CameraService2 service;

	private final ContentItem callback;

	private final String path;

	private final ContentItem item;

	private final TransferRequest session;

	DownloadTask(final CameraService2 service, final String path, final ContentItem item,
			final ContentItem callback, final TransferRequest session) {
		this.service = service;
		this.path = path;
		this.item = item;
		this.callback = callback;
		this.session = session;
	}

	@Override
	public final void run() {
		int err = 0;
		String thumbPath = null;
		Bitmap bitmap = null;

		synchronized (service.callbackLock) {
			// Only paths with a slash after the first character are downloaded: "dir/a.jpg"
			// passes, while "/a.jpg" leaves thumbPath null and later fails with a fixed error
			// code.
			if (new String(path).lastIndexOf('/') > 0) {
				thumbPath = service.thumbnailCache.thumbPath(item);

				// The shared downloader is created on first use and kept on the service for later
				// tasks.
				if (service.transfer == null) {
					service.transfer = new ImageDownloader();
				}

				DebugLog.debug("CameraService", "download " + item.getPath());

				err = service.transfer.start(item, path, thumbPath);

				if (callback != null) {
					callback.setQuality(item.getQuality());

					if (item.getDate() != null) {
						callback.setDateMillis(item.getDate().getTime());
					}
				}
			}
		}

		try {
			if (err != 0) {
				throw new LumixException(err);
			}
			if (thumbPath == null) {
				throw new LumixException(0x80040102);
			}

			bitmap = CameraService2.decodeOriented(thumbPath, item.getQuality(), false, true);

			service.thumbnailCache.putThumbnail(item);

			if (callback != null) {
				callback.setQuality(item.getQuality());

				if (item.getDate() != null) {
					callback.setDateMillis(item.getDate().getTime());
				}
			}

			service.thumbnailCache.update(item);

			item.setThumbnail(bitmap);

			service.deliverThumbnail(item);

		} catch (LumixException e) {
			service.deliverThumbnail(item);

			service.forwardEvent(session, 214, item, 0, e.getCode());
		}

		// Runs after both the success path and the LumixException handling, so the item is
		// released in either case.
		item.release();
	}
}
