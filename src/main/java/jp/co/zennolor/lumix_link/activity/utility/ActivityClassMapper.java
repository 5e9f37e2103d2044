/*
 * Translates screen-name strings into Activity classes and answers questions about the same names:
 * their flag group, their parent screen, and whether each is a plain, content or setting screen.
 * Every method compares the string exactly and case-sensitively against fixed literals. Each
 * method keeps its own list, so a screen name that is added or renamed has to be edited in every
 * method that should know it. Names ending in Horizon sit beside their base name in several lists
 * and resolve to the same class. Every method handles null without throwing, but the null result
 * differs from method to method.
 */
package jp.co.zennolor.lumix_link.activity.utility;

import jp.co.zennolor.lumix_link.activity.appgadget.JoinningActivity;
import jp.co.zennolor.lumix_link.activity.geotag.GeotagActivity;
import jp.co.zennolor.lumix_link.activity.geotag.GeotagLogActivity;
import jp.co.zennolor.lumix_link.activity.liveview.LiveViewActivity;
import jp.co.zennolor.lumix_link.activity.liveview.QuickSetupActivity;
import jp.co.zennolor.lumix_link.activity.setup.AgreementActivity;
import jp.co.zennolor.lumix_link.activity.setup.CameraLiveSettingActivity;
import jp.co.zennolor.lumix_link.activity.setup.CameraLiveSettingGh3Activity;
import jp.co.zennolor.lumix_link.activity.setup.CloudSettingActivity;
import jp.co.zennolor.lumix_link.activity.setup.ConnectionSetupActivity;
import jp.co.zennolor.lumix_link.activity.setup.ContentViewActivity;
import jp.co.zennolor.lumix_link.activity.setup.EquipmentInfoActivity;
import jp.co.zennolor.lumix_link.activity.setup.LiveViewSettingActivity;
import jp.co.zennolor.lumix_link.activity.setup.LoginActivity;
import jp.co.zennolor.lumix_link.activity.setup.MovieSettingActivity;
import jp.co.zennolor.lumix_link.activity.setup.PasswordActivity;
import jp.co.zennolor.lumix_link.activity.setup.PhotoSettingActivity;
import jp.co.zennolor.lumix_link.activity.setup.PicmateContentsViewActivity;
import jp.co.zennolor.lumix_link.activity.setup.PicmateSettingActivity;
import jp.co.zennolor.lumix_link.activity.setup.PictureJumpSetupActivity;
import jp.co.zennolor.lumix_link.activity.setup.RegistEquipmentActivity;
import jp.co.zennolor.lumix_link.activity.setup.RegistServiceActivity;
import jp.co.zennolor.lumix_link.activity.setup.SmartOperationSettingActivity;
import jp.co.zennolor.lumix_link.activity.setup.WebViewActivity;
import jp.co.zennolor.lumix_link.activity.smartop.ContentsControlActivity;
import jp.co.zennolor.lumix_link.activity.smartop.PicmateSendActivity;
import jp.co.zennolor.lumix_link.activity.smartop.PicmateSendDetailActivity;
import jp.co.zennolor.lumix_link.activity.smartop.PlayModeActivity;
import jp.co.zennolor.lumix_link.activity.smartop.PlaybackActivity;

/**
 * アクティビティ名クラスマップを提供するクラス<br>
 * 
 */
final public class ActivityClassMapper {

