/*
 * A drag-and-drop frame with four target areas for the picture jump setup. When an item dragged
 * from the layout's grid is dropped on an area, it shows that item's label and icon on the area's
 * tab and saves the item's label, path and timestamp under preference keys for that side. It reads
 * the layout's selectedItem and preferences, so the layout must set selectedItem before a drop
 * arrives. The other overrides only pass through to SmartopTabFrame.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import jp.co.zennolor.lumix_link.activity.smartop.SmartopTabFrame;

final class PictureJumpDragGrid extends SmartopTabFrame{
	final PictureJumpLayout layout;
	
    public PictureJumpDragGrid(PictureJumpLayout pictureJumpLayout, Context context)
    {
        super(context);
        layout = pictureJumpLayout;
    }

	@Override
	public void setTabTitle(String text, int area) {
		super.setTabTitle(text, area);
	}

	// 選択中の項目をドロップされた領域に割り当てて保存する
	@Override
	public final void onDrop(int area) {
		super.onDrop(area);
		// Nothing is assigned while PlayPictureJumpPending holds a non-empty value, when the drop
		// lands outside any area (-1), or when no item has been long-pressed.
		if (layout.preferences.getString("PlayPictureJumpPending", "").equals("") && area != -1 && layout.selectedItem != null) {
			String labelKey;
			String packageKey;
			String accessKey;
			switch (area) {
				case 0:
					labelKey = "PlayPictureJumpLabelLeft";
					packageKey = "PlayPictureJumpPackageLeft";
					accessKey = "PlayPictureJumpAccessLeft";
					break;
				case 1:
					labelKey = "PlayPictureJumpLabelTop";
					packageKey = "PlayPictureJumpPackageTop";
					accessKey = "PlayPictureJumpAccessTop";
					break;
				case 2:
					labelKey = "PlayPictureJumpLabelRight";
					packageKey = "PlayPictureJumpPackageRight";
					accessKey = "PlayPictureJumpAccessRight";
					break;
				case 3:
					labelKey = "PlayPictureJumpLabelBottom";
					packageKey = "PlayPictureJumpPackageBottom";
					accessKey = "PlayPictureJumpAccessBottom";
					break;
				default:
					labelKey = "";
					packageKey = "";
					accessKey = "";
					break;
			}
			// The tab title and icon are set for any area other than -1, but preferences are saved
			// only for areas 0 to 3; an area such as 4 gets the empty keys, so it is shown but not
			// stored.
			super.setTabTitle(layout.selectedItem.getLabel(), area);
			if (layout.selectedItem.getIcon() != null) {
				super.setTabBitmap(((BitmapDrawable) layout.selectedItem.getIcon()).getBitmap(), area);
			}
			if (!labelKey.equals("") && !packageKey.equals("") && !accessKey.equals("")) {
				SharedPreferences.Editor editor = layout.preferences.edit();
				editor.putString(labelKey, layout.selectedItem.getLabel());
				editor.putString(packageKey, layout.selectedItem.getPath());
				editor.putLong(accessKey, layout.selectedItem.getTimestamp());
				editor.commit();
			}
		}
	}
	
	@Override
	public void setTabBitmap(Bitmap bitmap, int area) {
		super.setTabBitmap(bitmap, area);
	}
	
	@Override
	public void setPreviewBitmap(Bitmap bitmap) {
		super.setPreviewBitmap(bitmap);
	}
	
	@Override
	public void onAreaHover(int area) {
		super.onAreaHover(area);
	}
	
	@Override
	public void onAreaLeave(int area) {
		super.onAreaLeave(area);
	}
}
