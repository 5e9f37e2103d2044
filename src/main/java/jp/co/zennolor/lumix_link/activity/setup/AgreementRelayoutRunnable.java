package jp.co.zennolor.lumix_link.activity.setup;

/**
 * Runnable that requests a new layout pass on the given AgreementLayout.
 */
final class AgreementRelayoutRunnable implements Runnable {
  
  final AgreementLayout layout;
  
  AgreementRelayoutRunnable(final AgreementLayout parent) {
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
