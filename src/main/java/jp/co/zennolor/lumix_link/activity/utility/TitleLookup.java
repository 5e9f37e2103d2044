/*
 * Looks up a menu item's title text for a given title code in MenuConfig's title maps.
 */
package jp.co.zennolor.lumix_link.activity.utility;

import java.io.Serializable;
import java.util.Map;

public final class TitleLookup implements Serializable
{
    private String titleId;
    final MenuConfig menuConfig;

    public TitleLookup(MenuConfig menuConfig, String titleId)
    {
        this.menuConfig = menuConfig;
        
        this.titleId = titleId;
    }

    /**
     * Tries the map for code obj first, then defaultTitles, and returns null when neither holds
     * titleId; loadMenuSet must have run first, since both maps start null.
     */
    public final String getText(Object obj)
    {
        String s1 = null;
        Map map = (Map)MenuConfig.titlesByCode.get(obj);
        obj = s1;
        if(map != null) {
            obj = (String)map.get(titleId);
        }
        s1 = ((String) (obj));
        if(obj == null) {
            s1 = (String)MenuConfig.defaultTitles.get(titleId);
        }
        return s1;
    }
}
