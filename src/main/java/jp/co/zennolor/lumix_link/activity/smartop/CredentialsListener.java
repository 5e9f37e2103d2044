/*
 * Receives entered credentials, stores them on the activity, and logs in through the picmate
 * session only when it is not already logged in.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import jp.co.zennolor.lumix_link.activity.LumixException;
import jp.co.zennolor.lumix_link.activity.utility.DebugLog;

class CredentialsListener implements LoginListener {
        private final ContentsControlActivity activity;
        CredentialsListener(ContentsControlActivity activity) { this.activity = activity; }
        @Override public void onLogin(String email, String password) {
            activity.loginId = email;
            activity.loginPassword = password;
            if (!activity.picmateSession.isLoggedIn()) {
                try {
                    activity.picmateSession.login(activity.loginId, activity.loginPassword);
                } catch (LumixException e) {
                    DebugLog.error("ContentsControlActivity", "Error=" + String.format("%08X", e.getCode()));
                }
            }
        }
    }
