/*
 * Builds a screen-scaled form made of a label, a single text box and a done button, placed with
 * relative-layout rules. When the done button is pressed, it passes the box's text to a registered
 * CommentListener. The layout is fixed once, in the constructor, from the orientation ScreenScale
 * reports at that moment. setListener can be called at any time, and until it is, clicks do
 * nothing.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesQuaternary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.LayoutButton;
import jp.co.zennolor.lumix_link.activity.widget.LayoutEditText;
import jp.co.zennolor.lumix_link.activity.widget.ParamTextView;

/**
 * A view for entering a comment to attach to an image.
 */
public final class CommentView extends RelativeLayout implements View.OnClickListener {

	/**
	 * Null until setListener is called; onClick checks it, so a tap before then is ignored.
	 */
	private CommentListener listener;
	private LayoutButton doneButton;
	private LayoutEditText commentEdit;
	private ParamTextView commentText;


	/**
	 * Construct a new Comment view.
	 *
	 * @param context The Application Context.
	 */
	public CommentView(Context context) {
		super(context);
		Resources r = getResources();
		// Display metrics are handed to ScreenScale before the orientation test and before every
		// scaleBy call below, so all of them use this view's resources.
		ScreenScale.setDisplayMetrics(r.getDisplayMetrics());

		// Both branches build the same three children in the same order: the label, then the edit
		// box aligned to the label, then the button. Only the button's placement rules differ.
		if (ScreenScale.isLandscape()) {
			commentText = new ParamTextView(context, ScreenScale.scaleByWidth(ScaleValuesQuaternary.COMMENT_LABEL_WIDTH));
			commentText.setTextSize(0, ScreenScale.scaleByWidth( ScaleValuesQuaternary.COMMENT_LABEL_TEXT_SIZE) );
			commentText.setText("画像に付与するコメントを入力してください");

			commentText.setGravity(Gravity.CENTER_HORIZONTAL);
			commentText.setRuleValue(RelativeLayout.ALIGN_BOTTOM);
			commentText.addRuleValues(0, ScreenScale.scaleByHeight(ScaleValuesQuaternary.COMMENT_MARGIN) );
			addView(commentText, commentText.getParams());

			// Width and height both go through scaleByWidth, so the box's height follows the
			// screen width rather than the screen height.
			commentEdit = new LayoutEditText(context, ScreenScale.scaleByWidth(ScaleValuesQuaternary.COMMENT_EDIT_WIDTH), ScreenScale.scaleByWidth(ScaleValuesQuaternary.COMMENT_EDIT_HEIGHT));
			commentEdit.alignToView(commentText, ScreenScale.scaleByHeight(ScaleValuesQuaternary.COMMENT_EDIT_MARGIN));
			commentEdit.setRule(RelativeLayout.ALIGN_BOTTOM);
			commentEdit.setHint("コメント");

			addView(commentEdit,commentEdit.getParams());

			doneButton = new LayoutButton(context, ScreenScale.scaleByWidth(ScaleValuesQuaternary.DONE_BUTTON_WIDTH), ScreenScale.scaleByWidth(ScaleValuesQuaternary.DONE_BUTTON_HEIGHT));
			doneButton.setText("完了");
			// In landscape the button is anchored to commentEdit by ALIGN_LEFT, offset by the
			// height-scaled comment margin.
			doneButton.setAnchor(RelativeLayout.ALIGN_LEFT,  commentEdit, ScreenScale.scaleByHeight(ScaleValuesQuaternary.COMMENT_MARGIN) );
			doneButton.setRule(RelativeLayout.ALIGN_BOTTOM);
			doneButton.setOnClickListener(this);
			addView(doneButton, doneButton.getParams());

		} else {

			commentText = new ParamTextView(context, ScreenScale.scaleByWidth(ScaleValuesQuaternary.COMMENT_LABEL_WIDTH));
			commentText.setTextSize(0, ScreenScale.scaleByWidth( ScaleValuesQuaternary.COMMENT_LABEL_TEXT_SIZE) );
			commentText.setText("画像に付与するコメントを入力してください");

			commentText.setGravity(Gravity.CENTER_HORIZONTAL);
			commentText.setRuleValue(RelativeLayout.ALIGN_BOTTOM);
			commentText.addRuleValues(0, ScreenScale.scaleByHeight(ScaleValuesQuaternary.COMMENT_MARGIN) );
			addView(commentText, commentText.getParams());

			commentEdit = new LayoutEditText(context, ScreenScale.scaleByWidth(ScaleValuesQuaternary.COMMENT_EDIT_WIDTH), ScreenScale.scaleByWidth(ScaleValuesQuaternary.COMMENT_EDIT_HEIGHT));
			commentEdit.alignToView(commentText, ScreenScale.scaleByHeight(ScaleValuesQuaternary.COMMENT_EDIT_MARGIN));
			commentEdit.setRule(RelativeLayout.ALIGN_BOTTOM);
			commentEdit.setHint("コメント");

			addView(commentEdit,commentEdit.getParams());

			doneButton = new LayoutButton(context, ScreenScale.scaleByWidth(ScaleValuesQuaternary.DONE_BUTTON_WIDTH), ScreenScale.scaleByWidth(ScaleValuesQuaternary.DONE_BUTTON_HEIGHT));
			doneButton.setText("完了");
			doneButton.setRule(RelativeLayout.ALIGN_BOTTOM);
			// In portrait the button is centred in the parent and placed above with the comment
			// margin, instead of being anchored to the edit box.
			doneButton.setRule(RelativeLayout.CENTER_IN_PARENT);
			doneButton.placeAboveId( ScreenScale.scaleByHeight(ScaleValuesQuaternary.COMMENT_MARGIN)  );
			doneButton.setOnClickListener(this);
			addView(doneButton, doneButton.getParams());




		}
	}

	/**
	 * Sets the listener to be informed of user action.
	 * @param listener The listener to use.
	 */
	public final void setListener(CommentListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onClick(View v) {
		// Only the done button fires the callback. The text is read at click time and passed as
		// is, so an empty box yields an empty string, and the box is not cleared afterwards.
		if (v.equals(doneButton)) {
			if (listener != null) {
				listener.onCommentDone(commentEdit.getText().toString());
			}
		}
	}

}
