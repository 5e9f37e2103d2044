/*
 * Builds and drives an on-screen zoom lever inside a parent ViewGroup: four zoom buttons, a guide
 * strip, two direction icons and a draggable slider. Touches on the buttons or the slider become
 * zoom indices that are reported to a ZoomSelectListener, and a value is reported again only after
 * it changes. The class is also a Handler. onTouch posts messages, and handleMessage runs them as
 * 30 ms steps that glide the slider toward a touched button or back to its rest gap between zoomIn
 * and zoomOut. layoutControls must run before touches are meaningful, because it sizes the views,
 * sets thumbOffset and reapplies the enabled images. Every method picks its axis (top/bottom or
 * left/right) from ScreenScale.isVertical.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesTertiary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.ParamImageView;
import jp.co.zennolor.lumix_link.activity.widget.RelatableLayout;

/**
 * The no-argument Handler constructor binds the animation messages to the looper of the thread
 * that builds this object, so that thread needs a looper, and the view changes in handleMessage
 * run on it.
 */
public final class ZoomSliderHandler extends Handler implements View.OnTouchListener
{
	/** ズームレバーとして表示するViewオブジェクト */
	private RelatableLayout slider;

	/** ズーム・スライドバーのガイド表示Viewオブジェクト */
	private ParamImageView zoomGuide;

	/** ズーム速い・前ズームボタンとして表示するViewオブジェクト */
	private RelatableLayout zoomInFast;
	/** ズーム遅い・前ズームボタンとして表示するViewオブジェクト */
	private RelatableLayout zoomIn;
	/** ズーム遅い・後ズームボタンとして表示するViewオブジェクト */
	private RelatableLayout zoomOut;
	/** ズーム速い・後ズームボタンとして表示するViewオブジェクト */
	private RelatableLayout zoomOutFast;

	/** 左方向のスライド操作を暗示するアイコンを表示するView */
	private ParamImageView iconLeft;
	/** 右方向のスライド操作を暗示するアイコンを表示するView */
	private ParamImageView iconRight;

	/** リスナーからの通知を受け取るオブジェクト */
	private ZoomSelectListener listener;

	/** ボタン有効/無効の状態Flag */
	private boolean enabled;

	/** スライドバーのドラッグ処理における位置取得情報 */
	private float lastPosition;

	/** ドラッグ移動の方向情報 (未操作 -1/逆ドラッグ 0/正ドラッグ 1) */
	private int dragDirection = -1;

	/** ボタンサイズの半分 (スライドバー端部での誤差調整に使用) */
	private int thumbOffset = 0;

	/** 最後にリスナーへ通知したズーム選択値 */
	private int selectedIndex = -1;

	/**
	 * コンストラクタ<br>
	 * 親Viewの{@link ViewGroup}に紐づくViewオブジェクトをインスタンス生成します
	 * @param context アプリケーション環境情報
	 * @param root 親Viewの{@link ViewGroup}
	 */
	ZoomSliderHandler( final Context context, final ViewGroup root ) {
		// selectedIndex starts at -1, a value no touch ever sends, so the first index produced
		// after a listener is set is always delivered.
		this.lastPosition = 0;
		this.enabled = true;
		this.selectedIndex = -1;

		// ScreenScale is initialised before isVertical or scale are read; layoutControls
		// initialises it again, so a later layout uses the metrics current at that time.
		ScreenScale.init( context.getResources().getDisplayMetrics() );

		this.zoomGuide = new ParamImageView( context );
		root.addView( this.zoomGuide, this.zoomGuide.getRelativeLayoutParams() );

		this.zoomInFast = new RelatableLayout( context );
		// The four buttons and the slider all report to this object's onTouch, which tells them
		// apart by identity; the guide and the icons get no listener.
		this.zoomInFast.setOnTouchListener( this );
		root.addView( this.zoomInFast, this.zoomInFast.getRelativeParams() );

		this.zoomIn = new RelatableLayout( context );
		this.zoomIn.setOnTouchListener( this );
		root.addView( this.zoomIn, this.zoomIn.getRelativeParams() );

		this.zoomOut = new RelatableLayout( context );
		this.zoomOut.setOnTouchListener( this );
		root.addView( this.zoomOut, this.zoomOut.getRelativeParams() );

		this.zoomOutFast = new RelatableLayout( context );
		this.zoomOutFast.setOnTouchListener( this );
		root.addView( this.zoomOutFast, this.zoomOutFast.getRelativeParams() );

		this.iconLeft = new ParamImageView( context );
		root.addView( this.iconLeft, this.iconLeft.getRelativeLayoutParams() );
		this.iconRight = new ParamImageView( context );
		root.addView( this.iconRight, this.iconRight.getRelativeLayoutParams() );

		// The slider is added last, so with the default child drawing order it is drawn above the
		// guide and the buttons it slides over.
		this.slider = new RelatableLayout( context );
		this.slider.setOnTouchListener( this );
		root.addView( this.slider, this.slider.getRelativeParams() );
	}

