package jp.co.zennolor.lumix_link.activity.cameraservice;

/**
 * 汎用型のリザルトリスナー
 */
public interface ResultListener
{

	/**
	 * 汎用型のリザルトリスナー
	 * @param result 結果
	 */
	void onResult(final PhotoInfo result);

}
