/*
 * Receives ViewModeBar clicks; ViewModeBar.onClick calls three of these four.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

interface ViewModeBarListener {
    void onFolderClick();

    void onMultiViewClick();

    void onCameraClick();

    void onShootModeClick();
}