	/**
	 * 横棒マージン変更
	 * @param position 横棒表示位置
	 */
	private void moveSliderTo( float position ) {
		// The position is an absolute edge in parent coordinates, but the slider is laid out
		// relative to its rest slot, so the margin is the offset from zoomIn's bottom or zoomOut's
		// right and may be negative; e.g. a position of 250 with zoomIn's bottom at 300 gives -50.
		int margin;
		if( ScreenScale.isVertical() ) {
			// Vertical
			margin = (int)position - this.zoomIn.getBottom();
			this.slider.setMargin( 0, margin );
		} else {
			// Horizontal
			margin = (int)position - this.zoomOut.getRight();
			this.slider.setMargin( 3, margin );
		}

		// A margin change takes effect only after a new layout pass, so each animation step and
		// each drag update requests one.
		this.slider.requestLayout();
	}

	/**
	 * ズーム選択 処理
	 * @param index ズーム選択
	 */
	private synchronized void setSelectedIndex( int index ) {
		// Repeated values are dropped, so a drag that stays over one button notifies once; with no
		// listener the value is not stored, so it is still reported once a listener is set.
		if( this.listener == null || index == this.selectedIndex ) {
			return;
		}
		this.selectedIndex = index;
		this.listener.onIndexSelected( index );
	}

	/**
	 * 通知済みズーム選択値の初期化
	 */
	public final void clearSelection() {
		// Forgets the last notified value, so the next index is delivered even if it equals the
		// previous one.
		this.selectedIndex = -1;
	}

