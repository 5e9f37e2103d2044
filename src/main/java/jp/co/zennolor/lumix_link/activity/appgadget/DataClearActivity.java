/*
 * Asks the user to confirm, then wipes this app's local data. onCreate shows a yes/no dialog, and
 * each button gets a listener that holds this activity. clearApplicationData kills the two app
 * processes it finds by name. It then deletes the external cache, the files area and the cache
 * directory, drops one database and empties two preference files. Last, it shows a notice whose OK
 * button gets an ExitListener. deleteRecursive removes files depth first.
 */
package jp.co.zennolor.lumix_link.activity.appgadget;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.File;

import jp.co.zennolor.lumix_link.activity.R;

public class DataClearActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// set dialog for confirm to clear application data.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setMessage(R.string.cmn_msg_delete_all_data);
		alertDialogBuilder.setPositiveButton(R.string.play_btn_yes, new ClearConfirmListener(this));
		alertDialogBuilder.setNegativeButton(R.string.play_btn_no, new FinishListener(this));
		Dialog dialog = alertDialogBuilder.create();
		// Touches outside the dialog do not dismiss it, so the user has to answer with a button.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	static void clearApplicationData(DataClearActivity activity) {
		// stop the application's processes before deleting their data
		ActivityManager activityManager = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
		for(ActivityManager.RunningAppProcessInfo info : activityManager.getRunningAppProcesses()) {
			// Only processes whose name is exactly one of these two are killed; every other
			// running process is skipped.
			if(!info.processName.equals("jp.co.zennolor.lumix_link.activity")
					&& !info.processName.equals("jp.co.zennolor.lumix_link.activity:gpsservice")) {
				continue;
			}
			android.os.Process.killProcess(info.pid);
		}
		
		// getExternalCacheDir returns null when external storage is unavailable, and the delete is
		// then skipped.
		if(activity.getExternalCacheDir() != null) {
			deleteRecursive(activity.getExternalCacheDir());
		}
		deleteRecursive(activity.getFileStreamPath(""));
		deleteRecursive(activity.getCacheDir());
		activity.deleteDatabase(activity.getDatabasePath("picmate_link_db").getPath());
		
		SharedPreferences.Editor appEditor = activity.getApplicationContext()
				.getSharedPreferences("jp.co.zennolor.lumix_link.activity", Context.MODE_PRIVATE).edit();
		appEditor.clear();
		// commit writes synchronously, so both preference files are already empty when the notice
		// dialog appears.
		appEditor.commit();
		SharedPreferences.Editor serviceEditor = activity.getApplicationContext()
				.getSharedPreferences("jp.co.zennolor.lumix_link.activity.service", Context.MODE_PRIVATE).edit();
		serviceEditor.clear();
		serviceEditor.commit();
		
		// notify that the data has been deleted
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
		alertDialogBuilder.setMessage(R.string.cmn_msg_delete_data);
		alertDialogBuilder.setPositiveButton(R.string.cmn_btn_ok, new ExitListener(activity));
		Dialog dialog = alertDialogBuilder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	static boolean deleteRecursive(File path){
		boolean b = false;
		
	    // Children are removed before their directory, because a directory can only be deleted
	    // once it is empty. The first child that fails stops the walk and returns false, leaving
	    // the rest in place. An empty directory or a plain file goes straight to delete.
	    if(path.isDirectory()){
            for(String entry: path.list()){
                b = deleteRecursive(new File(path, entry));
                if(!b) {
                	return false;
                }
            }
        }
	    b = path.delete();
	    return b;
	}
}
