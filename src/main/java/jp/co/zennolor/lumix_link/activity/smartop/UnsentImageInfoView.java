/*
 * Builds a detail screen for one unsent image in code: a title, with a scroll view below it. The
 * scroll view holds a thumbnail, a caption, a destination row and a send-time row between gray
 * dividers, plus cancel and send buttons. The constructor creates and nests every view but anchors
 * only the top divider, the thumbnail and the scroll view; applyOrientation then sets sizes, text
 * sizes and anchors for the current orientation. setImage, setCaption, setServiceName and
 * setSendTime fill in the content. Clicks on the two buttons go to the UnsentImageInfoListener
 * given to setListener and are dropped while none is set.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesSecondary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.LayoutButton;
import jp.co.zennolor.lumix_link.activity.widget.ParamRelativeLayout;
import jp.co.zennolor.lumix_link.activity.widget.ParamScrollView;
import jp.co.zennolor.lumix_link.activity.widget.ParamTextView;
import jp.co.zennolor.lumix_link.activity.widget.ParamThumbnailView;
import jp.co.zennolor.lumix_link.activity.widget.ParamTitleView;
import jp.co.zennolor.lumix_link.activity.widget.ParamView;

public final class UnsentImageInfoView extends RelativeLayout implements View.OnClickListener {
  /**
   * Kept so the constructor can resolve the destination label string.
   */
  private Context context;
  private ParamTitleView titleView;
  private ParamScrollView card;
  private ParamThumbnailView photoView;
  private ParamTextView captionView;
  /**
   * Null until setListener is called, and onClick does nothing while it is null.
   */
  private UnsentImageInfoListener listener;

  private ParamView dividerTop;
  private ParamView dividerMiddle;
  private ParamView dividerBottom;
  private ParamView dividerTwo;
  /**
   * Destination row, with a gray label and the value that setServiceName writes.
   */
  private ParamRelativeLayout rowOne;
  private ParamTextView labelOne;
  private ParamTextView valueOne;
  /**
   * Send-time row, with its value written by setSendTime.
   */
  private ParamRelativeLayout rowTwo;
  private ParamTextView labelTwo;
  private ParamTextView valueTwo;
  private LayoutButton cancelButton;
  private LayoutButton sendButton;

  public UnsentImageInfoView(Context context) {
    super(context);
    this.context = context;

    // The title height is scaled by screen width here, while its text size is set for each
    // orientation in applyOrientation.
    titleView = new ParamTitleView(
        context,
        ScreenScale.scaleByWidth(ScaleValuesSecondary.TITLE_HEIGHT));
    titleView.setText(R.string.play_unsentimageinfo_title);
    this.addView(titleView);

    // Strip in the same gray as the labels and the other dividers, placed against the title.
    // Unlike most sizes here, its height is the literal 2 rather than a ScreenScale value.
    dividerTop = new ParamView(context, LayoutParams.MATCH_PARENT, 2);
    dividerTop.setBackgroundColor(0xFF888888);
    dividerTop.addAnchorRule(RelativeLayout.ALIGN_LEFT, titleView, 0);
    this.addView(dividerTop);

    // A ScrollView may hold only one direct child, so everything below the title goes into this
    // layout, which is then added to the scroll view as a whole.
    RelativeLayout container = new RelativeLayout(context);

    // The thumbnail's anchor margin is set once here, scaled by height, and applyOrientation does
    // not change it; the caption is anchored to the thumbnail, and each later element to one
    // before it.
    photoView = new ParamThumbnailView(context);
    photoView.addAnchorRule(RelativeLayout.ALIGN_LEFT, dividerTop,
        ScreenScale.scaleByHeight(ScaleValuesSecondary.THUMBNAIL_MARGIN));
    container.addView(photoView);

    captionView = new ParamTextView(context);
    container.addView(captionView);

    // Created without a size, like the other two content dividers; applyOrientation gives each of
    // them its width and height.
    dividerMiddle = new ParamView(context);
    dividerMiddle.setBackgroundColor(0xFF888888);
    container.addView(dividerMiddle);

    rowOne = new ParamRelativeLayout(context);

    labelOne = new ParamTextView(context);
    labelOne.setText(this.context.getString(R.string.play_unsentimageinfo_cell_destsite));
    labelOne.setTextColor(0xFF888888);
    rowOne.addView(labelOne, labelOne.getParams());

    valueOne = new ParamTextView(context);
    rowOne.addView(valueOne, valueOne.getParams());

    container.addView(rowOne);

    dividerTwo = new ParamView(context);
    dividerTwo.setBackgroundColor(0xFF888888);
    container.addView(dividerTwo);

    rowTwo = new ParamRelativeLayout(context);

    labelTwo = new ParamTextView(context);
    labelTwo.setText(R.string.play_unsentimageinfo_cell_sendtime);
    labelTwo.setTextColor(0xFF888888);
    rowTwo.addView(labelTwo, labelTwo.getParams());

    valueTwo = new ParamTextView(context);
    rowTwo.addView(valueTwo, valueTwo.getParams());

    container.addView(rowTwo);

    dividerBottom = new ParamView(context);
    dividerBottom.setBackgroundColor(0xFF888888);
    container.addView(dividerBottom);

    // Both buttons send their clicks to this view's onClick, which tells them apart by identity.
    cancelButton = new LayoutButton(context);
    cancelButton.setText(R.string.play_unsentimageinfo_button_canceltosend);
    cancelButton.setTextColor(Color.RED);
    cancelButton.setOnClickListener(this);
    container.addView(cancelButton);

    sendButton = new LayoutButton(context);
    sendButton.setText(R.string.play_unsentimageinfo_button_sendcrntimage);
    sendButton.setOnClickListener(this);
    container.addView(sendButton);

    // The scroll view is positioned against the title, which sits outside it, so the title stays
    // put while the content scrolls.
    card = new ParamScrollView(context);
    card.addView(container);
    card.alignToView(2, titleView);
    this.addView(card);

    // Layout is applied here for the orientation in effect at construction. A later change of
    // orientation shows only if applyOrientation is called again.
    applyOrientation(context.getResources().getConfiguration().orientation);
  }

  // Lays out the child views for the given screen orientation.
  protected final void applyOrientation(int orientation) {
    // ScreenScale receives the current display metrics before any scale call below, so every size
    // in this pass comes from the display as it is now.
    DisplayMetrics metrics = this.getResources().getDisplayMetrics();
    ScreenScale.setDisplayMetrics(metrics);

    // Only ORIENTATION_LANDSCAPE takes this branch; portrait, square and undefined all use the
    // else branch. The branches mirror each other: each text size and margin scaled by height here
    // is scaled by width there, and the reverse. Divider sizes and button widths use width in
    // both.
    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
      titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScale.scaleByHeight(ScaleValuesSecondary.LARGE_TEXT_SIZE));
      captionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScale.scaleByHeight(ScaleValuesSecondary.LARGE_TEXT_SIZE));
      captionView.addAnchorRule(7, photoView, ScreenScale.scaleByWidth(ScaleValuesSecondary.CAPTION_MARGIN));
      captionView.alignToView(2, photoView);

      // Each divider gets its size here, from the same DIVIDER_WIDTH and DIVIDER_HEIGHT pair in
      // both orientations.
      dividerMiddle.setSize(
          ScreenScale.scaleByWidth(ScaleValuesSecondary.DIVIDER_WIDTH),
          ScreenScale.scaleByWidth(ScaleValuesSecondary.DIVIDER_HEIGHT));
      dividerMiddle.addAnchorRule(RelativeLayout.ALIGN_LEFT, captionView,
          ScreenScale.scaleByWidth(ScaleValuesSecondary.DIVIDER_MARGIN));
      dividerMiddle.setRuleValue(8);
      // The row is given full width and a ROW_HEIGHT scaled by width before its anchor rule is
      // added.
      rowOne.resetParams(LayoutParams.MATCH_PARENT, ScreenScale.scaleByWidth(ScaleValuesSecondary.ROW_HEIGHT));
      rowOne.addAnchorRule(RelativeLayout.ALIGN_LEFT, dividerMiddle,
          ScreenScale.scaleByWidth(ScaleValuesSecondary.ROW_MARGIN));
      // Only in landscape do the two rows also get ALIGN_PARENT_RIGHT; the portrait branch leaves
      // it out.
      rowOne.setRuleValue(RelativeLayout.ALIGN_PARENT_RIGHT);
      labelOne.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScale.scaleByHeight(ScaleValuesSecondary.CELL_TEXT_SIZE));
      labelOne.setRuleValue(RelativeLayout.ALIGN_PARENT_LEFT);
      valueOne.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScale.scaleByHeight(ScaleValuesSecondary.CELL_TEXT_SIZE));
      // Each value is anchored to its own label with VALUE_MARGIN, so it is placed from the label
      // rather than from the row.
      valueOne.addAnchorRule(7, labelOne, ScreenScale.scaleByHeight(ScaleValuesSecondary.VALUE_MARGIN));
      valueOne.setRuleValue(RelativeLayout.ALIGN_PARENT_LEFT);

      dividerTwo.setSize(
          ScreenScale.scaleByWidth(ScaleValuesSecondary.DIVIDER_WIDTH),
          ScreenScale.scaleByWidth(ScaleValuesSecondary.DIVIDER_HEIGHT));
      dividerTwo.addAnchorRule(RelativeLayout.ALIGN_LEFT, rowOne, 0);
      dividerTwo.setRuleValue(8);
      rowTwo.resetParams(LayoutParams.MATCH_PARENT, ScreenScale.scaleByWidth(ScaleValuesSecondary.ROW_HEIGHT));
      // In landscape rowTwo is anchored to rowOne, as dividerTwo is; in portrait rowTwo is
      // anchored to dividerTwo instead.
      rowTwo.addAnchorRule(RelativeLayout.ALIGN_LEFT, rowOne,
          ScreenScale.scaleByWidth(ScaleValuesSecondary.SECOND_ROW_MARGIN));
      rowTwo.setRuleValue(RelativeLayout.ALIGN_PARENT_RIGHT);
      labelTwo.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScale.scaleByHeight(ScaleValuesSecondary.CELL_TEXT_SIZE));
      labelTwo.setRuleValue(RelativeLayout.ALIGN_PARENT_LEFT);
      valueTwo.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScale.scaleByHeight(ScaleValuesSecondary.CELL_TEXT_SIZE));
      valueTwo.addAnchorRule(7, labelTwo, ScreenScale.scaleByHeight(ScaleValuesSecondary.VALUE_MARGIN));
      valueTwo.setRuleValue(RelativeLayout.ALIGN_PARENT_LEFT);

      dividerBottom.setSize(
          ScreenScale.scaleByWidth(ScaleValuesSecondary.DIVIDER_WIDTH),
          ScreenScale.scaleByWidth(ScaleValuesSecondary.DIVIDER_HEIGHT));
      dividerBottom.addAnchorRule(RelativeLayout.ALIGN_LEFT, rowTwo, 0);
      dividerBottom.setRuleValue(8);

      // For each button, resetLayout comes first, before the text size, width and anchor for this
      // orientation are set.
      cancelButton.resetLayout();
      cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScale.scaleByHeight(ScaleValuesSecondary.CELL_TEXT_SIZE));
      cancelButton.setWidth(ScreenScale.scaleByWidth(ScaleValuesSecondary.BUTTON_WIDTH));
      // The cancel button is anchored to rowTwo and the send button to the cancel button, so
      // moving the cancel button moves both.
      cancelButton.setAnchor(RelativeLayout.ALIGN_LEFT, rowTwo,
          ScreenScale.scaleByHeight(ScaleValuesSecondary.CANCEL_BUTTON_MARGIN));
      cancelButton.setRule(8);

      sendButton.resetLayout();
      sendButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScale.scaleByHeight(ScaleValuesSecondary.CELL_TEXT_SIZE));
      sendButton.setWidth(ScreenScale.scaleByWidth(ScaleValuesSecondary.BUTTON_WIDTH));
      sendButton.setAnchor(2, cancelButton, ScreenScale.scaleByHeight(ScaleValuesSecondary.SEND_BUTTON_MARGIN));
      sendButton.setRule(8);
    } else {
      titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScale.scaleByWidth(ScaleValuesSecondary.LARGE_TEXT_SIZE));
      captionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScale.scaleByWidth(ScaleValuesSecondary.LARGE_TEXT_SIZE));
      captionView.addAnchorRule(7, photoView, ScreenScale.scaleByHeight(ScaleValuesSecondary.CAPTION_MARGIN));
      captionView.alignToView(2, photoView);

      dividerMiddle.setSize(
          ScreenScale.scaleByWidth(ScaleValuesSecondary.DIVIDER_WIDTH),
          ScreenScale.scaleByWidth(ScaleValuesSecondary.DIVIDER_HEIGHT));
      dividerMiddle.addAnchorRule(RelativeLayout.ALIGN_LEFT, captionView,
          ScreenScale.scaleByHeight(ScaleValuesSecondary.DIVIDER_MARGIN));
      dividerMiddle.setRuleValue(8);
      // ROW_HEIGHT and ROW_MARGIN are scaled by height here and by width in landscape.
      rowOne.resetParams(LayoutParams.MATCH_PARENT, ScreenScale.scaleByHeight(ScaleValuesSecondary.ROW_HEIGHT));
      rowOne.addAnchorRule(RelativeLayout.ALIGN_LEFT, dividerMiddle,
          ScreenScale.scaleByHeight(ScaleValuesSecondary.ROW_MARGIN));
      labelOne.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScale.scaleByWidth(ScaleValuesSecondary.CELL_TEXT_SIZE));
      labelOne.setRuleValue(RelativeLayout.ALIGN_PARENT_LEFT);
      valueOne.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScale.scaleByWidth(ScaleValuesSecondary.CELL_TEXT_SIZE));
      valueOne.addAnchorRule(7, labelOne, ScreenScale.scaleByWidth(ScaleValuesSecondary.VALUE_MARGIN));
      valueOne.setRuleValue(RelativeLayout.ALIGN_PARENT_LEFT);

      dividerTwo.setSize(
          ScreenScale.scaleByWidth(ScaleValuesSecondary.DIVIDER_WIDTH),
          ScreenScale.scaleByWidth(ScaleValuesSecondary.DIVIDER_HEIGHT));
      dividerTwo.addAnchorRule(RelativeLayout.ALIGN_LEFT, rowOne, 0);
      dividerTwo.setRuleValue(8);
      rowTwo.resetParams(LayoutParams.MATCH_PARENT, ScreenScale.scaleByHeight(ScaleValuesSecondary.ROW_HEIGHT));
      rowTwo.addAnchorRule(RelativeLayout.ALIGN_LEFT, dividerTwo,
          ScreenScale.scaleByHeight(ScaleValuesSecondary.SECOND_ROW_MARGIN));
      labelTwo.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScale.scaleByWidth(ScaleValuesSecondary.CELL_TEXT_SIZE));
      labelTwo.setRuleValue(RelativeLayout.ALIGN_PARENT_LEFT);
      valueTwo.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScale.scaleByWidth(ScaleValuesSecondary.CELL_TEXT_SIZE));
      valueTwo.addAnchorRule(7, labelTwo, ScreenScale.scaleByWidth(ScaleValuesSecondary.VALUE_MARGIN));
      valueTwo.setRuleValue(RelativeLayout.ALIGN_PARENT_LEFT);

      dividerBottom.setSize(
          ScreenScale.scaleByWidth(ScaleValuesSecondary.DIVIDER_WIDTH),
          ScreenScale.scaleByWidth(ScaleValuesSecondary.DIVIDER_HEIGHT));
      dividerBottom.addAnchorRule(RelativeLayout.ALIGN_LEFT, rowTwo, 0);
      dividerBottom.setRuleValue(8);

      cancelButton.resetLayout();
      cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScale.scaleByWidth(ScaleValuesSecondary.CELL_TEXT_SIZE));
      cancelButton.setWidth(ScreenScale.scaleByWidth(ScaleValuesSecondary.BUTTON_WIDTH));
      cancelButton.setAnchor(RelativeLayout.ALIGN_LEFT, rowTwo,
          ScreenScale.scaleByWidth(ScaleValuesSecondary.CANCEL_BUTTON_MARGIN));
      cancelButton.setRule(8);

      sendButton.resetLayout();
      sendButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScale.scaleByWidth(ScaleValuesSecondary.CELL_TEXT_SIZE));
      sendButton.setWidth(ScreenScale.scaleByWidth(ScaleValuesSecondary.BUTTON_WIDTH));
      sendButton.setAnchor(2, cancelButton, ScreenScale.scaleByWidth(ScaleValuesSecondary.SEND_BUTTON_MARGIN));
      sendButton.setRule(8);
    }
  }

  /**
   * The bitmap goes straight to the thumbnail view, and this view keeps no reference of its own.
   */
  public final void setImage(Bitmap bitmap) {
    photoView.setBitmap(bitmap);
  }

  public final void setCaption(String value) {
    captionView.setText(value);
  }

  // Picmate services are shown with their localized names instead of the given value.
  public final void setServiceName(String contact, String value) {
    // contact must not be null, because equals is called on it. The two fixed identifiers are
    // replaced by localized service names, and any other contact shows value exactly as it was
    // passed.
    if (contact.equals("jp.co.panaconic.lumix_link.activity.picmate")) {
      value = getResources().getString(R.string.picmate_lumix_club);
    } else if (contact.equals("jp.co.panaconic.lumix_link.activity.picmatecloud")) {
      value = getResources().getString(R.string.picmate_cloud_service_name);
    }
    valueOne.setText(value);
  }

  /**
   * The listener may be replaced or set to null at any time, because onClick reads it on each
   * click.
   */
  public final void setListener(UnsentImageInfoListener listener) {
    this.listener = listener;
  }

  public final void setSendTime(String value) {
    valueTwo.setText(value);
  }

  @Override
  public final void onClick(View view) {
    if (listener != null) {
      // Only cancelButton and sendButton are dispatched, and a click from any other view is
      // ignored.
      if (view.equals(cancelButton)) {
        listener.onCancelSend();
      } else if (view.equals(sendButton)) {
        listener.onSendCurrent();
      }
    }
  }
}
