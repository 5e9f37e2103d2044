/*
 * Declares an empty listener type that PictureJumpLayout accepts and keeps through
 * setDropListener.
 */
package jp.co.zennolor.lumix_link.activity.setup;

public interface PictureJumpDropListener {
}
