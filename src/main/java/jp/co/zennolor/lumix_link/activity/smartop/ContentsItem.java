/*
 * Describes one share target in the picture-jump list: a key, a display label, an icon bitmap, a
 * list index and a timestamp. The constructor resolves the label and icon once from the key. Keys
 * that equal one of the activity's package fields get built-in strings and drawables. Any other
 * key is looked up as a share activity among the activity's image list and then its video list.
 * The getters only read what the constructor or setIndex stored.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import jp.co.zennolor.lumix_link.activity.R;

public final class ContentsItem {
    final ContentsControlActivity activity;
    private String key = " ";
    private String extra = " ";
    private String label = " ";
    /**
     * Stays -1 until setIndex assigns a list position.
     */
    private int index = -1;
    private boolean selected = false;
    private Bitmap icon = null;
    private long timestamp = 0;

    /**
     * key must not be null, since every branch starts with key.equals; label is the fallback text
     * kept whenever no app label is found.
     */
    public ContentsItem(ContentsControlActivity activity, String key, String label, long timestamp) {
        this.activity = activity;
        this.key = key;
        this.label = label;
        this.timestamp = timestamp;

        // The "NO_DATE" key returns early. The passed label is kept, the icon stays null and
        // extra is not cleared.
        if (key.equals("NO_DATE")) {
            return;
        }

        String appLabel = null;
        PackageManager pm = activity.getPackageManager();
        Bitmap icon = null;

        // Branches are tried in order and the first key match wins, so a key equal to two package
        // fields takes the earlier branch.
        if (key.equals(activity.recyclePackage)) {
            appLabel = activity.getResources().getString(R.string.picturejump_delete);
            // An OutOfMemoryError while decoding leaves icon null but keeps the chosen label, so
            // callers must handle a null icon.
            try {
                icon = ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.play_picturejump_ic_delete_n)).getBitmap();
            } catch (OutOfMemoryError e) {
            }
        } else if (key.equals(activity.savelocalPackage)) {
            appLabel = activity.getResources().getString(R.string.picturejump_copy);
            try {
                icon = ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.play_picturejump_ic_copy_n)).getBitmap();
            } catch (OutOfMemoryError e) {
            }
        } else if (key.equals(activity.picmateCloudPackage)) {
            appLabel = activity.getResources().getString(R.string.picmate_cloud_service_name);
            try {
                icon = ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.play_picturejump_ic_cloud_n)).getBitmap();
            } catch (OutOfMemoryError e) {
            }
        } else if (key.equals(activity.picmatePackage)) {
            // LUMIX Club
            appLabel = activity.getResources().getString(R.string.picmate_lumix_club);
            try {
                icon = ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.play_picturejump_ic_picmate)).getBitmap();
            } catch (OutOfMemoryError e) {
            }
        } else if (key.equals(activity.picmateEquipmentPackage)) {
            // This key keeps the label given to the constructor; only the icon is replaced.
            try {
                appLabel = this.label;
                icon = ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.play_picturejump_ic_avequip_n)).getBitmap();
            } catch (OutOfMemoryError e) {
            }
        } else if (key.equals(activity.newEquipmentPackage)) {
            appLabel = activity.getResources().getString(R.string.picturejump_new_av);
            try {
                icon = ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.play_picturejump_ic_avequip_n)).getBitmap();
            } catch (OutOfMemoryError e) {
            }
        } else {
            // Image share targets are searched before video ones; with no match in either, the
            // label stays as passed and the icon stays null.
            ResolveInfo resolveInfo = ContentsControlActivity.findShareActivity(activity, this.label, this.key, activity.imageList);
            if (resolveInfo == null) resolveInfo = ContentsControlActivity.findShareActivity(activity, this.label, this.key, activity.videoList);
            if (resolveInfo != null) {
                appLabel = resolveInfo.loadLabel(pm).toString();
                String packageName = resolveInfo.activityInfo.packageName;
                // Launcher icons can be adaptive (API 26 and later) rather than bitmaps; those are
                // drawn into a bitmap of their own size.
                Drawable appIcon = resolveInfo.loadIcon(pm);
                if (appIcon instanceof BitmapDrawable) {
                    icon = ((BitmapDrawable) appIcon).getBitmap();
                } else {
                    // getIntrinsicWidth and getIntrinsicHeight return -1 for drawables without a
                    // size, so both are raised to at least 1; for example -1 by 48 gives a 1 by 48
                    // bitmap.
                    icon = Bitmap.createBitmap(Math.max(1, appIcon.getIntrinsicWidth()),
                            Math.max(1, appIcon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
                    appIcon.setBounds(0, 0, icon.getWidth(), icon.getHeight());
                    appIcon.draw(new Canvas(icon));
                }
            }
        }

        if (appLabel != null) {
            this.label = appLabel;
        }

        // Past this point extra is null for every key other than NO_DATE, whichever branch ran.
        this.extra = null;

        this.icon = icon;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getKey() {
        return this.key;
    }

    public String getLabel() {
        return this.label;
    }

    public int getIndex() {
        return this.index;
    }

    public long getTimestamp() {
        return this.timestamp;
    }
}
