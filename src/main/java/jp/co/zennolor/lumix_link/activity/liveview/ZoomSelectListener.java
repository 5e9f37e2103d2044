package jp.co.zennolor.lumix_link.activity.liveview;

/**
 * ズームコントロールリスナーInterface
 */
public interface ZoomSelectListener {

	/**
	 * リスナーコールバック
	 * @param index 通知Index 0:解除 1:ズームイン 2:高速ズームイン 3:ズームアウト 4:高速ズームアウト 5:スライダー
	 */
	void onIndexSelected( int index );
}
