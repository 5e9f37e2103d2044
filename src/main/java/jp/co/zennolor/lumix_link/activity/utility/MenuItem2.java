package jp.co.zennolor.lumix_link.activity.utility;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One item of a camera menu, built by MenuConfig from a menu set item and its menu info entry.
 * The set gives what the item is (id, func_type, title, the command it sends); the info gives its
 * state (enable, value, value2, option, option2). Serializable, because screens hand an item on
 * through an intent extra.
 */
public final class MenuItem2 implements Serializable
{
	final MenuConfig menuConfig;

	/** set: id. Joins the info entry, and is the key screens and preferences know the item by. */
	public String id;
	/** set: func_type, e.g. "submenu", "select" or one of the "sp_embeded_*" kinds. */
	public String funcType;
	/** set: title_id. */
	public String titleId;
	/** Title of titleId in a given language code, see TitleLookup.getText. */
	public TitleLookup title;
	/** set: cmd_mode, "setsetting" or "getsetting". */
	public String cmdMode;
	/** set: cmd_type, the camera setting this item sends. */
	public String cmdType;
	/** set: cmd_value, cmd_value2, min_val, max_val and step_val. */
	public String cmdValue;
	public String cmdValue2;
	public String minVal;
	public String maxVal;
	public String stepVal;

	/** info: enable is "yes". */
	public boolean enabled;
	/**
	 * info: value. On an item with options it is the camera's current setting, on an option the
	 * setting value it stands for, so the current option is the one whose value equals its
	 * parent's.
	 */
	public String value;
	/** info: value2, e.g. a white balance option's "a-b/g-m" shift. */
	public String value2;
	/** info: option, e.g. "no_detail", or a colour temperature's text. */
	public String option;
	public String option2;

	/** The options of a select-like item, or the items of a submenu; null for other kinds. */
	public ArrayList children;

	public MenuItem2(MenuConfig menuConfig)
	{
		this.menuConfig = menuConfig;
	}
}
