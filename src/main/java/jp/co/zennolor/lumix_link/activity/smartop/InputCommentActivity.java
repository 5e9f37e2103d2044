/*
 * Full-screen activity without a title bar that hosts a CommentView and listens for its
 * completion. When the view reports a comment, the text is handed back to the caller under the
 * CommentKey extra and the activity finishes.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import jp.co.zennolor.lumix_link.activity.utility.ViewReleaser;

public class InputCommentActivity extends Activity implements CommentListener {

  private CommentView commentView;

  @Override
  public final void onCommentDone(String comment) {
    Intent intent = new Intent();
    intent.putExtra("CommentKey", comment);
    setResult(RESULT_CANCELED, intent);
    finish();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    commentView = new CommentView(getApplicationContext());
    commentView.setListener(this);
    setContentView(commentView);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    ViewReleaser.releaseViews(commentView.getRootView());
  }

}
