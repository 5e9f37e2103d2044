/*
 * Dialog click handler that takes no action for any button id, leaving the dialog's own behaviour
 * unchanged.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;

class PlaceholderClickListener implements DialogInterface.OnClickListener {
        private final ContentsControlActivity activity;
        PlaceholderClickListener(ContentsControlActivity activity) { this.activity = activity; }
        @Override public void onClick(DialogInterface dialog, int id) {}
    }
