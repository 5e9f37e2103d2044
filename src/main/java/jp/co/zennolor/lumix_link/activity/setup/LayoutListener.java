/*
 * Callbacks through which CameraLiveSettingLayout2 reports size changes and forwards controller
 * events as strings.
 */
package jp.co.zennolor.lumix_link.activity.setup;

public interface LayoutListener
{
  public abstract void onLayoutChanged();

  public abstract void onMessage(String paramString);

  public abstract void onMessageWithDetail(String paramString1, String paramString2);

  public abstract void onError(String paramString);
}
