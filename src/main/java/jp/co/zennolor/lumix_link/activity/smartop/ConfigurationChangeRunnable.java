package jp.co.zennolor.lumix_link.activity.smartop;

class ConfigurationChangeRunnable implements Runnable {
        private final ContentsControlActivity activity;
        ConfigurationChangeRunnable(ContentsControlActivity activity) { this.activity = activity; }
        /**
         * Rebuilds the contents layout on whatever thread runs this runnable.
         */
        @Override public void run() { ContentsControlActivity.rebuildLayout(activity); }
    }