	/**
	 * ズームUI・各部レイアウト再配置
	 * @param context アプリケーション環境情報
	 * @param width 画面の幅
	 * @param height 画面の高さ
	 */
	public final void layoutControls( final Context context, final int width, final int height ) {

		ScreenScale.init( context.getResources().getDisplayMetrics() );

		if( ScreenScale.isVertical() ) {

			// Vertical
			int buttonHeight = height / 6;
			// Five equal slots fill the middle, and the rest is split between the two icon
			// margins; e.g. a height of 600 gives buttonHeight 100 and buttonMargin (600 - 500) /
			// 2 = 50.
			int buttonMargin = (height - buttonHeight * 5) / 2;

			// This is half a slot; onTouch adds it to the slider's edge to probe near the slider's
			// centre, since the slider is one slot long.
			this.thumbOffset = buttonHeight / 2;

			this.iconRight.setLayoutSize( width, buttonMargin );
			this.iconRight.setImageResourceId( 0 );
			this.iconRight.setImageResourceId( R.drawable.rec_mf_icon_right );
			this.iconRight.setLayoutRuleSingle( 12 );

			// The guide spans all five slots: the four buttons plus the empty slot where the
			// slider rests.
			this.zoomGuide.setLayoutSize( width, buttonHeight * 5 );
			this.zoomGuide.setBackgroundResource( 0 );		// 前の背景画像をリセット
			this.zoomGuide.setBackgroundResource( R.drawable.rec_zoom_guide );
			this.zoomGuide.setScaleType( ImageView.ScaleType.FIT_XY );
			this.zoomGuide.setLayoutRuleAnchor( 5, this.iconRight, 0 );

			this.zoomInFast.setSize( width, buttonHeight );
			this.zoomInFast.setImageResources( 0, 0 );
			this.zoomInFast.setImageResources( R.drawable.rec_zin_fast_n, R.drawable.rec_zin_fast_n );
			this.zoomInFast.setPositionWithMargin( 5, this.iconRight, 0 );

			this.zoomIn.setSize( width, buttonHeight );
			this.zoomIn.setImageResources( 0, 0 );
			this.zoomIn.setImageResources( R.drawable.rec_zin_n, R.drawable.rec_zin_n );
			this.zoomIn.setPositionWithMargin( 5, this.zoomInFast, 0 );

			this.zoomOut.setSize( width, buttonHeight );
			this.zoomOut.setImageResources( 0, 0 );
			this.zoomOut.setImageResources( R.drawable.rec_zout_n, R.drawable.rec_zout_n );
			// The extra one-slot margin after zoomIn leaves the empty rest slot between the
			// zoom-in pair and the zoom-out pair.
			this.zoomOut.setPositionWithMargin( 5, this.zoomIn, buttonHeight );

			this.zoomOutFast.setSize( width, buttonHeight );
			this.zoomOutFast.setImageResources( 0, 0 );
			this.zoomOutFast.setImageResources( R.drawable.rec_zout_fast_n, R.drawable.rec_zout_fast_n );
			this.zoomOutFast.setPositionWithMargin( 5, this.zoomOut, 0 );

			this.iconLeft.setLayoutSize( width, buttonHeight / 2 );
			this.iconLeft.setImageResourceId( 0 );
			this.iconLeft.setImageResourceId( R.drawable.rec_mf_icon_left );
			this.iconLeft.setLayoutRuleAnchor( 2, this.zoomGuide, 0 );

			this.slider.setSize( width, buttonHeight );
			this.slider.setImageResources( 0, 0 );
			this.slider.setScaleType( ImageView.ScaleType.FIT_XY );
			// Anchored to zoomIn with no margin, the slider starts in the rest slot, and the
			// margins set by moveSliderTo are offsets from this spot.
			this.slider.setPositionWithMargin( 5, this.zoomIn, 0 );
		} else {
			// Horizontal
			int buttonWidth = ScreenScale.scale( ScaleValuesTertiary.sliderSize ) / 6;
			// Here the slot size comes from the scaled sliderSize rather than from width, while
			// the side margins still use width; e.g. a scaled size of 600 and a width of 800 give
			// buttonWidth 100 and buttonMargin 150.
			int buttonMargin = (width - buttonWidth * 5) / 2;

			this.thumbOffset = buttonWidth / 2;

			this.iconLeft.setLayoutSize( buttonMargin, height );
			this.iconLeft.setImageResourceId( 0 );
			this.iconLeft.setImageResourceId( R.drawable.rec_mf_icon_left );
			this.iconLeft.setLayoutRuleSingle( 11 );

			this.zoomGuide.setLayoutSize( buttonWidth * 5, height );
			this.zoomGuide.setBackgroundResource( 0 );		// 前の背景画像をリセット
			this.zoomGuide.setBackgroundResource( R.drawable.rec_zoom_guide );
			this.zoomGuide.setScaleType( ImageView.ScaleType.FIT_XY );
			this.zoomGuide.setLayoutRuleAnchor( 1, this.iconLeft, 0 );

			this.zoomOutFast.setSize( buttonWidth, height );
			this.zoomOutFast.setImageResources( 0, 0 );
			this.zoomOutFast.setImageResources( R.drawable.rec_zout_fast_n, R.drawable.rec_zout_fast_n );
			this.zoomOutFast.setPositionWithMargin( 7, this.iconLeft, 0 );

			this.zoomOut.setSize( buttonWidth, height );
			this.zoomOut.setImageResources( 0, 0 );
			this.zoomOut.setImageResources( R.drawable.rec_zout_n, R.drawable.rec_zout_n );
			this.zoomOut.setPositionWithMargin( 7, this.zoomOutFast, 0 );

			this.zoomIn.setSize( buttonWidth, height );
			this.zoomIn.setImageResources( 0, 0 );
			this.zoomIn.setImageResources( R.drawable.rec_zin_n, R.drawable.rec_zin_n );
			// As in the vertical case, this margin leaves the rest slot, so the chain runs
			// zoomOutFast, zoomOut, gap, zoomIn, zoomInFast.
			this.zoomIn.setPositionWithMargin( 7, this.zoomOut, buttonWidth );

			this.zoomInFast.setSize( buttonWidth, height );
			this.zoomInFast.setImageResources( 0, 0 );
			this.zoomInFast.setImageResources( R.drawable.rec_zin_fast_n, R.drawable.rec_zin_fast_n );
			this.zoomInFast.setPositionWithMargin( 7, this.zoomIn, 0 );

			this.iconRight.setLayoutSize( buttonMargin, height );
			this.iconRight.setImageResourceId( 0 );
			this.iconRight.setImageResourceId( R.drawable.rec_mf_icon_right );
			this.iconRight.setLayoutRuleAnchor( 1, this.zoomGuide, 0 );

			this.slider.setSize( buttonWidth, height );
			this.slider.setImageResources( 0, 0 );
			this.slider.setScaleType( ImageView.ScaleType.FIT_XY );
			this.slider.setPositionWithMargin( 1, this.zoomOut, 0 );
		}

		// Forced because the layout above set the enabled-state button images and left the slider
		// with none; this restores the slider image and, when the control is disabled, the
		// disabled button images.
		this.setControlsEnabled( this.enabled, true );
	}

