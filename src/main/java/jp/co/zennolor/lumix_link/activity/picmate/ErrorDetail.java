/*
 * Maps the error message text reported by the controller onto a fixed set of error kinds.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

public enum ErrorDetail {
    ERR_DETAIL_INVALID_ALBUM_ID("Invalid AID"),
    ERR_DETAIL_INVALID_PASSWORD("Invalid Password"),
    ERR_DETAIL_HAVE_SAME_ALBUM("Have the same album"),
    ERR_DETAIL_NOT_DEFINED("");

    private final String message;
    private ErrorDetail(String message) { this.message = message; }

    /**
     * Matching is exact and case-sensitive, so text differing only in case is not recognised.
     * Unrecognised text, including null, yields ERR_DETAIL_NOT_DEFINED, because equals is called
     * on each constant's own message.
     */
    public static ErrorDetail fromMessage(String item) {
        ErrorDetail result = null;
        for (ErrorDetail v : ErrorDetail.values()) {
            if (v.message.equals(item)) {
                result = v;
                break;
            }
        }
        return (result!= null) ? result : ERR_DETAIL_NOT_DEFINED;
    }

    @Override
    public String toString() {
        return message;
    }
}
