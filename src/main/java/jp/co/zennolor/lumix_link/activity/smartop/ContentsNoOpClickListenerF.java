/*
 * Dialog click listener for the contents activity whose onClick is empty; the stored activity
 * reference is never read.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;

class ContentsNoOpClickListenerF implements DialogInterface.OnClickListener {
        private final ContentsControlActivity activity;
        ContentsNoOpClickListenerF(ContentsControlActivity activity) { this.activity = activity; }
        @Override public void onClick(DialogInterface dialog, int id) {}
    }