	/**
	 * コントロールリスナー設定
	 * @param listener
	 */
	public final void setListener( ZoomSelectListener listener ) {
		this.listener = listener;
	}

	/**
	 * コントロール有効化/無効化
	 * @param enabled 有効/無効状態 ture:有効 / false:無効
	 * @param force Trueの場合同じEnabled値でも制御を強制実施
	 */
	public final void setControlsEnabled( boolean enabled, boolean force ) {
		// Skipping a repeated value avoids reloading every image; pass force when the images may
		// have been replaced, as layoutControls does.
		if( !force && this.enabled == enabled ) {
			return;		// 同じ値は無視
		}
		this.enabled = enabled;

		// Android calls a touch listener only for enabled views, so disabling these views also
		// stops their touches from reaching onTouch.
		this.zoomOutFast.setEnabled(enabled);
		this.zoomOut.setEnabled(enabled);
		this.zoomInFast.setEnabled(enabled);
		this.zoomIn.setEnabled(enabled);
		this.slider.setEnabled(enabled);

		// When enabled, the slider gets separate normal and pressed images, while each button uses
		// one image for both.
		if( enabled ) {
			this.slider.setImageResources( 0, 0 );
			this.slider.setImageResources( R.drawable.rec_zslider_n, R.drawable.rec_zslider_p );

			this.zoomInFast.setImageResources( 0, 0 );
			this.zoomInFast.setImageResources( R.drawable.rec_zin_fast_n, R.drawable.rec_zin_fast_n );

			this.zoomOutFast.setImageResources( 0, 0 );
			this.zoomOutFast.setImageResources( R.drawable.rec_zout_fast_n, R.drawable.rec_zout_fast_n );

			this.zoomIn.setImageResources( 0, 0 );
			this.zoomIn.setImageResources( R.drawable.rec_zin_n, R.drawable.rec_zin_n );

			this.zoomOut.setImageResources( 0, 0 );
			this.zoomOut.setImageResources( R.drawable.rec_zout_n, R.drawable.rec_zout_n );

		} else {
			this.slider.setImageResources( 0, 0 );
			this.slider.setImageResources( R.drawable.rec_zslider_disable, R.drawable.rec_zslider_disable );

			this.zoomInFast.setImageResources( 0, 0 );
			this.zoomInFast.setImageResources( R.drawable.rec_zin_fast_d, R.drawable.rec_zin_fast_d );

			this.zoomOutFast.setImageResources( 0, 0 );
			this.zoomOutFast.setImageResources( R.drawable.rec_zout_fast_d, R.drawable.rec_zout_fast_d );

			this.zoomIn.setImageResources( 0, 0 );
			this.zoomIn.setImageResources( R.drawable.rec_zin_d, R.drawable.rec_zin_d );

			this.zoomOut.setImageResources( 0, 0 );
			this.zoomOut.setImageResources( R.drawable.rec_zout_d, R.drawable.rec_zout_d );

		}
	}

