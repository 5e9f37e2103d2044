/*
 * Five setting methods each take two strings, and stepDrum takes an int; implementers decide what
 * the arguments mean.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

public interface LiveViewListener
{
    void setSetting(String param1, String param2);
    
    void setSettingAlt(String param1, String param2);
    
    void setSettingRaw(String param1, String param2);
    
    void setScaledSetting(String param1, String param2);
    
    void setSettingEx(String param1, String param2);
    
    void stepDrum(int param1);
}
