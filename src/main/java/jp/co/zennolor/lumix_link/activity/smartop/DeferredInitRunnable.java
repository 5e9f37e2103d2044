package jp.co.zennolor.lumix_link.activity.smartop;

class DeferredInitRunnable implements Runnable {
        private final ContentsControlActivity activity;
        DeferredInitRunnable(ContentsControlActivity activity) { this.activity = activity; }
        /**
         * Runs callForInitAfter on whatever thread runs this runnable.
         */
        @Override public void run() { activity.callForInitAfter(); }
    }
