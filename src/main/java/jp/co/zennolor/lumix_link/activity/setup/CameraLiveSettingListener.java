package jp.co.zennolor.lumix_link.activity.setup;

/**
 * Receives this layout's changes. onLayoutChanged fires on every size change of the layout.
 */
public abstract interface CameraLiveSettingListener {

    abstract void onLayoutChanged();

    abstract void onTextChanged(String newValue);

    abstract void onPairChanged(String key, String value);

    /**
     * value is the slash-joined style values, such as "1/2/9/4".
     */
    void onValuesChanged(String type, String text, String value);

    void onTitleChanged(String text);

    void onKeyChanged(String text, String value);

    void onAction(String text, String value);
}
