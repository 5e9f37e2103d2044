/*
 * Builds a bar of four image buttons (camera, play, geotag, setup), each centered in its own
 * equally weighted row, and routes their clicks to a ModeButtonListener. setActiveScreen marks the
 * current screen's button by showing its focused image for both states and disabling it.
 * onModeChanged can grey out every button or put the bar in a locked mode, and onClick sends each
 * click either to onLockedClick or to the callback for the pressed button.
 */
package jp.co.zennolor.lumix_link.activity.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesSecondary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;

public final class ModeButtonBar extends ParamLinearLayout implements
		View.OnClickListener {
	/**
	 * 0 dispatches clicks by button; 1, set by onModeChanged(1), sends every click to
	 * onLockedClick until setActiveScreen resets it.
	 */
	private int mode = 0;
	private final PressImageButton cameraButton;
	private final PressImageButton playButton;
	private final PressImageButton geotagButton;
	private final PressImageButton setupButton;
	private LinearLayout.LayoutParams rowParams;
	private LinearLayout currentRow;
	private ModeButtonListener listener;
	
	
	public ModeButtonBar(Context context) {
		super(context);
		// Runs before the buttons are built, because their row heights come from ScreenScale.
		ScreenScale.setMetrics(getResources().getDisplayMetrics());
		this.fillWidth();
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setRuleValue(RelativeLayout.CENTER_IN_PARENT);
		this.setGravity(Gravity.CENTER);
		this.setBackgroundResource(R.drawable.mode_buttons_bg);
		
		cameraButton = createButton(context, R.drawable.cmn_camera_n, R.drawable.cmn_camera_f);
		playButton = createButton(context, R.drawable.cmn_play_n, R.drawable.cmn_play_f);
		geotagButton = createButton(context, R.drawable.cmn_geotag_n, R.drawable.cmn_geotag_f);
		setupButton = createButton(context, R.drawable.cmn_setup_n, R.drawable.cmn_setup_f);
		
		
	}
	
	/**
	 * Each call makes a new row holding one button and adds it to this bar, so buttons appear in
	 * call order; the row's layout params are rebuilt for the current orientation every time.
	 */
	private PressImageButton createButton(Context context, int iconImageId, int pressedImageId) {
		PressImageButton button = new PressImageButton(context);
		
		button.setImageResources(iconImageId, pressedImageId);
		button.setOnClickListener(this);
		currentRow = new LinearLayout(context);
		setRowParams(context.getResources().getConfiguration().orientation);
		currentRow.setGravity(Gravity.CENTER);
		currentRow.addView(button);
		addView(currentRow, rowParams);
		return button;
	}
	
	/**
	 * Replaces rowParams with a new object, so only rows added after this call get the new height,
	 * and rows already added keep theirs. Landscape scales MODE_BUTTON_HEIGHT with scaled, every
	 * other orientation with scaledPortrait, and the weight of 1.0 shares the bar's width equally
	 * among the rows.
	 */
	public final void setRowParams(int orientation) {
		if(orientation == Configuration.ORIENTATION_LANDSCAPE){
			rowParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					ScreenScale.scaled(ScaleValuesSecondary.MODE_BUTTON_HEIGHT),
					1.0f);
		}else {
			rowParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					ScreenScale.scaledPortrait(ScaleValuesSecondary.MODE_BUTTON_HEIGHT),
					1.0f);
		}
		
	}
	

	/**
	 * Names are compared exactly. Null or any unlisted name leaves all button images and enabled
	 * states as they were, though the locked mode is still cleared. For example, "GeotagActivity"
	 * enables camera, play and setup, and shows the geotag button focused and disabled.
	 */
	public final void setActiveScreen(String classname) {
		mode = 0;
		if (classname != null) {
			if (classname.equals("LiveViewActivity")) {
				cameraButton.setImageResources(R.drawable.cmn_camera_f, R.drawable.cmn_camera_f);
				cameraButton.setEnabled(false);
				playButton.setImageResources(R.drawable.cmn_play_n, R.drawable.cmn_play_f);
				playButton.setEnabled(true);
				geotagButton.setImageResources(R.drawable.cmn_geotag_n, R.drawable.cmn_geotag_f);
				geotagButton.setEnabled(true);
				setupButton.setImageResources(R.drawable.cmn_setup_n, R.drawable.cmn_setup_f);
				setupButton.setEnabled(true);
				
			} else if (classname.equals("ContentsControlActivity")) {
				cameraButton.setImageResources(R.drawable.cmn_camera_n, R.drawable.cmn_camera_f);
				cameraButton.setEnabled(true);
				playButton.setImageResources(R.drawable.cmn_play_f, R.drawable.cmn_play_f);
				playButton.setEnabled(false);
				geotagButton.setImageResources(R.drawable.cmn_geotag_n, R.drawable.cmn_geotag_f);
				geotagButton.setEnabled(true);
				setupButton.setImageResources(R.drawable.cmn_setup_n, R.drawable.cmn_setup_f);
				setupButton.setEnabled(true);
			} else if (classname.equals("GeotagActivity")) {
				cameraButton.setImageResources(R.drawable.cmn_camera_n, R.drawable.cmn_camera_f);
				cameraButton.setEnabled(true);
				playButton.setImageResources(R.drawable.cmn_play_n, R.drawable.cmn_play_f);
				playButton.setEnabled(true);
				geotagButton.setImageResources(R.drawable.cmn_geotag_f, R.drawable.cmn_geotag_f);
				geotagButton.setEnabled(false);
				setupButton.setImageResources(R.drawable.cmn_setup_n, R.drawable.cmn_setup_f);
				setupButton.setEnabled(true);
			} else if (classname.equals("ConnectionSetupActivity")
					|| classname.equals("PhotoSettingActivity")
					|| classname.equals("SmartOperationSettingActivity")
					|| classname.equals("LiveViewSettingActivity")
					|| classname.equals("WebViewActivityHelp")
					|| classname.equals("WebViewActivityEula")
					|| classname.equals("NetworkSettingActivity")) {
				cameraButton.setImageResources(R.drawable.cmn_camera_n, R.drawable.cmn_camera_f);
				cameraButton.setEnabled(true);
				playButton.setImageResources(R.drawable.cmn_play_n, R.drawable.cmn_play_f);
				playButton.setEnabled(true);
				
				geotagButton.setImageResources(R.drawable.cmn_geotag_n, R.drawable.cmn_geotag_f);
				geotagButton.setEnabled(true);
				setupButton.setImageResources(R.drawable.cmn_setup_f, R.drawable.cmn_setup_f);
				setupButton.setEnabled(false);
			}
		}
	}
	public final void setListener(ModeButtonListener newListener) {
		listener = newListener;
	}
	/**
	 * 0 greys out and disables all four buttons without changing mode; 1 locks the bar; any other
	 * value does nothing.
	 */
	public final void onModeChanged(int param) {
		if (param == 0) {
			cameraButton.setImageResources(R.drawable.cmn_camera_d, R.drawable.cmn_camera_d);
			cameraButton.setEnabled(false);
			playButton.setImageResources(R.drawable.cmn_play_d, R.drawable.cmn_play_d);
			playButton.setEnabled(false);
			geotagButton.setImageResources(R.drawable.cmn_geotag_d, R.drawable.cmn_geotag_d);
			geotagButton.setEnabled(false);
			setupButton.setImageResources(R.drawable.cmn_setup_d, R.drawable.cmn_setup_d);
			setupButton.setEnabled(false);
		} else if (param == 1) {
			mode = 1;
		}
	}
	@Override
	public final void onClick(View view) {
		// Without a listener, clicks are dropped. Buttons are matched with equals, so a view not
		// created here falls through every branch.
		if (listener != null) {
			if (mode == 1) {
				listener.onLockedClick();
			} else if (view.equals(cameraButton)) {
				listener.onCameraClicked();
			} else if (view.equals(playButton)) {
				listener.onPlayClicked();
			} else if (view.equals(geotagButton)) {
				listener.onGeotagClicked();
			} else if (view.equals(setupButton)) {
				listener.onSetupClicked();
			}
		}
	}

}
