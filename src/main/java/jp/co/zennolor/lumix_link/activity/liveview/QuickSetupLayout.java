/*
 * Builds the quick-setup screen shown over the live view: a header, a top bar and a preview
 * surface, plus one control set chosen by the constructor's selection string. That set is shutter
 * and aperture drums (with a program-shift drum in program_ae), an exposure submenu, an ISO drum
 * or a white-balance icon drum. The constructor creates the views, and refreshLayout sizes and
 * anchors them for the current orientation and the height saved by onSizeChanged. Camera values
 * then arrive through updateDrumPositions, updateDrumRange and syncDrumsToCamera, which map raw
 * codes to drum rows.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Locale;

import jp.co.zennolor.lumix_link.activity.LumixException;
import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.utility.DebugLog;
import jp.co.zennolor.lumix_link.activity.utility.MenuConfig;
import jp.co.zennolor.lumix_link.activity.utility.MenuItem2;
import jp.co.zennolor.lumix_link.activity.utility.ShutterValueTable;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesTertiary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.DrumPicker;
import jp.co.zennolor.lumix_link.activity.widget.ParamImageView;
import jp.co.zennolor.lumix_link.activity.widget.ParamRelativeLayout;
import jp.co.zennolor.lumix_link.activity.widget.ParamTextView;

/**
 * Acts as its own surface callback for the preview and as the selection listener of the exposure
 * submenu. layoutCallback and valueListener must be set before the view is sized, its surface is
 * created or a submenu item is chosen, since those paths call them without a null check.
 */
