/*
 * Turns shooting-menu value strings into a shot-mode code and a shot count by exact string
 * comparison.
 */
package jp.co.zennolor.lumix_link.activity.utility;

/**
 * 撮影メニュー値マッピングクラス<br>
 * 
 */
final public class ShootMenuMapper {

    /**
     * 撮影モードマッピングメソッド<br>
     * 
     * @param menu
     *            メニュー値
     * @return 撮影モードコード（該当なしの場合0）
     */
    public static int getShotModeCode(String menu) {
        // Null or any unmatched string keeps 0. Each group maps to one code, so "5shot_2/3ev"
        // gives 3 and "2sec" gives 4.
        int code = 0;
        if (menu != null) {
            if (menu.equals("menu_item_id_1shoot")) {
                code = 1;
            } else if (menu.equals("sh")
                    || menu.equals("h")
                    || menu.equals("m")
                    || menu.equals("l")) {
                code = 2;
            } else if (menu.equals("3shot_1/3ev")
                    || menu.equals("3shot_2/3ev")
                    || menu.equals("3shot_1ev")
                    || menu.equals("5shot_1/3ev")
                    || menu.equals("5shot_2/3ev")
                    || menu.equals("5shot_1ev")
                    || menu.equals("7shot_1/3ev")
                    || menu.equals("7shot_2/3ev")
                    || menu.equals("7shot_1ev")) {
                code = 3;
            } else if (menu.equals("10sec3shot")
                    || menu.equals("10sec")
                    || menu.equals("2sec")) {
                code = 4;
            }
        }
        return code;
    }
    
    /**
     * 枚数マッピングメソッド<br>
     * 
     * @param value
     *            VALUE
     * @return 枚数
     */
    public static int getShotCount(String value) {
        // Only "10sec3shot" gives 3; everything else gives 1, null included, so "10sec" has
        // shot-mode code 4 but a count of 1.
        return (value != null && value.equals("10sec3shot")) ? 3: 1;  
    }
    
}
