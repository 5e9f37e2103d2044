package jp.co.zennolor.lumix_link.activity.appgadget;

/**
 * One row of ItemPickerDialog: the label shown, the menu item's id, the setting value the dialog
 * was opened with, and the type, key and value a tap reports. owner is stored but not read here.
 */
final class ItemPickerEntry
{
	private final String label;
	private final String id;
	private final String selectedValue;
	private final String type;
	private final String key;
	private final String value;
	final ItemPickerDialog owner;

	public ItemPickerEntry(ItemPickerDialog dialog, String label, String id,
                           String selectedValue, String type, String key, String value)
	{
		this.owner = dialog;
		this.label = label;
		this.id = id;
		this.selectedValue = selectedValue;
		this.type = type;
		this.key = key;
		this.value = value;
	}

	public final String getLabel()
	{
		return label;
	}

	public final String getId()
	{
		return id;
	}

	public final String getSelectedValue()
	{
		return selectedValue;
	}

	public final String getType()
	{
		return type;
	}

	public final String getKey()
	{
		return key;
	}

	public final String getValue()
	{
		return value;
	}
}