public final class QuickSetupLayout extends RelativeLayout implements
		SurfaceHolder.Callback, SelectionListener {
	/**
	 * Enabled submenu items in drum row order, rebuilt by the ISO or white-balance setup;
	 * updateWhiteBalanceDetail and syncDrumsToCamera index it by drum row.
	 */
	ArrayList filteredItems;

	 /**
	  * Drum rows for shutter speed and aperture, filled by buildDrums from the value tables read
	  * from the end backwards; they stay null in the other screens, which updateDrumRange checks
	  * before use.
	  */
	 DrumItem[] shutterSpeedItems;
	 DrumItem[] apertureItems;

	private ParamRelativeLayout menuContainer;
	private LanguageSelectorView quickMenu;
	private ParamImageView leftMask;
	private ParamImageView rightMask;
	private ParamImageView centerShutter;
	private ParamImageView apertureCenter;
	private ParamImageView programCenter;
	private ParamImageView lastCenter;
	private ParamImageView programShiftIcon;
	private ParamRelativeLayout headerLayout;
	private FocusAssistView topBar;
	private PreviewView previewView;
	private ParamRelativeLayout contentLayout;
	private ParamTextView shutterLabel;
	private ParamTextView apertureLabel;
	private ParamTextView isoLabel;
	private ParamTextView wbLabel;
	private ParamTextView wbDetailLabel;
	private ParamTextView wbColorTempLabel;

	private Context context;
	/**
	 * Program drum step the user started from; resetDrumPosition sets it to the middle step.
	 */
	int pendingIndex = 0;

	LiveViewListener valueListener;

	private boolean initialized = false;
	/**
	 * Set once a finger lands on the program drum; from then on updateDrumPositions stops
	 * recentring that drum.
	 */
	boolean userScrolled = false;

	/**
	 * Chosen per mode in buildDrums and passed to each drum's setTextItems; after the first
	 * updateDrumPositions call, a drum whose flag is set is no longer moved to follow camera
	 * values.
	 */
	boolean shutterLocked = false;
	boolean apertureLocked = false;

	private byte exposureMode = 0;
	private byte focusMode = 1;

	/**
	 * sizeKnown turns true in onSizeChanged and false in refreshLayout; onLayout reports preview
	 * size changes only while it is true.
	 */
	boolean sizeKnown = false;
	boolean hasLayout = false;

	/**
	 * Preview size at the last reported layout, compared in onLayout.
	 */
	private int lastWidth;
	private int lastHeight;
	/**
	 * Heights from the latest onSizeChanged; refreshLayout uses them to size contentLayout, and 0
	 * means no size has been seen yet.
	 */
	private int viewHeight;
	private int oldViewHeight;

	// program
	private int programShiftSteps;

	// drum configuration
	private int drumWidth;
	private int drumHeight;
	private int programWidth;
	private int sideWidth;
	private int drumGap;

	// sensitivity
	private int isoWidth;
	private int isoHeight;

	/**
	 * Last limits passed to updateDrumRange; a range is highlighted again only when it differs
	 * from these, so a first range of all zeros is skipped.
	 */
	private int lastShutterMax = 0;
	private int lastShutterMin = 0;
	private int lastApertureMax = 0;
	private int lastApertureMin = 0;

	private String mode;
	private boolean showSettings;

	private LayoutCallback layoutCallback;

	private ArrayList menuItems;

	private DrumPicker shutterPicker;
	private DrumPicker aperturePicker;
	private DrumPicker programPicker;
	private DrumPicker isoPicker;
	private DrumPicker wbPicker;

	/**
	 * Raw shutter and aperture codes from ShutterValueTable in table order; the drum items hold
	 * them in reverse.
	 */
	private short[] shutterSpeedValues;
	private short[] apertureValues;
	private DrumItem[] whiteBalanceItems;

	/**
	 * Only the control set matching charSequenceExtra is created, so the pickers and masks of the
	 * other sets stay null; refreshLayout relies on those nulls to choose which block to lay out.
	 * An unknown selection leaves just the header, top bar and preview.
	 */
	public QuickSetupLayout(Context context, CharSequence charSequenceExtra,
			String mode, boolean showSettings) {

		super(context);
		this.context = context;
		this.mode = mode;
		this.showSettings = showSettings;

		// ScreenScale is static state read by every size calculation below, so it must be
		// initialised before any view is built.
		ScreenScale.init(getResources().getDisplayMetrics());

		headerLayout = new ParamRelativeLayout(this.context);
		this.addView(headerLayout, headerLayout.getParams());

		topBar = new FocusAssistView(this.context);
		this.addView(topBar, topBar.getParams());

		// Registering this layout as the surface callback is what lets surfaceCreated reach
		// layoutCallback.
		previewView = new PreviewView(this.context);
		previewView.getHolder().addCallback(this);
		this.addView(previewView, previewView.getParams());

		// contentLayout is attached only by the drum setup methods; the exposure submenu goes into
		// menuContainer instead.
		contentLayout = new ParamRelativeLayout(this.context);

		DebugLog.info("QuickSetupLayout", "***** selected item = "
				+ charSequenceExtra + " *****");

		// The four exposure selections share one drum set; mode later decides which drums are
		// locked and which text is reversed.
		if ("sp_embeded_f_and_ss".equals(charSequenceExtra)
				|| "sp_embeded_program_shift".equals(charSequenceExtra)
				|| "sp_embeded_aperture".equals(charSequenceExtra)
				|| "sp_embeded_shutter_speed".equals(charSequenceExtra)) {

			// A LumixException here is only logged, so the drums are still built from whatever
			// range ShutterValueTable already holds.
			try {
				int avMin = MenuConfig.getAvMin();
				int avMax = MenuConfig.getAvMax();

				ShutterValueTable.setRange((short) avMin, (short) avMax);

				int tvMax = MenuConfig.getTvMax();
				ShutterValueTable.setMaxLimit((short) tvMax);
				int tvMin = MenuConfig.getTvMax();
				ShutterValueTable.setMinLimit((short) tvMin);
				ShutterValueTable.setMode((short) MenuConfig.getTvMin());

			} catch (LumixException e) {
				DebugLog.error("QuickSetupLayout", "***** TV/AV setMax/min e : "
						+ e);
				e.printStackTrace();
			}

			// manual_exposure requests the step list with the flag set; buildDrums may then leave
			// out its first entry.
			if (this.mode.equals("manual_exposure")) {
				shutterSpeedValues = ShutterValueTable.getSteps(true);
			} else {
				shutterSpeedValues = ShutterValueTable.getSteps(false);
			}

			// The aperture list follows the range just set from the av limits.
			apertureValues = ShutterValueTable.getRangeSteps();
			buildDrums();

		} else if ("sp_embeded_exposure2".equals(charSequenceExtra)) {
			setupExposure2Menu();

		} else if ("sp_embeded_sensitivity".equals(charSequenceExtra)) {
			setupSensitivityDrum();

		} else if ("sp_embeded_whitebalance".equals(charSequenceExtra)) {
			setupWhiteBalanceDrum();
		}
	}

	/**
	 * Finds the drum row nearest to tv among shutterSpeedItems, which the scan expects in
	 * descending code order, and passes the row, the gap to the next row and tv's offset from the
	 * row's code to the picker. If tv is below every item the drum is not moved.
	 */
	private void setShutterSpeedPosition(int tv) {
		if (shutterPicker == null) {
			return;
		}

		int index = 0;
		int tvParam = 0;
		boolean isModified = false;

		// bulb is selected directly
		if (tv == 16384) {
			// Bulb is matched exactly and placed with no offset; if no bulb row exists, the
			// nearest-code search below runs with tv unchanged.
			for (int i = 0; shutterSpeedItems.length > i; i++) {
				if (16384 == shutterSpeedItems[i].value) {
					shutterPicker.setPickerPosition(i);
					return;
				}
			}
		}

		// Stops at the first item not above tv and takes it or the item before, whichever is
		// nearer, with ties going to the later item. With codes 300, 200, 100 and tv 180 the scan
		// stops at 100, and since 200 is nearer (20 against 80) it picks row 1.
		for (int i = 0; shutterSpeedItems.length > i; i++) {
			if (tv < shutterSpeedItems[i].value) {
				continue;
			}

			// A tv at or above the first item lands on row 0, which has no earlier neighbour to
			// compare.
			if (i == 0) {
				index = i;
				isModified = true;
				break;
			}

			// take whichever of the two neighbouring items is nearer to tv
			if (Math.abs(tv - shutterSpeedItems[i].value) <= Math
					.abs(shutterSpeedItems[i - 1].value - tv)) {

				index = i;
				isModified = true;
				break;

			} else {
				index = i - 1;
				isModified = true;
				break;
			}
		}

		if (isModified) {
			int stepValue = 0;

			// For any row but the last, stepValue is the gap to the next row and tvParam the
			// offset from this row: row 1 above gives 200 - 100 = 100 and 180 - 200 = -20. The
			// last row measures its step to the previous row and keeps tvParam at 0.
			if (index < shutterSpeedItems.length - 1) {
				stepValue = shutterSpeedItems[index].value
						- shutterSpeedItems[index + 1].value;
				tvParam = tv - shutterSpeedItems[index].value;

			} else {
				stepValue = shutterSpeedItems[index - 1].value
						- shutterSpeedItems[index].value;
			}

			// In aperture_ae the drum shows the text array returned by reverseArray in buildDrums
			// while shutterSpeedItems keeps its own order, so the row is mirrored: with 10 items,
			// row 2 becomes row 7.
			if (mode.equals("aperture_ae")) {
				index = shutterSpeedItems.length - index - 1;
			}

			DebugLog.info("QuickSetupLayout", "***** setSsPosition =" + tv
					+ ", " + index + ", " + stepValue + ", " + tvParam);

			shutterPicker.setPickerPosition(index, stepValue, tvParam);
		}
	}

	/**
	 * Creates the shutter and aperture drums, plus the program drum in program_ae, with their
	 * labels, centre images and side masks, and attaches them to contentLayout. shutterSpeedValues
	 * and apertureValues must already be set by the constructor, with at least one shutter code.
	 */
	private void buildDrums() {

		int length = shutterSpeedValues[0];
		int pastLength = shutterSpeedValues.length;

		// In manual_exposure the loop finds the smallest shutter code; unless it equals -1536 the
		// row count drops by one, which leaves out shutterSpeedValues[0] because rows are filled
		// from the end of the array.
		if (mode.equals("manual_exposure")) {

			for (int i = 0; shutterSpeedValues.length > i; i++) {
				if (length > shutterSpeedValues[shutterSpeedValues.length - i
						- 1]) {
					length = shutterSpeedValues[shutterSpeedValues.length - i
							- 1];
				}
			}

			if (length != -1536) {
				pastLength = shutterSpeedValues.length - 1;
			}
		}

		String[] ssValues = new String[pastLength];
		String[] fValues = new String[apertureValues.length];
		int index = 0;

		shutterSpeedItems = new DrumItem[ssValues.length];
		apertureItems = new DrumItem[fValues.length];

		shutterPicker = new DrumPicker(context);
		shutterPicker
				.setListener(new ShutterPickerListener(this));
		shutterPicker.markStarted();
		shutterPicker.setDisplayMode(2);
		shutterLabel = new ParamTextView(context);

		aperturePicker = new DrumPicker(context);
		aperturePicker.setListener(new AperturePickerListener(this));
		aperturePicker.markStarted();
		aperturePicker.setDisplayMode(1);
		apertureLabel = new ParamTextView(context);

		// Row i takes the code at the mirrored array index, so row 0 holds the last table entry.
		for (int i = 0; ssValues.length > i; i++) {
			index = shutterSpeedValues.length - i - 1;
			int tv = shutterSpeedValues[index];
			if (tv != 16384) {
				int ss = ShutterValueTable.lookupValue(tv);

				// Codes carrying the cachedValue bits have those bits subtracted and are shown as
				// a plain number of tenths, so 25 gives 2.5 and 30 gives 3. The others are shown
				// as a fraction, so 1250 gives 1/125 and 25 gives 1/2.5.
				if ((ShutterValueTable.cachedValue & ss) != 0) {
					int denom = ss - ShutterValueTable.cachedValue;
					if (denom % 10 == 0) {
						ssValues[i] = Integer.toString(denom / 10);
					} else {
						ssValues[i] = Integer.toString(denom / 10) + "."
								+ Integer.toString(denom % 10);
					}
				} else {
					if (ss % 10 == 0) {
						ssValues[i] = "1/" + Integer.toString(ss / 10);
					} else {
						ssValues[i] = "1/" + Integer.toString(ss / 10) + "."
								+ Integer.toString(ss % 10);
					}
				}
			} else {
				ssValues[i] = "B";
			}

			// Each item pairs its label with the raw code, so later searches compare codes rather
			// than text.
			shutterSpeedItems[i] = new DrumItem(this, ssValues[i],
					shutterSpeedValues[index]);
		}

		for (int i = 0; fValues.length > i; i++) {
			index = apertureValues.length - i - 1;
			int av = (int) apertureValues[index];
			// The result is treated as tenths: below 100 one decimal is shown, so 56 gives 5.6;
			// from 100 up the tenths are dropped, so 110 gives 11.
			int f = ShutterValueTable.calcStepValue(av);
			if (f < 100) {
				fValues[i] = Integer.toString(f / 10) + "." + Integer.toString(f % 10);
			} else {
				fValues[i] = Integer.toString(f / 10);
			}

			apertureItems[i] = new DrumItem(this, fValues[i],
					apertureValues[apertureValues.length - i - 1]);
		}

		// The program drum has twice as many rows as there are shutter codes, all with the same
		// placeholder text, so it shows only movement; with 20 codes it has 40 rows and rests at
		// row 19.
		programShiftSteps = shutterSpeedValues.length * 2;
		String[] programValues = new String[programShiftSteps];

		for (int i = 0; programShiftSteps > i; i++) {
			programValues[i] = "-----";
		}

		// set sizes
		if (ScreenScale.isLandscape()) {
			// Widths scale by the screen's long side in landscape and by its short side in
			// portrait, and heights the other way round, so a drum keeps its proportions when the
			// device turns.
			drumWidth = ScreenScale.scaleByLongSide(ScaleValuesTertiary.drumWidth);
			drumHeight = ScreenScale.scaleByShortSide(ScaleValuesTertiary.drumHeight);
			drumGap = ScreenScale.scaleByLongSide(ScaleValuesTertiary.drumGap);

			if (mode.equals("program_ae")) {
				sideWidth = ScreenScale.scaleByLongSide(ScaleValuesTertiary.programSideWidth);
			} else {
				sideWidth = ScreenScale.scaleByLongSide(ScaleValuesTertiary.sideWidth);
			}

			shutterLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScale
					.scaleByLongSide(ScaleValuesTertiary.textSize));
			apertureLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScale
					.scaleByLongSide(ScaleValuesTertiary.textSize));

		} else {
			drumWidth = ScreenScale.scaleByShortSide(ScaleValuesTertiary.drumWidth);
			drumHeight = ScreenScale.scaleByLongSide(ScaleValuesTertiary.drumHeight);
			drumGap = ScreenScale.scaleByShortSide(ScaleValuesTertiary.drumGap);

			if (mode.equals("program_ae")) {
				sideWidth = ScreenScale
						.scaleByShortSide(ScaleValuesTertiary.programSideWidth);
			} else {
				sideWidth = ScreenScale.scaleByShortSide(ScaleValuesTertiary.sideWidth);
			}

			shutterLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScale
					.scaleByShortSide(ScaleValuesTertiary.textSize));
			apertureLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScale
					.scaleByShortSide(ScaleValuesTertiary.textSize));
		}

		// The masks and centre images are a quarter of the drum height and form one row, each
		// anchored right of the one before; leftMask gets its anchor and image in refreshLayout.
		leftMask = new ParamImageView(context, sideWidth, drumHeight / 4);
		centerShutter = new ParamImageView(context, drumWidth, drumHeight / 4);
		centerShutter.setScaleType(ImageView.ScaleType.FIT_XY);
		centerShutter.setImageResource(R.drawable.setup_pstyle_drum_center);
		centerShutter.setLayoutRuleAnchor(RelativeLayout.RIGHT_OF, leftMask, 0);

		apertureCenter = new ParamImageView(context, drumWidth, drumHeight / 4);
		apertureCenter.setScaleType(ImageView.ScaleType.FIT_XY);
		apertureCenter.setImageResource(R.drawable.setup_pstyle_drum_center);
		apertureCenter.setLayoutRuleAnchor(RelativeLayout.RIGHT_OF,
				centerShutter, drumGap);
		// lastCenter is the rightmost centre image so far; rightMask is anchored to it after the
		// optional program centre has been added.
		this.lastCenter = apertureCenter;

		rightMask = new ParamImageView(context, sideWidth, drumHeight / 4);
		rightMask.setScaleType(ImageView.ScaleType.CENTER_CROP);
		rightMask.setImageResource(R.drawable.setup_pstyle_drum_center_right);
		rightMask.setLayoutRuleSingle(RelativeLayout.ALIGN_PARENT_LEFT);

		// The lock flags go to setTextItems. In shutter_ae and aperture_ae the other drum's text
		// is reversed before it is set, and setAperturePosition and setShutterSpeedPosition make
		// up for this by mirroring the row.
		if (mode.equals("manual_exposure")) {
			shutterLocked = true;
			apertureLocked = true;

		} else if (mode.equals("shutter_ae")) {
			shutterLocked = true;
			apertureLocked = false;
			fValues = aperturePicker.reverseArray(fValues);

		} else if (mode.equals("aperture_ae")) {
			shutterLocked = false;
			apertureLocked = true;
			ssValues = shutterPicker.reverseArray(ssValues);

		} else if (mode.equals("program_ae")) {
			shutterLocked = false;
			apertureLocked = false;
		}

		shutterPicker.setTextItems(ssValues, drumWidth, drumHeight,
				Gravity.LEFT, shutterLocked);

		aperturePicker.setTextItems(fValues, drumWidth, drumHeight,
				Gravity.RIGHT, apertureLocked);

		this.contentLayout.addView(shutterPicker, shutterPicker.getParams());
		this.contentLayout
				.addView(aperturePicker, aperturePicker.getParams());
		this.contentLayout.addView(shutterLabel, shutterLabel.getParams());
		this.contentLayout.addView(apertureLabel, apertureLabel.getParams());

		// Without settings, the aperture drum, its label and the shutter centre image are hidden
		// with GONE but are still added to contentLayout.
		if (showSettings == false) {
			aperturePicker.setVisibility(View.GONE);
			apertureLabel.setVisibility(View.GONE);
			centerShutter.setVisibility(View.GONE);
		}

		this.contentLayout.addView(leftMask, leftMask.getRelativeLayoutParams());
		this.contentLayout.addView(centerShutter,
				centerShutter.getRelativeLayoutParams());
		this.contentLayout.addView(apertureCenter,
				apertureCenter.getRelativeLayoutParams());

		// The program drum is built only in program_ae; updateDrumPositions and refreshLayout test
		// for its presence.
		if (mode.equals("program_ae")) {
			programPicker = new DrumPicker(context);
			programPicker.setListener(new ProgramPickerListener(this));
			programPicker.markStarted();

			programShiftIcon = new ParamImageView(context);
			// The program drum is three fifths of a shutter drum wide, so a 200-pixel drum gives
			// 120.
			programWidth = drumWidth * 3 / 5;
			programCenter = new ParamImageView(context, programWidth,
					drumHeight / 4);
			programCenter.setScaleType(ImageView.ScaleType.FIT_XY);
			programCenter.setImageResource(R.drawable.setup_pstyle_drum_center);
			programCenter.setLayoutRuleAnchor(RelativeLayout.RIGHT_OF,
					apertureCenter, drumGap);
			this.lastCenter = programCenter;

			programPicker.setTextItems(programValues, programWidth, drumHeight,
					Gravity.CENTER, true);
			this.contentLayout.addView(programPicker,
					programPicker.getParams());

			this.contentLayout.addView(programShiftIcon,
					programShiftIcon.getRelativeLayoutParams());

			this.contentLayout.addView(programCenter,
					programCenter.getRelativeLayoutParams());
		}

		rightMask.setLayoutRuleAnchor(RelativeLayout.RIGHT_OF, lastCenter, 0);
		this.contentLayout.addView(rightMask,
				rightMask.getRelativeLayoutParams());

		// contentLayout joins this layout only after all its children are in place.
		this.addView(contentLayout, contentLayout.getParams());

		if (mode.equals("shutter_ae")) {

			aperturePicker.reverseArray(fValues);

		} else if (mode.equals("aperture_ae")) {

			shutterPicker.reverseArray(ssValues);
		}
	}

	/**
	 * Places the aperture drum at the first item whose code is at least fNumber, and the scan
	 * expects ascending codes. Codes of zero or below, or codes above every item, leave the drum
	 * where it is. For codes 10, 20, 30 and fNumber 25 it picks row 2 with step 30 - 20 = 10 and
	 * offset 30 - 25 = 5.
	 */
	private void setAperturePosition(int fNumber) {
		if (aperturePicker == null || fNumber <= 0) {
			return;
		}

		int index = 0;
		int value = 0;
		boolean isModified = false;

		for (int i = 0; apertureItems.length > i; i++) {

			if (fNumber <= apertureItems[i].value) {

				index = i;
				isModified = true;
				break;
			}
		}

		if (isModified) {

			int stepValue = 0;

			// Row 0 has no previous item, so its step is taken to the next one, which needs at
			// least two items, and its offset stays 0.
			if (index == 0) {

				stepValue = apertureItems[index + 1].value
						- apertureItems[index].value;

			} else {

				value = apertureItems[index].value - fNumber;
				stepValue = apertureItems[index].value
						- apertureItems[index - 1].value;
			}

			// Mirrors the row in shutter_ae, where the aperture text was reversed.
			if (mode.equals("shutter_ae"))
				index = apertureItems.length - index - 1;

			DebugLog.info("QuickSetupLayout", "***** setFPosition=" + fNumber
					+ ", " + index + ", " + stepValue + "," + value);

			aperturePicker.setPickerPosition(index, stepValue, value);

		}
	}

	/**
	 * Builds the exposure submenu from the quick-menu item with id menu_item_id_exposure2. The
	 * loop keeps the last match, and with no match the view receives null. Choices come back
	 * through onItemChanged.
	 */
	private void setupExposure2Menu() {
		ArrayList menus = MenuConfig.getQMenuItems();
		MenuItem2 exposureMenuItem = null;

		menuContainer = new ParamRelativeLayout(context);
		addView(menuContainer, menuContainer.getParams());

		for (int i = 0; menus.size() > i; i++) {
			if (((MenuItem2) menus.get(i)).id.equals("menu_item_id_exposure2")) {
				exposureMenuItem = ((MenuItem2) menus.get(i));
			}
		}

		quickMenu = new LanguageSelectorView(context, menuContainer,
				exposureMenuItem);
		quickMenu.setListener(this);
		quickMenu.layoutViews(context);
	}

	/**
	 * Shows the white-balance adjustment of the filteredItems entry at index. Its value2 holds two
	 * integers split by '/': the first is shown as B when positive or A when negative, the second
	 * as G or M, each with its absolute value, and nothing for 0. For '3/-2' the text is the B
	 * label, ':3', a space, the M label and ':2'. The labels made by setupWhiteBalanceDrum must
	 * exist.
	 */
	final void updateWhiteBalanceDetail(int index) {

		String adjustmentValues = "";
		String wbTempString = "";
		StringBuilder abText = new StringBuilder(adjustmentValues);
		StringBuilder gmText = new StringBuilder(wbTempString);

		if (((MenuItem2) filteredItems.get(index)).value2 != null) {

			String[] adjustmentInt = ((MenuItem2) filteredItems.get(index)).value2
					.split("/");

			// check A/B
			if (Integer.parseInt(adjustmentInt[0]) > 0) {
				abText.append(context
						.getString(R.string.setup_white_balance_detail_b));
				abText.append(":");
				abText.append(Integer.toString(Integer.parseInt(adjustmentInt[0])));

			} else if (Integer.parseInt(adjustmentInt[0]) < 0) {
				abText.append(context
						.getString(R.string.setup_white_balance_detail_a));
				abText.append(":");
				abText.append(Integer.toString(Math.abs(Integer
						.parseInt(adjustmentInt[0]))));
			}

			// check G/M
			if (Integer.parseInt(adjustmentInt[1]) > 0) {
				gmText.append(context
						.getString(R.string.setup_white_balance_detail_g));
				gmText.append(":");
				gmText.append(Integer.toString(Integer.parseInt(adjustmentInt[1])));

			} else if (Integer.parseInt(adjustmentInt[1]) < 0) {
				gmText.append(context
						.getString(R.string.setup_white_balance_detail_m));
				gmText.append(":");
				gmText.append(Integer.toString(Math.abs(Integer
						.parseInt(adjustmentInt[1]))));
			}

		}

		wbDetailLabel.setText(abText.append(" ").append(gmText).toString());

		// The colour-temperature label shows the item's option text only for that item; INVISIBLE
		// rather than GONE keeps its space in the layout.
		if (((MenuItem2) filteredItems.get(index)).id.equals("menu_item_id_whitebalance_color_temp")) {
			wbColorTempLabel
					.setText(((MenuItem2) filteredItems.get(index)).option);
			wbColorTempLabel.setVisibility(View.VISIBLE);
		} else {
			wbColorTempLabel.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Builds the ISO drum from the enabled entries of the sensitivity submenu, shown by their
	 * localised titles; any earlier lists are cleared first so a rebuild starts empty.
	 */
	private void setupSensitivityDrum() {
		isoPicker = new DrumPicker(context);
		isoPicker.setListener(new IsoPickerListener(this));
		isoLabel = new ParamTextView(context);

		if (menuItems != null) {
			menuItems.clear();
			menuItems = null;
		}

		if (filteredItems != null) {
			filteredItems.clear();
			filteredItems = null;
		}

		menuItems = MenuConfig.getQMenuSubmenu("menu_item_id_sensitivity");

		// add enabled isoItem to filteredItems
		filteredItems = new ArrayList();

		// j counts the kept items, so add(j, ...) appends and filteredItems keeps submenu order
		// without the disabled entries.
		for (int i = 0, j = 0; menuItems.size() > i; i++) {
			if (((MenuItem2) menuItems.get(i)).enabled) {
				filteredItems.add(j, (MenuItem2) menuItems.get(i));
				j++;
			}
		}

		String[] isoItems = new String[filteredItems.size()];

		for (int i = 0; filteredItems.size() > i; i++) {

			// Titles are looked up with the language code stored in resources.
			isoItems[i] = ((MenuItem2) filteredItems.get(i)).title
					.getText(context.getResources().getString(
							R.string.setup_language_code));
		}

		// set sizes
		if (ScreenScale.isLandscape()) {

			// In landscape the drum width scales by the long side but the side width by the short
			// side; portrait swaps both.
			isoWidth = ScreenScale.scaleByLongSide(ScaleValuesTertiary.isoWidth);
			isoHeight = ScreenScale.scaleByShortSide(ScaleValuesTertiary.drumHeight);
			sideWidth = ScreenScale.scaleByShortSide(ScaleValuesTertiary.isoSideWidth);

			isoLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScale
					.scaleByLongSide(ScaleValuesTertiary.textSize));

		} else {

			isoWidth = ScreenScale.scaleByShortSide(ScaleValuesTertiary.isoWidth);
			isoHeight = ScreenScale.scaleByLongSide(ScaleValuesTertiary.drumHeight);
			sideWidth = ScreenScale.scaleByLongSide(ScaleValuesTertiary.isoSideWidth);

			isoLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScale
					.scaleByShortSide(ScaleValuesTertiary.textSize));
		}

		isoPicker.setTextItems(isoItems, isoWidth, isoHeight,
				Gravity.CENTER, true);

		isoPicker.markStarted();

		// Masks are a quarter of the ISO drum height, as the exposure drums use a quarter of
		// theirs.
		leftMask = new ParamImageView(context, sideWidth, isoHeight / 4);
		centerShutter = new ParamImageView(context, isoWidth, isoHeight / 4);
		centerShutter.setScaleType(ImageView.ScaleType.FIT_XY);
		centerShutter.setImageResource(R.drawable.setup_pstyle_drum_center);
		centerShutter.setLayoutRuleAnchor(RelativeLayout.RIGHT_OF, leftMask, 0);

		rightMask = new ParamImageView(context, sideWidth, isoHeight / 4);
		rightMask.setScaleType(ImageView.ScaleType.FIT_START);
		rightMask.setImageResource(R.drawable.setup_pstyle_drum_center_right);
		rightMask.setLayoutRuleAnchor(RelativeLayout.RIGHT_OF, centerShutter, 0);

		this.contentLayout.addView(isoLabel, isoLabel.getParams());
		this.contentLayout.addView(isoPicker, isoPicker.getParams());
		this.contentLayout.addView(leftMask, leftMask.getRelativeLayoutParams());
		this.contentLayout.addView(centerShutter,
				centerShutter.getRelativeLayoutParams());
		this.contentLayout
				.addView(rightMask, rightMask.getRelativeLayoutParams());

		this.addView(contentLayout, contentLayout.getParams());
	}

	/**
	 * Builds the white-balance drum from icons rather than text, together with the detail and
	 * colour-temperature labels that updateWhiteBalanceDetail fills.
	 */
	private void setupWhiteBalanceDrum() {

		wbPicker = new DrumPicker(context);
		wbPicker.setListener(new WbPickerListener(this));
		wbLabel = new ParamTextView(context);

		if (menuItems != null) {
			menuItems.clear();
			menuItems = null;
		}

		menuItems = MenuConfig.getQMenuSubmenu("menu_item_id_whitebalance");

		// add enabled wbItem to filteredItems
		filteredItems = new ArrayList();

		int auto = R.drawable.rec_wb_auto;
		int flash = R.drawable.rec_wb_flash;

		// For the France and Canada-French locales the auto and flash icons are swapped for their
		// _cf variants. The match is on the whole default locale, so other French locales keep the
		// plain icons.
		if (Locale.FRANCE.equals(Locale.getDefault())
				|| Locale.CANADA_FRENCH.equals(Locale.getDefault())) {
			auto = R.drawable.rec_wb_auto_cf;
			flash = R.drawable.rec_wb_flash_cf;
		}

		// Icons are matched to submenu entries by position, so the submenu must list its entries
		// in this order and hold no more than these 11, or iconItems[i] goes out of range.
		int[] iconItems = { auto, R.drawable.rec_wb_daylight,
				R.drawable.rec_wb_cloudy, R.drawable.rec_wb_shade,
				R.drawable.rec_wb_incandescent, flash, R.drawable.rec_wb_whiteset_1,
				R.drawable.rec_wb_whiteset_2, R.drawable.rec_wb_whiteset_3,
				R.drawable.rec_wb_whiteset_4, R.drawable.rec_wb_color_temp };

		// Icons of enabled entries are packed to the front, in step with filteredItems; trailing
		// slots stay 0.
		int[] filterdDrunItems = new int[iconItems.length];

		for (int i = 0, j = 0; menuItems.size() > i; i++) {
			if (((MenuItem2) menuItems.get(i)).enabled) {
				filteredItems.add(j, (MenuItem2) menuItems.get(i));
				filterdDrunItems[j] = iconItems[i];
				j++;
			}
		}

		String[] valueItems = new String[filteredItems.size()];

		whiteBalanceItems = new DrumItem[valueItems.length];

		for (int i = 0; filteredItems.size() > i; i++) {

			valueItems[i] = ((MenuItem2) filteredItems.get(i)).value;
			// whiteBalanceItems keeps each entry's value, which syncDrumsToCamera compares through
			// the item label with the camera's current setting.
			whiteBalanceItems[i] = new DrumItem(this, iconItems[i], valueItems[i]);

		}

		wbDetailLabel = new ParamTextView(context);
		wbColorTempLabel = new ParamTextView(context);

		// set sizes
		if (ScreenScale.isLandscape()) {

			isoWidth = ScreenScale.scaleByLongSide(ScaleValuesTertiary.drumWidth);
			isoHeight = ScreenScale.scaleByShortSide(ScaleValuesTertiary.drumHeight);
			sideWidth = ScreenScale.scaleByShortSide(ScaleValuesTertiary.isoSideWidth);

			wbLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScale
					.scaleByLongSide(ScaleValuesTertiary.textSize));

		} else {

			isoWidth = ScreenScale.scaleByShortSide(ScaleValuesTertiary.drumWidth);
			isoHeight = ScreenScale.scaleByLongSide(ScaleValuesTertiary.drumHeight);
			sideWidth = ScreenScale.scaleByLongSide(ScaleValuesTertiary.isoSideWidth);

			wbLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScale
					.scaleByShortSide(ScaleValuesTertiary.textSize));
		}

		wbPicker.setImageItems(filterdDrunItems, isoWidth, isoHeight);
		wbPicker.markStarted();

		// leftMask is created here without a size; refreshLayout gives it seven tenths of
		// sideWidth, the same width as rightMask.
		leftMask = new ParamImageView(context);
		centerShutter = new ParamImageView(context, isoWidth, isoHeight / 4);
		centerShutter.setScaleType(ImageView.ScaleType.FIT_XY);
		centerShutter.setImageResource(R.drawable.setup_pstyle_drum_center);
		centerShutter.setLayoutRuleAnchor(RelativeLayout.RIGHT_OF, leftMask, 0);

		// Seven tenths of the side width, so a side width of 100 gives a 70-pixel mask.
		rightMask = new ParamImageView(context, sideWidth * 7 / 10,
				isoHeight / 4);
		rightMask.setScaleType(ImageView.ScaleType.FIT_START);
		rightMask.setImageResource(R.drawable.setup_pstyle_drum_center_right);
		rightMask.setLayoutRuleAnchor(RelativeLayout.RIGHT_OF, centerShutter, 0);

		this.contentLayout.addView(wbLabel, wbLabel.getParams());
		this.contentLayout.addView(wbPicker, wbPicker.getParams());
		this.contentLayout.addView(wbDetailLabel, wbDetailLabel.getParams());
		this.contentLayout.addView(wbColorTempLabel,
				wbColorTempLabel.getParams());
		this.contentLayout.addView(leftMask, leftMask.getRelativeLayoutParams());
		this.contentLayout.addView(centerShutter,
				centerShutter.getRelativeLayoutParams());
		this.contentLayout
				.addView(rightMask, rightMask.getRelativeLayoutParams());

		this.addView(contentLayout, contentLayout.getParams());
	}

	/**
	 * Re-reads the display metrics, reapplies sizes and anchors to every view for the current
	 * orientation, then requests a layout. Blocks for drums that were not built are skipped by
	 * their null checks. Sizes taken from getHeight come from the previous layout pass, so they
	 * are 0 before the first one.
	 */
	public final void refreshLayout() {

		ScreenScale.init(this.getResources().getDisplayMetrics());
		// Clearing sizeKnown keeps onLayout from reporting until onSizeChanged runs again.
		this.sizeKnown = false;

		headerLayout.resetParams(ScreenScale.scaleByLongSide(ScaleValuesTertiary.headerHeight), ScreenScale.getTopInset());
		headerLayout.setRuleValue(RelativeLayout.CENTER_IN_PARENT);

		if (ScreenScale.isLandscape()) {
			// landscape
			topBar.setSize(ScreenScale.scaleByLongSide(ScaleValuesTertiary.focusAssistWidth),
					ScreenScale.scaleByShortSide(ScaleValuesTertiary.focusAssistHeight));
			topBar.addAnchorRule(RelativeLayout.ALIGN_BASELINE, headerLayout, 0);
			topBar.layoutForSize(ScreenScale.scaleByLongSide(ScaleValuesTertiary.focusAssistWidth),
					ScreenScale.scaleByShortSide(ScaleValuesTertiary.focusAssistHeight));
			previewView.setSize(ScreenScale.scaleByLongSide(ScaleValuesTertiary.previewWidth),
					LayoutParams.WRAP_CONTENT);
			previewView.alignToView(RelativeLayout.ALIGN_BASELINE, topBar);

			if (this.quickMenu != null) {

				menuContainer.resetParams(LayoutParams.WRAP_CONTENT,
						previewView.getHeight() + topBar.getHeight());
				menuContainer.addAnchorRule(RelativeLayout.RIGHT_OF,
						previewView, 0);
				menuContainer.setGravity(Gravity.CENTER);
				quickMenu.layoutViews(context);
			}

			// In landscape, contentLayout takes the view height less the top inset only when an
			// inset exists, a height is known, and that height either shrank since the last size
			// or is the first size and fits the display. Otherwise it is collapsed to 0 by 0.
			if ((ScreenScale.getTopInset() != 0 && viewHeight != 0
					&& oldViewHeight != 0 && oldViewHeight > viewHeight)
					|| (ScreenScale.getTopInset() != 0 && viewHeight != 0
							&& oldViewHeight == 0 && this.getResources()
							.getDisplayMetrics().heightPixels >= viewHeight)) {

				contentLayout.resetParams(LayoutParams.WRAP_CONTENT,
						viewHeight - ScreenScale.getTopInset());
				contentLayout.addAnchorRule(RelativeLayout.ALIGN_RIGHT, previewView, 0);

			} else {
				contentLayout.resetParams(0, 0);
			}

		} else {
			// portrait
			previewView.setSize(
					LayoutParams.MATCH_PARENT,
					ScreenScale.scaleByLongSide(ScaleValuesTertiary.previewHeight));
			previewView.alignParentBottom();

			if (this.quickMenu != null) {
				menuContainer.resetParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				menuContainer.addAnchorRule(RelativeLayout.ALIGN_LEFT, topBar, 0);
				quickMenu.layoutViews(context);
			}

			topBar.setSize(LayoutParams.MATCH_PARENT,
					ScreenScale.scaleByShortSide(ScaleValuesTertiary.topBarHeight));
			topBar.addAnchorRule(RelativeLayout.ALIGN_LEFT, previewView, 0);
			topBar.layoutForSize(
					ScreenScale.scaleByLongSide(ScaleValuesTertiary.headerHeight),
					ScreenScale.scaleByShortSide(ScaleValuesTertiary.topBarHeight));

			// In portrait, contentLayout gets what is left below the inset, preview and top bar,
			// so 1920 - 60 - 1080 - 120 leaves 660; before any size is known it is collapsed to 0
			// by 0.
			if (viewHeight != 0) {
				contentLayout
						.resetParams(LayoutParams.WRAP_CONTENT, viewHeight
								- ScreenScale.getTopInset() - previewView.getHeight()
								- topBar.getHeight());
				contentLayout.addAnchorRule(RelativeLayout.ALIGN_LEFT, topBar, 0);
				contentLayout.setRuleValue(RelativeLayout.ALIGN_BOTTOM);
			} else {
				contentLayout.resetParams(0, 0);
			}
		}

		// Only one of the following drum blocks can apply, since the constructor builds one
		// control set; each block reuses the leftMask field made by its own setup method.
		if (aperturePicker != null && apertureLabel != null
				&& shutterPicker != null && shutterLabel != null) {
			// portrait and landscape
			aperturePicker.resetParams();
			shutterPicker.resetParams();
			leftMask.setLayoutSize(sideWidth, drumHeight / 4);
			leftMask.setScaleType(ImageView.ScaleType.CENTER_CROP);
			leftMask.setImageResource(R.drawable.setup_pstyle_drum_center_left);

			if (ScreenScale.isLandscape()) {
				// landscape
				aperturePicker.setParamsPosition(9);
				shutterPicker.setParamsPosition(9);
				leftMask.setLayoutRuleSingle(RelativeLayout.ALIGN_PARENT_LEFT);

			} else {
				// portrait
				leftMask.setLayoutRule(RelativeLayout.LEFT_OF, drumHeight * 3 / 8);
			}

			// The aperture drum is anchored to leftMask and the shutter drum to the aperture drum,
			// with drumGap between them.
			aperturePicker.alignView(leftMask, 0);
			shutterPicker.alignView(aperturePicker, drumGap);

			// landscape and portrait
			apertureLabel.setSize(drumWidth, drumWidth * 7 / 20);
			apertureLabel.setText(R.string.rec_label_f);
			apertureLabel.setGravity(Gravity.CENTER);

			// The colour marks the label of each drum whose lock flag buildDrums set for this
			// mode.
			if (mode.equals("manual_exposure") || mode.equals("aperture_ae")) {
				apertureLabel.setTextColor(Color.rgb(255, 183, 76));
			}

			apertureLabel.addAnchorRule(RelativeLayout.ABOVE, aperturePicker, 0);

			// landscape and portrait
			shutterLabel.setSize(drumWidth, drumWidth * 7 / 20);
			shutterLabel.setText(R.string.rec_label_ss);
			shutterLabel.setGravity(Gravity.CENTER);

			if (mode.equals("manual_exposure") || mode.equals("shutter_ae")) {
				shutterLabel.setTextColor(Color.rgb(255, 183, 76));
			}

			shutterLabel.addAnchorRule(RelativeLayout.ABOVE, shutterPicker, 0);

		}

		if (programPicker != null && programShiftIcon != null) {

			// landscape and portrait
			programPicker.resetParams();
			// The program drum follows the shutter drum, as the program centre follows the
			// aperture centre in buildDrums.
			programPicker.alignView(shutterPicker, drumGap);

			if (ScreenScale.isLandscape()) {
				// landscape
				programPicker.setParamsPosition(9);
			}

			// landscape and portrait
			programShiftIcon.setLayoutSize(programWidth, drumWidth * 7 / 20);
			programShiftIcon.setImageResourceId(R.drawable.rec_program_shift);
			programShiftIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
			programShiftIcon.setLayoutRuleAnchor(
					RelativeLayout.ABOVE, programPicker, 0);
		}

		if (isoPicker != null && isoLabel != null) {
			// landscape and portrait
			isoPicker.resetParams();
			// The mask height follows the ISO drum, and sideWidth is the value
			// setupSensitivityDrum last set.
			leftMask.setLayoutSize(sideWidth, isoHeight / 4);
			leftMask.setScaleType(ImageView.ScaleType.FIT_END);
			leftMask.setImageResource(R.drawable.setup_pstyle_drum_center_left);

			if (ScreenScale.isLandscape()) {
				// landscape
				isoPicker.setParamsPosition(9);
				leftMask.setLayoutRuleSingle(RelativeLayout.ALIGN_PARENT_LEFT);
			} else {
				// portrait
				leftMask.setLayoutRule(RelativeLayout.LEFT_OF, isoHeight * 3 / 8);
			}

			isoPicker.alignView(leftMask, 0);

			// landscape and portrait
			isoLabel.setSize(isoWidth, LayoutParams.WRAP_CONTENT);
			isoLabel.setText(R.string.setup_iso);
			isoLabel.setGravity(Gravity.CENTER);
			isoLabel.setTextColor(Color.rgb(255, 183, 76));
			isoLabel.addAnchorRule(RelativeLayout.ALIGN_LEFT, isoPicker, 0);
			isoLabel.addRuleValues(RelativeLayout.BELOW,
					sideWidth);
		}

		if (wbPicker != null && wbLabel != null) {
			// landscape and portrait
			wbPicker.resetParams();
			leftMask.setLayoutSize(sideWidth * 7 / 10, isoHeight / 4);
			leftMask.setScaleType(ImageView.ScaleType.FIT_END);
			leftMask.setImageResource(R.drawable.setup_pstyle_drum_center_left);

			if (ScreenScale.isLandscape()) {
				// landscape
				wbPicker.setParamsPosition(9);
				leftMask.setLayoutRuleSingle(RelativeLayout.ALIGN_PARENT_LEFT);
			} else {
				// portrait
				leftMask.setLayoutRule(RelativeLayout.LEFT_OF, isoHeight * 3 / 8);
			}

			wbPicker.alignView(leftMask, 0);

			// landscape and portrait
			wbLabel.setSize(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			wbLabel.setText(R.string.setup_white_balance_label);
			wbLabel.setGravity(Gravity.CENTER);
			wbLabel.setRuleValue(RelativeLayout.ALIGN_BOTTOM);
			wbLabel.setTextColor(Color.rgb(255, 183, 76));
			wbLabel.addAnchorRule(RelativeLayout.ALIGN_LEFT, wbPicker, 0);
		}

		// These labels exist only in the white-balance screen; both are tied to rightMask's right
		// edge, and the colour-temperature label is also tied to the detail label's left edge.
		if (wbDetailLabel != null && wbColorTempLabel != null) {

			if (ScreenScale.isLandscape()) {
				// landscape
				wbDetailLabel.setSize(ScreenScale.scaleByLongSide(ScaleValuesTertiary.labelWidth),
						LayoutParams.WRAP_CONTENT);
				wbColorTempLabel.setSize(ScreenScale
						.scaleByLongSide(ScaleValuesTertiary.labelWidth),
						LayoutParams.WRAP_CONTENT);
				wbDetailLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScale
						.scaleByLongSide(ScaleValuesTertiary.labelTextSize));
				wbColorTempLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScale
						.scaleByLongSide(ScaleValuesTertiary.labelTextSize));
				wbDetailLabel.setRuleValue(RelativeLayout.ALIGN_PARENT_LEFT);
			} else {
				// portrait
				wbDetailLabel.setSize(ScreenScale.scaleByShortSide(ScaleValuesTertiary.labelWidth),
						LayoutParams.WRAP_CONTENT);
				wbColorTempLabel.setSize(ScreenScale
						.scaleByShortSide(ScaleValuesTertiary.labelWidth),
						LayoutParams.WRAP_CONTENT);
				wbDetailLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScale
						.scaleByShortSide(ScaleValuesTertiary.labelTextSize));
				wbColorTempLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScale
						.scaleByShortSide(ScaleValuesTertiary.labelTextSize));
				wbDetailLabel.alignToView(0, rightMask);
			}

			// landscape and portrait
			wbDetailLabel.addAnchorRule(RelativeLayout.ALIGN_RIGHT, rightMask, 0);
			wbDetailLabel.setGravity(Gravity.CENTER);

			wbColorTempLabel.addAnchorRule(RelativeLayout.ALIGN_RIGHT,
					rightMask, 0);
			wbColorTempLabel.addAnchorRule(RelativeLayout.ALIGN_LEFT,
					wbDetailLabel, 0);
			wbColorTempLabel.setGravity(Gravity.CENTER);
		}

		this.requestLayout();
	}

	/**
	 * Forwards only on change, so a first value equal to the initial 1 is not forwarded.
	 */
	public final void setFocusMode(byte focusMode) {
		if (this.focusMode != focusMode) {
			this.focusMode = focusMode;
			this.previewView.setRotation(focusMode);
		}
	}

	/**
	 * The same value goes to both the top bar and the preview.
	 */
	public final void setZoomLevel(int zoomLevel) {
		this.topBar.setPreviewLevel(zoomLevel);
		this.previewView.setBatteryLevel(zoomLevel);
	}

	/**
	 * The first call positions both exposure drums whatever the locks; later calls move only
	 * unlocked drums, so in manual_exposure nothing moves after the first call. The program drum
	 * is held on its middle row until the user touches it, and with one row or fewer it is left
	 * alone.
	 */
	public final void updateDrumPositions(int tv, int av) {

		if (!initialized) {
			setShutterSpeedPosition(tv);
			setAperturePosition(av);
			initialized = true;

		} else {
			if (!shutterLocked && !apertureLocked) {
				setShutterSpeedPosition(tv);
				setAperturePosition(av);

			} else if (!shutterLocked && apertureLocked) {
				setShutterSpeedPosition(tv);

			} else if (shutterLocked && !apertureLocked) {
				setAperturePosition(av);
			}
		}

		if (programPicker != null) {

			if (!userScrolled && programShiftSteps > 1) {

				programPicker.setPickerPosition(programShiftSteps / 2 - 1);
			}
		}
	}

	/**
	 * Highlights the rows whose codes equal the given limits. A limit with no matching row falls
	 * back to row 0, and with duplicate codes the last match wins. The shutter range is handled
	 * only in shutter_ae, the aperture range in every exposure mode.
	 */
	public final void updateDrumRange(int ssMax, int ssMin, int fMax, int fMin) {
		int ssMaxParam = 0;
		int ssMinParam = 0;
		int fMaxParam = 0;
		int fMinParam = 0;

		if (shutterSpeedItems == null || apertureItems == null) {
			return;
		}

		if (mode.equals("shutter_ae")) {
			// check ssMaxMin
			if (ssMax != lastShutterMax || ssMin != lastShutterMin) {

				for (int i = 0; shutterSpeedItems.length > i; i++) {

					if (shutterSpeedItems[i].value == ssMax) {
						ssMaxParam = i;
					}

					if (shutterSpeedItems[i].value == ssMin) {
						ssMinParam = i;
					}
				}
				if (ssMaxParam >= 0 || ssMinParam != 0) {
					DebugLog.info("QuickSetupLayout",
							"***** ssMaxParam : "
									+ shutterSpeedItems[ssMaxParam].label
									+ ", ssMinParam : "
									+ shutterSpeedItems[ssMinParam].label);
					shutterPicker.highlightItems(ssMaxParam,
							ssMinParam);
				}

				lastShutterMax = ssMax;
				lastShutterMin = ssMin;
			}
		}

		// check fMaxMin
		if (fMax != lastApertureMax || fMin != lastApertureMin) {
			for (int i = 0; apertureItems.length > i; i++) {

				if (apertureItems[i].value == fMax) {
					fMaxParam = i;
				}

				if (apertureItems[i].value == fMin) {
					fMinParam = i;
				}
			}

			if (fMaxParam >= 0 || fMinParam != 0) {
				DebugLog.info("QuickSetupLayout",
						"***** fMaxParam : "
								+ apertureItems[fMaxParam].label
								+ ", fMinParam : "
								+ apertureItems[fMinParam].label);
				aperturePicker.highlightItems(fMinParam, fMaxParam);
			}

			lastApertureMax = fMax;
			lastApertureMin = fMin;
		}
	}

	public final void setPreviewBitmap(Bitmap bitmap) {

		if (this.previewView != null) {
			previewView.setBitmap(bitmap);
		}
	}

	public final void setInfoText(String text) {
		this.topBar.setPreviewText(text);

	}

	/**
	 * Passes a submenu choice on to valueListener, which must be set before the exposure submenu
	 * is used.
	 */
	@Override
	public final void onItemChanged(String menuItemId, String buttonLabel) {
		this.valueListener.setSettingEx(menuItemId, buttonLabel);
	}

	/**
	 * Puts the program drum back on its middle step, where updateDrumPositions keeps it until
	 * the user scrolls it, and counts the user's steps from there.
	 */
	static void resetDrumPosition(QuickSetupLayout layout) {
		// programShiftSteps exceeds 1 whenever buildDrums ran, but programPicker exists only in
		// program_ae, so callers must keep this to that mode; 40 steps gives pendingIndex 19.
		if (layout.programShiftSteps > 1) {
			layout.pendingIndex = layout.programShiftSteps / 2 - 1;
			layout.programPicker.setPickerPosition(layout.pendingIndex);
		}
	}

	/**
	 * A finger put down on the program drum makes its following selections the user's, so they
	 * are sent as program shift steps (ProgramPickerListener).
	 */
	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		// The drum's bounds are in screen coordinates, so the raw event position is compared; the
		// result is still left to the default handling, so the drum receives the gesture as usual.
		if (event.getAction() == MotionEvent.ACTION_DOWN && programPicker != null) {
			Rect drum = new Rect();
			if (programPicker.getGlobalVisibleRect(drum)
					&& drum.contains((int) event.getRawX(), (int) event.getRawY())) {
				userScrolled = true;
			}
		}
		return super.onInterceptTouchEvent(event);
	}

	public final void setValueListener(LiveViewListener listener) {
		this.valueListener = listener;
	}

	public final void setLayoutCallback(LayoutCallback callback) {
		this.layoutCallback = callback;
	}

	public final void setExposureValue(short value) {
		this.previewView.setApertureCode(value);
	}

	public final void setGridVisible(boolean visible) {
		this.previewView.setMirrored(visible);
	}

	public final void setPreviewData(byte[] data) {
		this.previewView.setStatusBytes(data);
	}

	/**
	 * Moves the ISO or white-balance drum to the camera's current setting as held in the quick
	 * menu. The quick menu must contain the matching item, since its value is read without a null
	 * check; a value with no matching row leaves the drum untouched.
	 */
	public final void syncDrumsToCamera() {

		ArrayList list = MenuConfig.getQMenuItems();
		MenuItem2 isoItem = null;
		MenuItem2 wbItem = null;

		if (isoPicker != null) {

			for (int i = 0; list.size() > i; i++) {
				if (((MenuItem2) list.get(i)).id.equals("menu_item_id_sensitivity")) {
					isoItem = ((MenuItem2) list.get(i));
					break;
				}
			}

			DebugLog.info("QuickSetupLayout", "***** Current Param : "
					+ isoItem.value);

			for (int i = 0; filteredItems.size() > i; i++) {
				// Each enabled entry's value is compared with the camera's value, so a disabled
				// setting finds no row.
				if (((MenuItem2) filteredItems.get(i)).value.equals(isoItem.value)) {
					isoPicker.setPickerPosition(i);
					return;
				}
			}

			return;
		}

		if (wbPicker != null) {

			for (int i = 0; list.size() > i; i++) {
				if (((MenuItem2) list.get(i)).id.equals("menu_item_id_whitebalance")) {
					wbItem = ((MenuItem2) list.get(i));
					break;
				}
			}

			DebugLog.info("QuickSetupLayout", "***** Current Param : "
					+ wbItem.value);

			for (int i = 0; whiteBalanceItems.length > i; i++) {
				if (whiteBalanceItems[i] != null) {
					if (whiteBalanceItems[i].label.equals(wbItem.value)) {
						// Row 0 only refreshes the detail text and does not move the drum; any
						// other row moves the drum.
						if (i == 0) {
							updateWhiteBalanceDetail(i);
						} else {
							wbPicker.setPickerPosition(i);
						}
						return;
					}
				}
			}

			return;
		}

	}

	public final void setPreviewVisible(boolean visible) {
		this.previewView.setShowValues(visible);
	}

	/**
	 * Forwards to the top bar only when the mode changes; the field starts at 0, so an initial 0
	 * is not forwarded.
	 */
	public final void setExposureMode(byte mode) {
		if (this.exposureMode != mode) {
			this.exposureMode = mode;
			this.topBar.setPreviewMode(mode);
		}
	}

	public final void setPreviewIndex(int index) {
		this.topBar.setPreviewCounter(index);
	}

	public final void setTargetValue(short value) {
		this.previewView.setShutterCode(value);
	}

	public final byte getExposureMode() {
		return this.exposureMode;
	}

	public final void setPreviewMode(byte mode) {
		this.previewView.setDisplayMode(mode);
	}

	public final void setPreviewLocked(boolean locked) {
		this.previewView.setPanelVisible(locked);
	}

	/**
	 * Reports onLayoutChanged only after onSizeChanged has run since the last refreshLayout, and
	 * only when the preview's width or height differs from the last report; since the saved size
	 * starts at 0 by 0, the first report comes once the preview has a size.
	 */
	@Override
	protected final void onLayout(boolean value, int left, int top, int right,
			int bottom) {

		super.onLayout(value, left, top, right, bottom);
		if (this.sizeKnown) {
			if (this.previewView.getWidth() != this.lastWidth
					|| this.previewView.getHeight() != this.lastHeight) {
				this.lastWidth = this.previewView.getWidth();
				this.lastHeight = this.previewView.getHeight();
				this.layoutCallback.onLayoutChanged();
			}
		}
	}

	/**
	 * Saves the new and previous heights that refreshLayout uses, marks the size as known and
	 * calls layoutCallback, which must already be set.
	 */
	@Override
	protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.viewHeight = h;
		this.oldViewHeight = oldh;

		this.sizeKnown = true;
		this.layoutCallback.onSizeChanged();
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format,
			int width, int height) {
	}

	/**
	 * Tells layoutCallback once the preview surface exists; the surfaceChanged and
	 * surfaceDestroyed callbacks do nothing.
	 */
	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		this.layoutCallback.onSurfaceCreated();
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
	}

}
