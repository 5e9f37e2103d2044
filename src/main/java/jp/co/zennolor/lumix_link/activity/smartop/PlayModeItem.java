/*
 * Builds one entry of the play-mode destination list from a key and a caller-supplied title. The
 * constructor compares the key with package fields on PlayModeActivity: built-in actions get a
 * resource label and drawable, and any other key is looked up among the activity's image share
 * targets, then its video share targets. The resolved label replaces the title, and the icon is
 * kept for getBitmap2. Rank starts at -1 until setRank is called.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import jp.co.zennolor.lumix_link.activity.R;

public final class PlayModeItem {
	final PlayModeActivity activity;

	private String key = " ";
	private String caption = " ";
	private String title = " ";
	private String subtitle = "";
	private Bitmap icon;
	/**
	 * Holds -1 until setRank assigns a position.
	 */
	private int rank = -1;
	private boolean checked = false;
	private long timestamp = 0;

	public PlayModeItem(final PlayModeActivity activity, final String key, final String title, final long timestamp) {
		this.activity = activity;
		this.key = key;
		this.title = title;
		this.timestamp = timestamp;

		// A "NO_DATE" key skips all resolution, so the title stays as passed, the subtitle stays
		// "" and the icon stays null; the key must be non-null or equals throws.
		if (! key.equals("NO_DATE")) {
			final PackageManager pm = this.activity.getPackageManager();
			String label = null;
			Bitmap bitmapIcon = null;
			// Branches are tested in order and the first matching package field wins.
			if (key.equals(this.activity.recyclePackage)) {
				label = this.activity.getResources().getString(R.string.picturejump_delete);
				try {
					// An OutOfMemoryError while loading the drawable leaves the icon null, but the
					// label is still applied.
					bitmapIcon = ((BitmapDrawable) this.activity.getResources().getDrawable(R.drawable.play_picturejump_ic_delete_n)).getBitmap();
				} catch (OutOfMemoryError e) {
					bitmapIcon = null;
				}
			} else if (key.equals(this.activity.saveLocalPackage)) {
				label = this.activity.getResources().getString(R.string.picturejump_copy);
				try {
					bitmapIcon = ((BitmapDrawable) this.activity.getResources().getDrawable(R.drawable.play_picturejump_ic_copy_n)).getBitmap();
				} catch (OutOfMemoryError e) {
					bitmapIcon = null;
				}
			} else if (key.equals(this.activity.picmateCloudPackage)) {
				label = this.activity.getResources().getString(R.string.picmate_cloud_service_name);
				try {
					bitmapIcon = ((BitmapDrawable) this.activity.getResources().getDrawable(R.drawable.play_picturejump_ic_cloud_n)).getBitmap();
				} catch (OutOfMemoryError e) {
					bitmapIcon = null;
				}
			} else if (key.equals(this.activity.picmatePackage)) {
				label = this.activity.getResources().getString(R.string.picmate_lumix_club);
				try {
					bitmapIcon = ((BitmapDrawable) this.activity.getResources().getDrawable(R.drawable.play_picturejump_ic_picmate)).getBitmap();
				} catch (OutOfMemoryError e) {
					bitmapIcon = null;
				}
			} else if (key.equals(this.activity.picmateEquipmentPackage)) {
				try {
					// The equipment entry keeps the caller's title as its label instead of a
					// resource string.
					label = this.title;
					bitmapIcon = ((BitmapDrawable) this.activity.getResources().getDrawable(R.drawable.play_picturejump_ic_avequip_n)).getBitmap();
				} catch (OutOfMemoryError e) {
					bitmapIcon = null;
				}
			} else if (key.equals(this.activity.newEquipmentPackage)) {
				label = this.activity.getResources().getString(R.string.picturejump_new_av);
				try {
					bitmapIcon = ((BitmapDrawable) this.activity.getResources().getDrawable(R.drawable.play_picturejump_ic_avequip_n)).getBitmap();
				} catch (OutOfMemoryError e) {
					bitmapIcon = null;
				}
			} else {
				// Image targets are searched first, so a target listed for both images and videos
				// resolves from the image list.
				ResolveInfo ri = this.activity.findShareTarget(this.title, this.key, this.activity.imageShareTargets);
				if (ri == null) {
					ri = this.activity.findShareTarget(this.title, this.key, this.activity.videoShareTargets);
				}
				if (ri != null) {
					label = ri.loadLabel(pm).toString();
					final String pkg = ri.activityInfo.packageName;
					// Launcher icons can be adaptive (API 26 and later) rather than bitmaps; those
					// are drawn into a bitmap of their own size.
					final Drawable appIcon = ri.loadIcon(pm);
					if (appIcon instanceof BitmapDrawable) {
						bitmapIcon = ((BitmapDrawable) appIcon).getBitmap();
					} else {
						// Drawables with no intrinsic size report -1, and createBitmap rejects
						// non-positive sizes, so -1 becomes a 1x1 bitmap.
						bitmapIcon = Bitmap.createBitmap(Math.max(1, appIcon.getIntrinsicWidth()),
								Math.max(1, appIcon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
						appIcon.setBounds(0, 0, bitmapIcon.getWidth(), bitmapIcon.getHeight());
						appIcon.draw(new Canvas(bitmapIcon));
					}
				}
			}
			// When no share target matched, the label is null and the caller's title is kept,
			// while the icon ends up null.
			if (label != null) {
				this.title = label;
			}
			// Resolved entries have a null subtitle, unlike the "" of "NO_DATE" entries, so
			// callers must handle both.
			subtitle = null;
			icon = bitmapIcon;
		}
	}

	/**
	 * Null for "NO_DATE" entries, unmatched share targets or a failed drawable load.
	 */
	public Bitmap getBitmap2() {
		return icon;
	}

	public void setRank(final int rank) {
		this.rank = rank;
	}

	public String getKey() {
		return key;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getTitle() {
		return title;
	}

	public int getRank() {
		return rank;
	}

	public long getTimestamp() {
		return timestamp;
	}
}
