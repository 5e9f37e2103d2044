/*
 * Holds the display flags for an album or picture, decoded from an integer bit mask passed to
 * setFlags.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

public final class DisplayOptions {
    private boolean enabled;
    private boolean applied;
    private boolean showDate;
    private boolean showTitle;

    final PicmateClient client;

    public DisplayOptions(PicmateClient client) {
        this.client = client;

        // A new instance reports disabled until setFlags receives a value other than -1.
        enabled = false;
    }

    // -1 は未設定、それ以外はビットフラグ
    public final void setFlags(int value) {
        // -1 clears all four flags. Any other value enables the options and reads bit 0 as date,
        // bit 1 as title and bit 2 as applied, so 5 gives date on, title off and applied on.
        if (value == -1) {
            enabled = false;
            showDate = false;
            showTitle = false;
            applied = false;
        } else {
            enabled = true;
            showDate = (value & 1) != 0;
            showTitle = (value & 2) != 0;
            applied = (value & 4) != 0;
        }
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final boolean isDateShown() {
        return showDate;
    }

    public final boolean isDateShownFlag() {
        return showDate;
    }

    public final boolean isTitleShown() {
        return showTitle;
    }
}
