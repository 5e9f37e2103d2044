/*
 * Enumerates the image sizes that a download request can ask for, each carrying an integer code.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

public enum PictureSize {
    PICT_SIZE_ORIGINAL(0),
    PICT_SIZE_FULL_HD(1),
    PICT_SIZE_SVGA(2),
    PICT_SIZE_VGA(3),
    PICT_SIZE_QVGA(4),
    PICT_SIZE_COVER1(5),
    PICT_SIZE_COVER2(6),
    PICT_SIZE_DSC1(7),
    PICT_SIZE_DSC2(8),
    PICT_SIZE_DSC3(9);

    private final int value;
    private PictureSize(int value) { this.value = value; }

    @Override
    public String toString() {
        // Yields the code as text, so PICT_SIZE_VGA prints "3".
        return String.valueOf(value);
    }
}
