/*
 * Single-choice picker for one menu key. It loads that key's submenu from MenuConfig, wraps each
 * enabled item as an ItemPickerEntry carrying the current selected value, and shows the entries
 * through ItemPickerAdapter. A tap reports the entry's type, key and value to the
 * ItemSelectListener, and update swaps the key and the selection while the dialog is showing. The
 * adapter reads items directly, so every rebuild must be followed by notifyDataSetChanged.
 */
package jp.co.zennolor.lumix_link.activity.appgadget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.utility.MenuConfig;
import jp.co.zennolor.lumix_link.activity.utility.MenuItem2;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;

public final class ItemPickerDialog extends AlertDialog
implements DialogInterface.OnCancelListener, AdapterView.OnItemClickListener
{
  /**
   * Raw submenu from MenuConfig, disabled items included. It is null when MenuConfig returns none
   * for the key.
   */
  private List entries;
  String separator = " ";
  /**
   * Enabled entries only, shared with ItemPickerAdapter, which reads them by position.
   */
  List items;
  ListView listView;

  private Context context;
  private String settingsKey = null;
  private String selectedValue = null;
  private ItemSelectListener listener;
  private ItemPickerAdapter adapter;
  public ItemPickerDialog(Context ctx, String k, String v)
  {
    super(ctx);
    this.context = ctx;
    this.settingsKey = k;
    this.selectedValue = v;
    setOnCancelListener(this);
    this.items = new ArrayList();
    this.entries = new ArrayList();
    loadEntries(this.settingsKey);
  }
  /**
   * Empties items first, so a key without a submenu leaves an empty list rather than stale rows.
   */
  private void loadEntries(String key)
  {
    this.items.clear();
    this.entries = MenuConfig.getDriveModeSubmenu(key);
    if (this.entries == null)
      return;
    Iterator it = this.entries.iterator();
    while (it.hasNext()) {
      MenuItem2 item = (MenuItem2)it.next();
      // The title text is picked by the language-code string resource. Every entry gets the same
      // selectedValue, so the adapter can check the row whose value matches.
      ItemPickerEntry itemInfo = new ItemPickerEntry(this,
                           item.title.getText(this.context.getResources().getString(R.string.setup_language_code)),
    		   		item.id,
                            this.selectedValue,
                            item.cmdMode,
                            item.cmdType,
                            item.value);
      // only enabled menu items are offered
      if (item.enabled)
        this.items.add(itemInfo);
    }
  }

  /**
   * Needs onCreate to have run, because it uses adapter and listView. Checks are cleared first
   * because the adapter only ever sets them, never clears them.
   */
  public final void update(String key, String value)
  {
    for (int i = 0; adapter.getCount() > i; i++)
      this.listView.setItemChecked(i, false);
    this.settingsKey = key;
    this.selectedValue = value;
    loadEntries(this.settingsKey);
    this.adapter.notifyDataSetChanged();
  }

  public final void setListener(ItemSelectListener l)
  {
    this.listener = l;
  }

  /**
   * Looks at the raw submenu, so it returns true even when every item is disabled and the list
   * shows nothing.
   */
  public final boolean hasEntries()
  {
    return (this.entries != null) && (!this.entries.isEmpty());
  }

  public final void onCancel(DialogInterface dialog)
  {
  }

  protected final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    ScreenScale.init(this.context.getResources().getDisplayMetrics());
    LinearLayout layout = new LinearLayout(getContext());
    layout.setOrientation(LinearLayout.VERTICAL);
    this.listView = new ListView(getContext());
    this.listView.setBackgroundColor(0xFF888888);
    this.listView.setOnItemClickListener(this);
    this.listView.setChoiceMode(1);
    this.adapter = new ItemPickerAdapter(this, this.context);
    this.listView.setAdapter(this.adapter);
    layout.addView(this.listView, new LinearLayout.LayoutParams(-1, -2, 1.0F));
    setContentView(layout);
    String key = this.settingsKey;
    // Entries are reloaded here only if the constructor produced none.
    if (this.items.isEmpty())
      loadEntries(key);
    this.adapter.notifyDataSetChanged();
  }

  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    ItemPickerEntry itemInfo = (ItemPickerEntry)this.items.get(position);
    if ((itemInfo != null) && (this.listener != null))
    {
      ItemSelectListener localItemSelectListener = this.listener;
      itemInfo.getId();
      // The listener gets the tapped entry's type, key and value, in that order.
      localItemSelectListener.onItemSelected(itemInfo.getType(), itemInfo.getKey(),itemInfo.getValue());
    }
  }
}
