/*
 * Dialog button listener with an empty onClick, so a press leaves only the dialog's own behaviour,
 * such as closing.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

import android.content.DialogInterface;

final class NotRecMovieClickListener implements DialogInterface.OnClickListener {
            final LiveViewActivity activity;
            NotRecMovieClickListener(LiveViewActivity activity) {
                this.activity = activity;
            }
            @Override
            public final void onClick(DialogInterface dialog, int which) {
            }
        }
