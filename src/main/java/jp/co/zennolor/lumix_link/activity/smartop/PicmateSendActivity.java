/*
 * Lists the unsent Picmate files and opens a detail screen for a chosen one. When the service
 * binder arrives, the pending files are fetched and fed to the list view one per handler message,
 * each message posting the next until the list is empty. Every message first checks the parent
 * intent: a true Resendkey makes the activity restart its parent and back out instead of adding
 * pictures.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import java.util.List;

import jp.co.zennolor.lumix_link.activity.LumixException;
import jp.co.zennolor.lumix_link.activity.appgadget.LumixLinkBasePicmateServiceActivity;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateBinder;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateFile;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateRemote;
import jp.co.zennolor.lumix_link.activity.utility.ViewReleaser;

public class PicmateSendActivity extends LumixLinkBasePicmateServiceActivity
        implements Handler.Callback, ThumbnailSelectListener {

  private Handler handler;
  private PicmateRemote session;
  private List pendingItems;
  private UnsentImageListView sendView;

  @Override
  public final void onPositionSelected(int position) {
    // The tapped position travels as the detail extra, which the detail activity reads as its
    // index into the file list it fetches from the service.
    final Intent detailActivity = new Intent();
    detailActivity.putExtra("detail", position);
    replaceScreenWithIntent(PicmateSendDetailActivity.class, "PicmateSendDetailActivity",
        detailActivity);
  }

  @Override
  protected final void onPicmateEvent(PicmateBinder binder) {
    super.onPicmateEvent(binder);
    session = binder.getApi();
    try {
      // If fetching fails, no message is posted, so the view stays empty.
      pendingItems = session.getFiles();
    } catch (LumixException exception) {
      exception.printStackTrace();
      return;
    }
    handler.sendMessage(handler.obtainMessage(0));
  }

  @Override
  public boolean handleMessage(Message msg) {

    Intent myIntent = getParentIntent();
    if (null != myIntent) {
      Intent intent = getIntent();
      // Browsekey is copied onto this activity's intent, with a default of 1, on every message,
      // not only the first.
      if (myIntent.hasExtra("Browsekey")) {
        intent.putExtra("Browsekey",
            myIntent.getIntExtra("Browsekey", 1));
      }
      if (myIntent.hasExtra("Resendkey")) {
        if (myIntent.getBooleanExtra("Resendkey", false) == true) {
          intent.putExtra("Resendkey", false);
          startParentActivity(intent);
          onBackPressed();
          return false;
        }
      }
    }

    switch (msg.what) {
      case 0:
        // An empty list means nothing is pending, so the screen closes. A missing session ends the
        // chain with items still pending.
        if (pendingItems.size() != 0) {
          if (null != session) {
            sendView.addPicture((PicmateFile)pendingItems.remove(0), session);
          } else {
            return false;
          }
        } else {
          onBackPressed();
        }
        break;
    }

    // Keep sending until every pending item has been handed to the view
    if (pendingItems.size() != 0) {
      // A zero delay still queues the message behind others, so the looper can handle other work
      // between pictures.
      handler.sendEmptyMessageDelayed(0, 0);
    }
    return false;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    sendView = new UnsentImageListView(getApplicationContext());
    sendView.setCallback(this);
    setContentView(sendView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    handler = new Handler(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    ViewReleaser.releaseViews(sendView.getRootView());
    sendView.refresh();
    session = null;
  }

}
