/*
 * Receives the entered comment text when the user confirms it.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

interface CommentListener {
	public void onCommentDone( String comment);
}
