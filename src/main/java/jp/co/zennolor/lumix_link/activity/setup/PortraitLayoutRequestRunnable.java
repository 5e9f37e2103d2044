/*
 * Runnable that asks the held agreement layout for a new measure and layout pass when it runs.
 */
package jp.co.zennolor.lumix_link.activity.setup;

final class PortraitLayoutRequestRunnable implements Runnable {
  
  final AgreementLayout layout;
  
  PortraitLayoutRequestRunnable(final AgreementLayout parent) {
    layout = parent;
  }
	
	/*
	 * (非 Javadoc)
	 *
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		layout.requestLayout();
	}

}
