/*
 * Callbacks for progress, deletion, loading and readiness; the last one carries a decoded Bitmap.
 */
package jp.co.zennolor.lumix_link.activity.cameraservice;

import android.graphics.Bitmap;

public interface PhotoListener
{

	void onProgress2(int percent);

	void onPhotoDeleted(ContentItem ci);

	void onPhotoLoaded(ContentItem ci);

	void onPhotoReady(ContentItem ci, Bitmap bmp);

}
