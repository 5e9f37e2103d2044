/*
 * Callback that delivers a single string through onString.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

interface StringCallback {
    void onString(String string);
}
