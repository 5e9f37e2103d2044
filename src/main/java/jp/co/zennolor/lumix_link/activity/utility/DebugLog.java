/*
 * Static switches shared by the whole process that gate Android logging and JUnit assertions. Each
 * logging method writes through android.util.Log only after enable() has run, and checkAssert
 * asserts only after enableAsserts(). Neither switch can be turned off once set. setTag also
 * records whether the tag is exactly "MediaTomb", which isMediaTomb then reports.
 */
package jp.co.zennolor.lumix_link.activity.utility;

import android.util.Log;

import junit.framework.Assert;

public final class DebugLog {

    private static boolean enabled = false;
    private static boolean assertsEnabled = false;
    private static String currentTag;
    private static boolean mediaTombMode = false;

    public static void enable() {
        enabled = true;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void enableAsserts(){
        assertsEnabled = true;
    }

    public static void setTag(String tag) {
        // The flag is cleared first, so it stays false for a null tag or while logging is off. A
        // null tag also keeps the previous currentTag.
        mediaTombMode = false;
        if (tag != null) {
            currentTag = new String(tag);
            // enable() must run before setTag, or the MediaTomb flag stays false.
            if (enabled) {
                mediaTombMode = currentTag.equals("MediaTomb");
            }
        }
    }

    public static boolean isMediaTomb() {
        return mediaTombMode;
    }

    public static void verbose(String tag, String message) {
        if (enabled) {
            android.util.Log.v(tag, message);
        }
    }

    public static void debug(String tag, String message) {
        if (enabled) {
            android.util.Log.d(tag, message);
        }
    }

    public static void debugIf(boolean cond, String tag, String message) {
        if (enabled && cond) {
            android.util.Log.d(tag, message);
        }
    }

    public static void info(String tag, String message) {
        if (enabled) {
            android.util.Log.i(tag, message);
        }
    }

    public static void error(String tag, String message) {
        if (enabled) {
            android.util.Log.e(tag, message);
        }
    }

    public static void errorIf(boolean cond, String tag, String message) {
        if (enabled && cond) {
            Log.e(tag, message);
        }
    }

    public static void checkAssert(boolean asrt) {
        if (assertsEnabled) {
            // Assert.assertTrue throws junit.framework.AssertionFailedError when asrt is false.
            Assert.assertTrue(asrt);
        }
    }

}