    /**
     * アクティビティ名→クラスのマッピングメソッド<br>
     * 
     * @param nextActivityName
     *            アクティビティ名
     * @return アクティビティクラス
     */
    public static Class getActivityClass(String nextActivityName) {
        // The first match in the chain wins, and no name is tested twice. For example,
        // "GeotagLogHorizon" fails every test above its own and returns GeotagLogActivity.class,
        // the same class as "GeotagLogActivity".
        Class nextActivity;
        if (nextActivityName == null) {
            // A null name gets the same class as an unknown one, LiveViewActivity, and every
            // branch assigns a class, so this method never returns null.
            nextActivity = LiveViewActivity.class;
        } else if (nextActivityName.equals("JoinningActivity")) {
            nextActivity = JoinningActivity.class;
        } else if (nextActivityName.equals("LiveViewActivity")) {
            nextActivity = LiveViewActivity.class;
        } else if (nextActivityName.equals("QuickSetupActivity")) {
            nextActivity = QuickSetupActivity.class;
        } else if (nextActivityName.equals("PlayModeActivity") || nextActivityName.equals("PlayModeHorizon")) {
            nextActivity = PlayModeActivity.class;
        } else if (nextActivityName.equals("ContentsControlActivity") || nextActivityName.equals("ContentsControlHorizon")) {
            nextActivity = ContentsControlActivity.class;
        } else if (nextActivityName.equals("PicmateSendActivity")) {
            nextActivity = PicmateSendActivity.class;
        } else if (nextActivityName.equals("PicmateSendDetailActivity")) {
            nextActivity = PicmateSendDetailActivity.class;
        } else if (nextActivityName.equals("PlaybackActivity")) {
            nextActivity = PlaybackActivity.class;
        } else if (nextActivityName.equals("GeotagActivity")) {
            nextActivity = GeotagActivity.class;
        } else if (nextActivityName.equals("GeotagLogActivity") || nextActivityName.equals("GeotagLogHorizon")) {
            nextActivity = GeotagLogActivity.class;
        } else if (nextActivityName.equals("ConnectionSetupActivity")) {
            nextActivity = ConnectionSetupActivity.class;
        } else if (nextActivityName.equals("PhotoSettingActivity")) {
            nextActivity = PhotoSettingActivity.class;
        } else if (nextActivityName.equals("CameraLiveSettingActivity") || nextActivityName.equals("CameraLiveSettingHorizon")) {
            nextActivity = CameraLiveSettingActivity.class;
        } else if (nextActivityName.equals("CameraLiveSettingGh3Activity")) {
            nextActivity = CameraLiveSettingGh3Activity.class;
        } else if (nextActivityName.equals("LiveViewSettingActivity")) {
            nextActivity = LiveViewSettingActivity.class;
        } else if (nextActivityName.equals("SmartOperationSettingActivity")) {
            nextActivity = SmartOperationSettingActivity.class;
        } else if (nextActivityName.equals("PictureJumpSetupActivity") || nextActivityName.equals("PictureJumpSetupHorizon")) {
            nextActivity = PictureJumpSetupActivity.class;
        } else if (nextActivityName.equals("PicmateSettingActivity")) {
            nextActivity = PicmateSettingActivity.class;
        } else if (nextActivityName.equals("CloudSettingActivity")) {
            nextActivity = CloudSettingActivity.class;
        } else if (nextActivityName.equals("WebViewActivityPicmateCloudSetting")) {
            // Four names all yield WebViewActivity.class: WebViewActivityPicmateCloudSetting,
            // WebViewActivityPicmateServiceRegist, WebViewActivityHelp and WebViewActivityEula.
            // The returned class alone cannot tell them apart.
            nextActivity = WebViewActivity.class;
        } else if (nextActivityName.equals("PicmateContentsViewActivity")) {
            nextActivity = PicmateContentsViewActivity.class;
        } else if (nextActivityName.equals("ContentsViewActivity") || nextActivityName.equals("ContentsViewHorizon")) {
            nextActivity = ContentViewActivity.class;
        } else if (nextActivityName.equals("RegistEquipmentActivity")) {
            nextActivity = RegistEquipmentActivity.class;
        } else if (nextActivityName.equals("EquipmentInfoActivity")) {
            nextActivity = EquipmentInfoActivity.class;
        } else if (nextActivityName.equals("RegistServiceActivity")) {
            nextActivity = RegistServiceActivity.class;
        } else if (nextActivityName.equals("WebViewActivityPicmateServiceRegist")) {
            nextActivity = WebViewActivity.class;
        } else if (nextActivityName.equals("LoginActivity")) {
            nextActivity = LoginActivity.class;
        } else if (nextActivityName.equals("AgreementActivity") || nextActivityName.equals("AgreementHorizon")) {
            nextActivity = AgreementActivity.class;
        } else if (nextActivityName.equals("PasswordActivity")) {
            nextActivity = PasswordActivity.class;
        } else if (nextActivityName.equals("WebViewActivityHelp")) {
            nextActivity = WebViewActivity.class;
        } else if (nextActivityName.equals("WebViewActivityEula")) {
            nextActivity = WebViewActivity.class;
        } else if (nextActivityName.equals("MovieSettingActivity") || nextActivityName.equals("MovieSettingActivityHorizon")) {
            nextActivity = MovieSettingActivity.class;
        } else {
            // Any name not listed lands here, including names that other methods know. For
            // example, "NetworkSettingActivity" counts in getActivityFlags and isSettingActivity
            // but maps to LiveViewActivity.class here.
            nextActivity = LiveViewActivity.class;
        }
        return nextActivity;
    }

