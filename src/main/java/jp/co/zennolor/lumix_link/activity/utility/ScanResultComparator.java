/*
 * Orders Wi-Fi scan results by signal level with the strongest first; for example, -40 dBm sorts
 * before -70 dBm because the larger level returns -1.
 */
package jp.co.zennolor.lumix_link.activity.utility;

import android.net.wifi.ScanResult;

import java.util.Comparator;

final class ScanResultComparator implements Comparator<ScanResult> {
	final WifiHelper wifiHelper;

	ScanResultComparator(WifiHelper wifiHelper) {
		this.wifiHelper = wifiHelper;
	}

    @Override
	public final int compare(ScanResult scanResultA, ScanResult scanResultB) {

		if (scanResultA.level > scanResultB.level) {
			return -1;
		} else if (scanResultA.level < scanResultB.level) {
			return 1;
		}
		return 0;
	}
}
