/*
 * Runnable that asks the held network-setting activity to show its managed dialog with id 1 when
 * run.
 */
package jp.co.zennolor.lumix_link.activity.setup;

final class OverLengthRunnable implements Runnable {
		
  final NetworkSettingActivity activity;
  
  OverLengthRunnable(final NetworkSettingActivity parent) {
    activity = parent;
  }
	
	/*
	 * (非 Javadoc)
	 *
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		activity.showDialog(1);
	}

}
