/*
 * Relays a press of the panel's detail button to the panel's callback as a confirmed choice.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.view.View;

import jp.co.zennolor.lumix_link.activity.utility.MenuItem2;

final class DetailClickListener implements View.OnClickListener {
	final DrumSelectorPanel panel;

	DetailClickListener(DrumSelectorPanel drumselectorpanel) {
		panel = drumselectorpanel;
	}

	@Override
	public void onClick(View view) {
		// Maps the picker position selectedIndex through visibleIndices to a child index, then
		// sends that child's cmdType and its title in the panel's language code.
		panel.callback.onItemConfirmed(((MenuItem2) panel.itemSet.children
				.get(((Integer) panel.visibleIndices.get(panel.selectedIndex))
						.intValue())).cmdType, ((MenuItem2) panel.itemSet.children
				.get(((Integer) panel.visibleIndices.get(panel.selectedIndex))
						.intValue())).title.getText(panel.languageCode));
	}
}