	/*
	 * (非 Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public final void handleMessage( Message msg ) {

		int sliderEdge;
		int buttonEdge;

		// The slider's leading edge is compared with the rest edge, zoomIn's bottom or zoomOut's
		// right, along the active axis.
		if( ScreenScale.isVertical() ) {
			// Vertical
			sliderEdge = this.slider.getTop();
			buttonEdge = this.zoomIn.getBottom();
		} else {
			// Horizontal
			sliderEdge = this.slider.getLeft();
			buttonEdge = this.zoomOut.getRight();
		}

		// what 0 is the return-to-rest loop posted on release, and it first cancels any glide
		// toward a button; onTouch posts 1 with the touched view in obj.
		if( msg.what == 0 ) {
			// スライドバーを基準位置へ戻す
			this.removeMessages( 1 );
			if( sliderEdge < buttonEdge ) {
				// The return moves 25 px every 30 ms and clamps at the rest edge; e.g. from 100
				// toward 160 it goes 125, 150, 160, and the message sent after reaching 160 finds
				// the edges equal and ends the loop.
				sliderEdge += 25;
				sliderEdge = (sliderEdge<buttonEdge)?sliderEdge:buttonEdge;
				this.moveSliderTo( sliderEdge );
				this.sendEmptyMessageDelayed( 0, 30 );
			} else if( sliderEdge > buttonEdge ) {
				sliderEdge -= 25;
				sliderEdge = (sliderEdge>buttonEdge)?sliderEdge:buttonEdge;
				this.moveSliderTo( sliderEdge );
				this.sendEmptyMessageDelayed( 0, 30 );
			}

		} else {
			// タッチしたボタンの位置へスライドバーを移動
			View targetView = (View)msg.obj;
			// The target is the touched view's top or left, the same edge by which the slider is
			// placed.
			int targetEdge;
			if( ScreenScale.isVertical() ) {
				// Vertical
				targetEdge = targetView.getTop();
			} else {
				// Horizontal
				targetEdge = targetView.getLeft();
			}
			// The glide moves 30 px every 30 ms and snaps on the last step; e.g. from 100 toward
			// 170 it goes 130, 160, then 170 with no further message. When the slider itself was
			// touched, the edges are equal and nothing moves.
			if (sliderEdge < targetEdge) {
				sliderEdge += 30;
				if (sliderEdge >= targetEdge) {
					this.moveSliderTo( targetEdge );
				} else {
					this.moveSliderTo( sliderEdge );
					this.sendMessageDelayed( this.obtainMessage( 1, targetView ), 30);
				}
			} else if (sliderEdge > targetEdge) {
				sliderEdge -= 30;
				if (sliderEdge <= targetEdge) {
					this.moveSliderTo( targetEdge );
				} else {
					this.moveSliderTo( sliderEdge );
					this.sendMessageDelayed( this.obtainMessage( 1, targetView ), 30);
				}
			}
		}

		super.handleMessage( msg );
	}

	/*
	 * (非 Javadoc)
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	@Override
	public final boolean onTouch( View v, MotionEvent event ) {

		// Release or cancel on any listened view restores the slider's normal images, reports 0
		// and starts the glide back to rest.
		if( event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL ) {
			this.slider.setImageResources( R.drawable.rec_zslider_n, R.drawable.rec_zslider_p );
			this.setSelectedIndex( 0 );
			this.sendEmptyMessage(0);

		} else if(	event.getAction() == MotionEvent.ACTION_DOWN ||
				event.getAction() == MotionEvent.ACTION_MOVE ) {

			// A new touch or drag cancels any return glide and any glide still heading to a
			// previously touched button.
			this.removeMessages( 0 );
			this.removeMessages( 1 );

			// The pressed image is set only on DOWN; MOVE keeps it, and UP or CANCEL restores the
			// normal pair.
			if( event.getAction() == MotionEvent.ACTION_DOWN ) {
				this.slider.setImageResources( R.drawable.rec_zslider_p, R.drawable.rec_zslider_p );
			}

			if( v.equals( this.slider ) ||
					v.equals( this.zoomOutFast ) ||
					v.equals( this.zoomOut ) ||
					v.equals( this.zoomInFast ) ||
					v.equals( this.zoomIn ) ) {

				float sliderEdge;
				int minimize;
				int maximum;

				// The event coordinate is relative to v, so v's top or left is added, and half the
				// slider is subtracted to centre it on the finger; e.g. a touch at y 40 in a view
				// whose top is 300, with a 100 px slider, gives 290.
				if( ScreenScale.isVertical() ) {
					// Vertical
					sliderEdge = event.getY() + v.getTop() - (int)( this.slider.getHeight() / 2 );
					minimize = this.zoomOutFast.getTop();
					maximum = this.zoomInFast.getTop();
				} else {
					// Horizontal
					sliderEdge = event.getX() + v.getLeft() - (int)( this.slider.getWidth() / 2 );
					minimize = this.zoomInFast.getLeft();
					maximum = this.zoomOutFast.getLeft();
				}

				// Direction 1 means the edge moved toward smaller coordinates since the last
				// event. The test uses the unclamped value, and on DOWN it compares with the
				// previous gesture's last position, but only MOVE uses the result.
				if( this.lastPosition > sliderEdge ) {
					this.dragDirection = 1;		// 正方向ドラッグ
				} else {
					this.dragDirection = 0;		// 逆方向ドラッグ
				}

				// 次回のドラッグ方向判定用に保持
				this.lastPosition = sliderEdge;

				// Despite their names, maximum is the lower bound and minimize the upper one, so
				// the edge stays between the leading edges of the two fast buttons.
				if( sliderEdge < maximum ) {
					sliderEdge = maximum;
				} else if( sliderEdge > minimize ) {
					sliderEdge = minimize;
				}

				// On DOWN, only the touched view sets the index, and the slider then glides to
				// that view instead of jumping.
				if( event.getAction() == MotionEvent.ACTION_DOWN ) {

					if( v.equals( this.zoomInFast ) ) {
						this.setSelectedIndex( 2 );
					} else if( v.equals( this.zoomIn ) ) {
						this.setSelectedIndex( 1 );
					} else if( v.equals( this.zoomOutFast ) ) {
						this.setSelectedIndex( 4 );
					} else if( v.equals( this.zoomOut ) ) {
						this.setSelectedIndex( 3 );
					} else {
						this.setSelectedIndex( 5 );
					}

					// タッチしたViewの位置へスライドバーの移動を開始
					this.sendMessage( this.obtainMessage( 1, v ) );

				} else {

					// On MOVE, a probe point inside a button snaps the slider to that button and
					// reports its index; otherwise the slider follows the finger and 0 is
					// reported.
					int dev = (int)sliderEdge;
					if( ScreenScale.isVertical() ) {
						// Vertical スライドドラッグ処理
						if( this.dragDirection == 1 ) {
							// For drags toward smaller coordinates, the probe is the edge plus
							// half a slot; e.g. edge 340 with thumbOffset 50 probes 390, which
							// falls in zoomOut if it spans 350 to 450.
							dev = dev + this.thumbOffset;
							// Bounds are inclusive, so a probe on an edge shared by two buttons
							// goes to whichever is tested first in this order.
							if( dev <= this.zoomOutFast.getBottom() && dev >= this.zoomOutFast.getTop() ) {
								this.moveSliderTo( this.zoomOutFast.getTop() );
								this.setSelectedIndex( 4 );
							} else if( dev <= this.zoomOut.getBottom() && dev >= this.zoomOut.getTop() ) {
								this.moveSliderTo( this.zoomOut.getTop() );
								this.setSelectedIndex( 3 );
							} else if( dev <= this.zoomInFast.getBottom() && dev >= this.zoomInFast.getTop() ) {
								this.moveSliderTo( this.zoomInFast.getTop() );
								this.setSelectedIndex( 2 );
							} else if( dev <= this.zoomIn.getBottom() && dev >= this.zoomIn.getTop() ) {
								this.moveSliderTo( this.zoomIn.getTop() );
								this.setSelectedIndex( 1 );
							} else {
								// Between buttons, including the rest slot, the slider tracks the
								// finger and the selection reads as released.
								this.moveSliderTo( sliderEdge );
								this.setSelectedIndex( 0 );
							}
						} else {
							// The other direction probes back from the far edge, at edge + size -
							// thumbOffset; with an odd slot size this is one pixel past the first
							// probe, e.g. size 101 and offset 50 give edge + 51 against edge + 50.
							dev = dev + this.slider.getHeight() - this.thumbOffset;
							if( dev >= this.zoomOutFast.getTop() && dev <= this.zoomOutFast.getBottom() ) {
								this.moveSliderTo( this.zoomOutFast.getTop() );
								this.setSelectedIndex( 4 );
							} else if( dev >= this.zoomOut.getTop() && dev <= this.zoomOut.getBottom() ) {
								this.moveSliderTo( this.zoomOut.getTop() );
								this.setSelectedIndex( 3 );
							} else if( dev >= this.zoomInFast.getTop() && dev <= this.zoomInFast.getBottom() ) {
								this.moveSliderTo( this.zoomInFast.getTop() );
								this.setSelectedIndex( 2 );
							} else if( dev >= this.zoomIn.getTop() && dev <= this.zoomIn.getBottom() ){
								this.moveSliderTo( this.zoomIn.getTop() );
								this.setSelectedIndex( 1 );
							} else {
								this.moveSliderTo( sliderEdge );
								this.setSelectedIndex( 0 );
							}
						}
					} else {
						// Horizontal スライドドラッグ処理
						if( this.dragDirection == 1 ) {
							// Horizontal drags use the same probes, on left and right edges.
							dev = dev + this.thumbOffset;
							if( dev <= this.zoomOutFast.getRight() && dev >= this.zoomOutFast.getLeft() ) {
								this.moveSliderTo( this.zoomOutFast.getLeft() );
								this.setSelectedIndex( 4 );
							} else if( dev <= this.zoomOut.getRight() && dev >= this.zoomOut.getLeft() ) {
								this.moveSliderTo( this.zoomOut.getLeft() );
								this.setSelectedIndex( 3 );
							} else if( dev <= this.zoomInFast.getRight() && dev >= this.zoomInFast.getLeft() ) {
								this.moveSliderTo( this.zoomInFast.getLeft() );
								this.setSelectedIndex( 2 );
							} else if( dev <= this.zoomIn.getRight() && dev >= this.zoomIn.getLeft() ) {
								this.moveSliderTo( this.zoomIn.getLeft() );
								this.setSelectedIndex( 1 );
							} else {
								this.moveSliderTo( sliderEdge );
								this.setSelectedIndex( 0 );
							}
						} else {
							// This is the same far-edge probe as in the vertical case, using the
							// slider's width.
							dev = dev + this.slider.getWidth() - this.thumbOffset;
							if( dev >= this.zoomOutFast.getLeft() && dev <= this.zoomOutFast.getRight() ) {
								this.moveSliderTo( this.zoomOutFast.getLeft() );
								this.setSelectedIndex( 4 );
							} else if( dev >= this.zoomOut.getLeft() && dev <= this.zoomOut.getRight() ) {
								this.moveSliderTo( this.zoomOut.getLeft() );
								this.setSelectedIndex( 3 );
							} else if( dev >= this.zoomInFast.getLeft() && dev <= this.zoomInFast.getRight() ) {
								this.moveSliderTo( this.zoomInFast.getLeft() );
								this.setSelectedIndex( 2 );
							} else if( dev >= this.zoomIn.getLeft() && dev <= this.zoomIn.getRight() ){
								this.moveSliderTo( this.zoomIn.getLeft() );
								this.setSelectedIndex( 1 );
							} else {
								// 0 is reported here too, so leaving a button mid-drag reports the
								// released state until another button is reached.
								this.moveSliderTo( sliderEdge );
								this.setSelectedIndex( 0 );
							}
						}
					}
				}
			}
		}

		// イベントは消費しない
		return false;
	}

}