    /**
     * アクティビティ名→フラグのマッピングメソッド<br>
     * 
     * @param nextActivityName
     *            アクティビティ名
     * @return アクティビティフラグ（null: -1、一覧に含まれる: 0、それ以外: 1）
     */
    public static int getActivityFlags(String nextActivityName) {
        // The list holds ten names and only base names, so "ContentsControlActivity" gives 0 while
        // "ContentsControlHorizon" falls through and gives 1.
        if (nextActivityName == null) {
            return -1;
        } else if (nextActivityName.equals("LiveViewActivity")
                || nextActivityName.equals("ContentsControlActivity")
                || nextActivityName.equals("GeotagActivity")
                || nextActivityName.equals("ConnectionSetupActivity")
                || nextActivityName.equals("PhotoSettingActivity")
                || nextActivityName.equals("LiveViewSettingActivity")
                || nextActivityName.equals("SmartOperationSettingActivity")
                || nextActivityName.equals("WebViewActivityHelp")
                || nextActivityName.equals("WebViewActivityEula")
                || nextActivityName.equals("NetworkSettingActivity")) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * 親Activity取得メソッド<br>
     * 
     * @param curActivity
     *            Activity名
     * @return 親Activity名
     */
    public static String getParentActivityName(String curActivity) {
        // Gives the parent one level up. It gives null for null input and for any name without a
        // listed parent, the parent names themselves included. Walking up repeatedly ends at null:
        // "PlaybackActivity" gives "ContentsControlActivity", which gives null.
        String parentActivityName = null;
        if (curActivity != null) {
            if (curActivity.equals("QuickSetupActivity")) {
                parentActivityName = "LiveViewActivity";
            } else if (curActivity.equals("PlayModeHorizon")
                    || curActivity.equals("PlayModeActivity")
                    || curActivity.equals("ContentsControlHorizon")
                    || curActivity.equals("PicmateSendActivity")
                    || curActivity.equals("PicmateSendDetailActivity")
                    || curActivity.equals("PlaybackActivity")) {
                // The returned string is itself a name accepted by getActivityClass, so
                // "ContentsControlActivity" can be turned into ContentsControlActivity.class
                // there.
                parentActivityName = "ContentsControlActivity";
            } else if (curActivity.equals("PictureJumpSetupActivity")
                    || curActivity.equals("PictureJumpSetupHorizon")
                    || curActivity.equals("PicmateSettingActivity")
                    || curActivity.equals("CloudSettingActivity")
                    || curActivity.equals("WebViewActivityPicmateCloudSetting")
                    || curActivity.equals("PicmateContentsViewActivity")
                    || curActivity.equals("ContentsViewActivity")
                    || curActivity.equals("ContentsViewHorizon")
                    || curActivity.equals("RegistEquipmentActivity")
                    || curActivity.equals("EquipmentInfoActivity")
                    || curActivity.equals("RegistServiceActivity")
                    || curActivity.equals("WebViewActivityPicmateServiceRegist")
                    || curActivity.equals("LoginActivity")
                    || curActivity.equals("AgreementActivity")
                    || curActivity.equals("AgreementHorizon")
                    || curActivity.equals("PasswordActivity")) {
                // Sixteen names share this parent, including both Picmate WebViewActivity names.
                // WebViewActivityHelp and WebViewActivityEula are not among them and get null.
                parentActivityName = "SmartOperationSettingActivity";
            } else if (curActivity.equals("GeotagLogActivity") || curActivity.equals("GeotagLogHorizon")) {
                parentActivityName = "GeotagActivity";
            }
        }
        return parentActivityName;
    }

    /**
     * 通常Acitivity判定メソッド<br>
     * アクティビティタグがライブビュー、再生、ジオタグ、クイックセットアップ、動画設定の各画面の場合、通常画面でない<br>
     * 
     * @param actTag
     *            アクティビティタグ
     * @return true： 通常画面、false: 特別画面
     */
    public static boolean isPlainActivity(String actTag) {
        // Null gives false, the same answer as a listed special screen. Any other string gives
        // true, unknown ones included, so "LoginActivity" and a misspelled name both return true.
        if (actTag == null) {
            return false;
        } else if (actTag.equals("LiveViewActivity")
                || actTag.equals("PlayModeActivity")
                || actTag.equals("PlayModeHorizon")
                || actTag.equals("ContentsControlActivity")
                || actTag.equals("ContentsControlHorizon")
                || actTag.equals("PicmateSendActivity")
                || actTag.equals("PicmateSendDetailActivity")
                || actTag.equals("PlaybackActivity")
                || actTag.equals("GeotagActivity")
                || actTag.equals("GeotagLogActivity")
                || actTag.equals("GeotagLogHorizon")
                || actTag.equals("QuickSetupActivity")
                || actTag.equals("MovieSettingActivity")
                || actTag.equals("MovieSettingActivityHorizon")) {
            // Each Horizon variant in this list sits beside its base name, so both spellings give
            // the same answer here.
            return false;
        } else {
            return true;
        }
    }

    /**
     * コンテンツ画面判定メソッド<br>
     * アクティビティタグが PlayModeActivity、PlayModeHorizon、ContentsControlActivity、
     * ContentsControlHorizon、PlaybackActivityの場合コンテンツ画面<br>
     * 
     * @param actTag
     *            アクティビティタグ
     * @return true： コンテンツ画面、false: コンテンツ画面でない
     */
    public static boolean isPlaybackActivity(String actTag) {
        // Only these five names give true. PicmateSendActivity and PicmateSendDetailActivity give
        // false, even though getParentActivityName places them under ContentsControlActivity. Null
        // also gives false.
        if (actTag != null) {
            if (actTag.equals("PlayModeActivity")
                    || actTag.equals("PlayModeHorizon")
                    || actTag.equals("ContentsControlActivity")
                    || actTag.equals("ContentsControlHorizon")
                    || actTag.equals("PlaybackActivity")) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 設定画面判定メソッド<br>
     * アクティビティタグが CloudSettingActivity、LiveViewSettingActivity、NetworkSettingActivity、<br>
     * 　PhotoSettingActivity、PicmateSettingActivity、SmartOperationSettingActivityの場合設定画面<br>
     * 
     * @param actTag
     *            アクティビティタグ
     * @return true： 設定画面、false: 設定画面でない
     */
    public static boolean isSettingActivity(String actTag) {
        // Null, every Horizon name and setting-like screens such as "CameraLiveSettingActivity" or
        // "MovieSettingActivity" give false. "NetworkSettingActivity" gives true here, although
        // getActivityClass does not map it.
        if (actTag != null) {
            if (actTag.equals("CloudSettingActivity")
                    || actTag.equals("LiveViewSettingActivity")
                    || actTag.equals("NetworkSettingActivity")
                    || actTag.equals("PhotoSettingActivity")
                    || actTag.equals("PicmateSettingActivity")
                    || actTag.equals("SmartOperationSettingActivity")) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
