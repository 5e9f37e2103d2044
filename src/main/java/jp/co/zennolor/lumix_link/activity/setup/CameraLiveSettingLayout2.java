/*
 * Builds a screen with a title, a live view and a live view image, plus at most one control panel
 * chosen by the menu item's funcType: a CameraPickerHandler, ThumbnailStripController or
 * LanguageSelector panel. The constructor creates the views and the matching controller.
 * updateLayout later sizes and anchors them for landscape or portrait from ScreenScale values for
 * the current display. Controller events are forwarded as strings to a LayoutListener, which is
 * also told of every size change. setBounds must run before a landscape updateLayout, and
 * setListener before the view is first sized.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.widget.RelativeLayout;

import jp.co.zennolor.lumix_link.activity.liveview.FocusAssistView;
import jp.co.zennolor.lumix_link.activity.utility.DebugLog;
import jp.co.zennolor.lumix_link.activity.utility.MenuItem2;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesPrimary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesSecondary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesTertiary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.ParamRelativeLayout;
import jp.co.zennolor.lumix_link.activity.widget.ParamTitleView;

public final class CameraLiveSettingLayout2 extends RelativeLayout
  implements LanguageChangeListener, SelectionListener, CameraSelectionListener
{
  private Context context;
  private LayoutListener listener;
  private String photoActivityName;
  private ParamTitleView label;
  private FocusAssistView liveView;
  private FocusFrameSurface liveViewImage;
  /**
   * Only the panel and controller matching the funcType given to the constructor are created; the
   * other two pairs stay null.
   */
  private ParamRelativeLayout colorModePanel;
  private ParamRelativeLayout exposurePanel;
  private ParamRelativeLayout creativeControlPanel;
  private CameraPickerHandler colorModeController;
  private ThumbnailStripController exposureController;
  private LanguageSelector creativeControlController;
  private SharedPreferences preferences;
  private MenuItem2 settingItem;
  /**
   * Area the landscape layout fits into; it starts empty, so its height is 0 until setBounds
   * replaces it.
   */
  private Rect bounds = new Rect(0, 0, 0, 0);

  /**
   * Last size of liveViewImage seen in onLayout; these two fields are written only there.
   */
  private int cachedWidth;
  private int cachedHeight;

  public CameraLiveSettingLayout2(Context context, MenuItem2 menuItem)
  {
    super(context);
    this.context = context;
    this.settingItem = menuItem;
    // Mode 0 is Context.MODE_PRIVATE; the title text is the stored PhotoActivityName, or empty
    // when nothing is saved.
    this.preferences = context.getSharedPreferences("jp.co.zennolor.lumix_link.activity", 0);
    this.photoActivityName = this.preferences.getString("PhotoActivityName", "");

    // ScreenScale is set up from the display metrics before the first scaled size is requested
    // below.
    ScreenScale.init(getResources().getDisplayMetrics());

    this.label = new ParamTitleView(this.context, ScreenScale.scaleY(ScaleValuesSecondary.titleHeight));

    this.label.setText(this.photoActivityName);
    addView(this.label);

    // Children are added in this order, so later ones draw over earlier ones where they overlap.
    this.liveView = new FocusAssistView(this.context);
    addView(this.liveView, this.liveView.getParams());

    this.liveViewImage = new FocusFrameSurface(this.context);
    addView(this.liveViewImage, this.liveViewImage.getParams());

    // The three funcType tests are separate ifs, but the strings differ, so at most one panel is
    // built.
    if (this.settingItem.funcType.equals("sp_embeded_color_mode"))
    {
      this.colorModePanel = new ParamRelativeLayout(this.context);
      addView(this.colorModePanel, this.colorModePanel.getParams());
      this.colorModeController = new CameraPickerHandler(this.context, this.colorModePanel, this.settingItem);
      this.colorModeController.setListener(this);
      this.colorModeController.relayout(this.context);
    }

    if (this.settingItem.funcType.equals("sp_embeded_exposure"))
    {
      this.exposurePanel = new ParamRelativeLayout(this.context);
      addView(this.exposurePanel, this.exposurePanel.getParams());
      this.exposureController = new ThumbnailStripController(this.context, this.exposurePanel, this.settingItem);
      this.exposureController.setSelectionListener(this);
      this.exposureController.relayout(this.context);
    }

    if (this.settingItem.funcType.equals("sp_embeded_crtv_ctrl"))
    {
      this.creativeControlPanel = new ParamRelativeLayout(this.context);
      addView(this.creativeControlPanel, this.creativeControlPanel.getParams());
      // Unlike the other two controllers, this one gets no relayout call; the static
      // LanguageSelector.initDisplayMetrics is called instead.
      this.creativeControlController = new LanguageSelector(this.context, this.creativeControlPanel, this.settingItem);
      this.creativeControlController.setChangeListener(this);
      LanguageSelector.initDisplayMetrics(this.context);
    }
  }

  /**
   * Recomputes every child's size and anchor from fresh display metrics, so it can be called again
   * after a rotation; requestLayout at the end schedules a layout pass with the new parameters.
   */
  public final void updateLayout()
  {
    ScreenScale.init(getResources().getDisplayMetrics());

    this.label.setFixedHeight(-2);
    this.label.setRuleValue(12);

    // In landscape the panels are anchored to liveViewImage with a marginGap offset; in portrait
    // they are anchored to liveView instead.
    if (ScreenScale.isLandscape())
    {
      // Height left for the live view image below the title and the live view
      int i = this.bounds.height() - ScreenScale.getTopInset() - ScreenScale.scaleY(ScaleValuesTertiary.landscapeLiveViewHeight) - ScreenScale.scaleY(ScaleValuesSecondary.titleHeight);

      // i comes from bounds, so setBounds must have run first; with the initial empty rect, i is
      // negative.
      this.liveViewImage.setSize(ScreenScale.scaleX(ScaleValuesTertiary.frameWidth), i);
      this.liveViewImage.alignToView(5, this.label);

      // liveView gets the same scaled size twice, once through resetParams and once through
      // layoutForSize.
      this.liveView.resetParams(ScreenScale.scaleX(ScaleValuesTertiary.liveViewWidth), ScreenScale.scaleY(ScaleValuesTertiary.landscapeLiveViewHeight));
      this.liveView.addAnchorRule(5, this.liveViewImage, 0);
      this.liveView.layoutForSize(ScreenScale.scaleX(ScaleValuesTertiary.liveViewWidth), ScreenScale.scaleY(ScaleValuesTertiary.landscapeLiveViewHeight));

      if (this.settingItem.funcType.equals("sp_embeded_color_mode"))
      {
        // Panel height is the live view height plus i, which reduces to bounds height minus top
        // inset minus title height. For example, bounds 1080, inset 50, live view 600 and title
        // 100 give i = 330 and a 930-pixel panel.
        this.colorModePanel.resetParams(ScreenScale.scaleX(ScaleValuesPrimary.panelWidth), ScreenScale.scaleY(ScaleValuesTertiary.landscapeLiveViewHeight) + i);
        this.colorModePanel.addAnchorRule(1, this.liveViewImage, ScreenScale.scaleX(ScaleValuesTertiary.marginGap));
        this.colorModePanel.setGravity(16);
        this.colorModeController.relayout(this.context);
      }

      if (this.settingItem.funcType.equals("sp_embeded_exposure"))
      {
        // Same height formula as the color mode panel, but no gravity is set.
        this.exposurePanel.resetParams(ScreenScale.scaleX(ScaleValuesPrimary.panelWidth), i + ScreenScale.scaleY(ScaleValuesTertiary.landscapeLiveViewHeight));
        this.exposurePanel.addAnchorRule(1, this.liveViewImage, ScreenScale.scaleX(ScaleValuesTertiary.marginGap));
        this.exposureController.relayout(this.context);
      }

      if (this.settingItem.funcType.equals("sp_embeded_crtv_ctrl"))
      {
        // The creative control panel gets params -1, -2 in both orientations; only its anchor and
        // margin differ.
        this.creativeControlPanel.resetParams(-1, -2);
        this.creativeControlPanel.addAnchorRule(1, this.liveViewImage, ScreenScale.scaleX(ScaleValuesTertiary.marginGap));
        LanguageSelector.initDisplayMetrics(this.context);
      }

    }
    else
    {
      this.liveViewImage.setSize(-1, ScreenScale.scaleX(ScaleValuesTertiary.portraitFrameWidth));
      this.liveViewImage.alignToView(5, this.label);

      this.liveView.resetParams(-1, ScreenScale.scaleY(ScaleValuesTertiary.portraitLiveViewHeight));
      this.liveView.addAnchorRule(5, this.liveViewImage, 0);
      // The params use -1 for the width, while layoutForSize gets the explicit scaled portrait
      // width.
      this.liveView.layoutForSize(ScreenScale.scaleX(ScaleValuesTertiary.portraitLiveViewWidth), ScreenScale.scaleY(ScaleValuesTertiary.portraitLiveViewHeight));

      if (this.settingItem.funcType.equals("sp_embeded_color_mode"))
      {
        this.colorModePanel.resetParams(-1, -2);
        this.colorModePanel.addAnchorRule(5, this.liveView, 0);
        this.colorModePanel.setGravity(1);
        this.colorModeController.relayout(this.context);
      }

      if (this.settingItem.funcType.equals("sp_embeded_exposure"))
      {
        this.exposurePanel.resetParams(-1, -2);
        // Exposure and creative control panels are offset from liveView by bottomMargin; the color
        // mode panel uses 0 and gravity 1 instead.
        this.exposurePanel.addAnchorRule(5, this.liveView, ScreenScale.scaleY(ScaleValuesTertiary.bottomMargin));
        this.exposureController.relayout(this.context);
      }

      if (this.settingItem.funcType.equals("sp_embeded_crtv_ctrl"))
      {
        this.creativeControlPanel.resetParams(-1, -2);
        this.creativeControlPanel.addAnchorRule(5, this.liveView, ScreenScale.scaleY(ScaleValuesTertiary.bottomMargin));
        LanguageSelector.initDisplayMetrics(this.context);
      }
    }

    // Runs after the color mode panel is laid out in either orientation; it is a static call, not
    // one on colorModeController.
    if (this.settingItem.funcType.equals("sp_embeded_color_mode"))
    {
      CameraPickerHandler.updateOrientation();
    }

    requestLayout();
  }

  /**
   * Passes the value unchanged to the live view's setPreviewLevel.
   */
  public final void setLiveViewPosition(int paramInt)
  {
    this.liveView.setPreviewLevel(paramInt);
  }

  /**
   * Hands the bitmap to liveViewImage, or only logs an error if that field is null.
   */
  public final void setLiveViewImage(Bitmap paramBitmap)
  {
    if (this.liveViewImage != null)
    {
      this.liveViewImage.setBitmap(paramBitmap);
    }
    else
    {
      DebugLog.error("", "mLiveView = NULL!");
    }
  }

  public final void setBounds(Rect paramRect)
  {
    this.bounds = paramRect;
  }

  /**
   * Controller callbacks map onto LayoutListener as follows: onCameraSelected goes to onMessage,
   * onLanguageChanged to onMessageWithDetail, and onSelected to onError. Each is dropped while no
   * listener is set.
   */
  @Override
  public final void onCameraSelected(String paramString)
  {
    if (this.listener != null)
      this.listener.onMessage(paramString);
  }

  @Override
  public final void onLanguageChanged(String paramString1, String paramString2)
  {
    if (this.listener != null)
      this.listener.onMessageWithDetail(paramString1, paramString2);
  }

  public final void setListener(LayoutListener paramLayoutListener)
  {
    this.listener = paramLayoutListener;
  }

  /**
   * Swaps in the new item and passes it, with the flag, to the controller for its funcType. That
   * controller exists only if the constructor was given the same funcType.
   */
  public final void setMenuItem(MenuItem2 paramMenuItem2, boolean paramBoolean)
  {
    DebugLog.debug("CameraLiveSettingLayout", "setMenuItem");
    this.settingItem = paramMenuItem2;
    if (this.settingItem.funcType.equals("sp_embeded_color_mode"))
      this.colorModeController.updateCameraList(this.settingItem, paramBoolean);
    if (this.settingItem.funcType.equals("sp_embeded_exposure"))
      this.exposureController.setModel(this.settingItem, paramBoolean);
    if (this.settingItem.funcType.equals("sp_embeded_crtv_ctrl"))
      this.creativeControlController.updateSelection(this.settingItem, paramBoolean);
  }

  /**
   * Passes the value unchanged to the live view's setPreviewCounter.
   */
  public final void setLiveViewScale(int paramInt)
  {
    this.liveView.setPreviewCounter(paramInt);
  }

  @Override
  public final void onSelected(String paramString)
  {
    if (this.listener != null)
      this.listener.onError(paramString);
  }

  /**
   * After each layout pass, records liveViewImage's size whenever it differs from the cached pair.
   */
  @Override
  protected final void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
    if ((this.liveViewImage.getWidth() != this.cachedWidth) || (this.liveViewImage.getHeight() != this.cachedHeight))
    {
      this.cachedWidth = this.liveViewImage.getWidth();
      this.cachedHeight = this.liveViewImage.getHeight();
    }
  }

  /**
   * Notifies the listener on every size change; there is no null check here, so setListener must
   * be called first.
   */
  @Override
  protected final void onSizeChanged(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    super.onSizeChanged(paramInt1, paramInt2, paramInt3, paramInt4);
    this.listener.onLayoutChanged();
  }
}
