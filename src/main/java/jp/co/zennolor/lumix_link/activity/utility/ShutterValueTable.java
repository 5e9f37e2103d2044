/*
 * Converts between camera shutter step values and selectable lists, keeping all of its state in
 * static fields. setMode picks the step table and lower bound that getSteps uses. setMaxLimit and
 * setMinLimit keep currentValue at the smaller of the requested value and the maximum, and
 * getSteps uses it as its upper bound. setRange sets the window that getRangeSteps cuts from
 * rangeTable, and calcStepValue rounds step values so rows and bounds can be compared.
 */
package jp.co.zennolor.lumix_link.activity.utility;

public final class ShutterValueTable {
	private static int evScale = 256;	// ShutterValue AV換算時の補正値
	/**
	 * Public and not final, yet the offsetNNN constants below are fixed from its starting value at
	 * class initialization, so assigning it later does not move them.
	 */
	public static int cachedValue = Integer.MIN_VALUE;
	public static final int unsetCode = Integer.MIN_VALUE + 600;
	public static final int offset500 = cachedValue + 500;
	public static final int offset400 = cachedValue + 400;
	public static final int offset300 = cachedValue + 300;
	public static final int offset250 = cachedValue + 250;
	public static final int offset200 = cachedValue + 200;
	public static final int offset150 = cachedValue + 150;
	public static final int offset130 = cachedValue + 130;
	public static final int offset100 = cachedValue + 100;
	public static final int offset80 = cachedValue + 80;
	public static final int offset60 = cachedValue + 60;
	public static final int offset50 = cachedValue + 50;
	public static final int offset40 = cachedValue + 40;
	public static final int offset32 = cachedValue + 32;
	public static final int offset25 = cachedValue + 25;
	public static final int offset20 = cachedValue + 20;
	public static final int offset16 = cachedValue + 16;
	public static final int offset13 = cachedValue + 13;
	public static final int offset10 = cachedValue + 10;
	/**
	 * lookupValue maps step value 0 to valueTable[minPos] and places other values at offsets from
	 * it.
	 */
	private static final int minPos = ShutterValuePos.SHUTVAL_POS_1.ordinal();
	private static final int maxPos = ShutterValuePos.SHUTVAL_POS_MAX.ordinal();
	/**
	 * Read only by lookupValue, where a larger step value selects a later entry.
	 */
	private static final int[] valueTable = { 
		unsetCode, offset500, offset400, offset300, offset250, offset200, offset150, offset130, offset100, offset80, offset60, offset50,
		offset40, offset32, offset25, offset20, offset16, offset13, offset10, 13, 16, 20, 25, 32, 40, 50, 60, 80, 100, 130, 150, 200, 250, 300, 400, 500, 600, 800,
		1000, 1250, 1600, 2000, 2500, 3200, 4000, 5000, 6400, 8000, 10000, 13000, 16000, 20000, 25000, 32000, 40000, 50000, 64000, 80000, 100000, 130000, 160000, 200000
	};
	/**
	 * Index 0 holds 0x4000 and the mode scan in getSteps starts at index 1, so it is never
	 * matched. From index 1 the entries rise, which lets the scans stop at the first entry out of
	 * range.
	 */
	private static final short[] stepTable = {
			0x4000, (short) -0x0600, (short) -0x05aa, (short) -0x0555, (short) -0x0500, (short) -0x04aa, (short) -0x0455, (short) -0x0400, (short) -0x03aa, (short) -0x0355, (short) -0x0300, (short) -0x02aa,
			(short) -0x0255, (short) -0x0200, (short) -0x01aa, (short) -0x0155, (short) -0x0100, (short) -0x00aa, (short) -0x0055, 0x0000,
			0x0056, 0x00ab, 0x0100, 0x0156, 0x01ab, 0x0200, 0x0256, 0x02ab, 0x0300, 0x0356, 0x03ab, 0x0400, 0x0456, 0x04ab, 0x0500, 0x0556, 0x05ab, 0x0600, 0x0656, 0x06ab, 0x0700, 0x0756, 0x07ab, 0x0800, 0x0856, 0x08ab, 0x0900, 0x0956, 0x09ab, 0x0a00, 0x0a56, 0x0aab, 0x0b00, 0x0b56, 0x0bab, 0x0c00
	};
	private static final short stepTableSize = (short) stepTable.length;
	/**
	 * Replaces stepTable only while mode equals 0x05A5. It has the same layout: 0x4000 at index 0
	 * and ascending entries after it.
	 */
	private static final short[] altStepTable = {0x4000, 0x5A5, 0x5E8, 0x6A5, 0x6E8};
	private static final short altStepTableSize = (short) altStepTable.length;
	private static short[] activeTable = stepTable;
	private static short activeTableSize = stepTableSize;
	/**
	 * getRangeSteps reads only column 1, which falls from row to row when read as signed shorts
	 * (0xFFEA and below are negative), and both of its scans depend on that order.
	 */
	private static final short[][] rangeTable = {
			{0x0500,  (short) 0x0E00,  (short) 0x0E03,  (short) 0x0DFF},
			{0x0474,  (short) 0x0DAB,  (short) 0x0DAE,  (short) 0x0DA9},
			{0x03FC,  (short) 0x0D57,  (short) 0x0D5D,  (short) 0x0D56},
			{0x0384,  (short) 0x0D00,  (short) 0x0D01,  (short) 0x0CFA},
			{0x0320,  (short) 0x0CA9,  (short) 0x0CAA,  (short) 0x0C5E},
			{0x02D0,  (short) 0x0C56,  (short) 0x0C5D,  (short) 0x0C54},
			{0x0280,  (short) 0x0C00,  (short) 0x0C07,  (short) 0x0BFD},
			{0x023A,  (short) 0x0BAB,  (short) 0x0BB3,  (short) 0x0BA7},
			{0x01FE,  (short) 0x0B56,  (short) 0x0B61,  (short) 0x0B54},
			{0x01C2,  (short) 0x0B00,  (short) 0x0B06,  (short) 0x0AF7},
			{0x0190,  (short) 0x0AAB,  (short) 0x0AB1,  (short) 0x0A9F},
			{0x0168,  (short) 0x0A56,  (short) 0x0A64,  (short) 0x0A10},
			{0x0140,  (short) 0x0A00,  (short) 0x0A0F,  (short) 0x09F9},
			{0x0122,  (short) 0x09B0,  (short) 0x09C8,  (short) 0x09AF},
			{0x00FA,  (short) 0x0956,  (short) 0x095D,  (short) 0x0940},
			{0x00DC,  (short) 0x0900,  (short) 0x0901,  (short) 0x08E1},
			{0x00C8,  (short) 0x08AB,  (short) 0x08BD,  (short) 0x0899},
			{0x00B4,  (short) 0x0856,  (short) 0x0871,  (short) 0x084A},
			{0x00A0,  (short) 0x0800,  (short) 0x081E,  (short) 0x07F1},
			{0x008C,  (short) 0x07AB,  (short) 0x07BF,  (short) 0x078C},
			{0x0082,  (short) 0x0756,  (short) 0x078B,  (short) 0x0754},
			{0x006E,  (short) 0x0700,  (short) 0x0716,  (short) 0x06D5},
			{0x0064,  (short) 0x06AB,  (short) 0x06D4,  (short) 0x06A3},
			{0x005A,  (short) 0x0656,  (short) 0x065C,  (short) 0x0655},
			{0x0050,  (short) 0x0600,  (short) 0x0606,  (short) 0x05FE},
			{0x0047,  (short) 0x05AB,  (short) 0x05AF,  (short) 0x05A5},
			{0x003F,  (short) 0x0556,  (short) 0x0557,  (short) 0x054D},
			{0x0038,  (short) 0x0500,  (short) 0x0501,  (short) 0x04F5},
			{0x0032,  (short) 0x04AB,  (short) 0x04AF,  (short) 0x04A1},
			{0x002D,  (short) 0x0456,  (short) 0x0462,  (short) 0x0453},
			{0x0028,  (short) 0x0400,  (short) 0x040C,  (short) 0x03FB},
			{0x0023,  (short) 0x03AA,  (short) 0x03AB,  (short) 0x0398},
			{0x0020,  (short) 0x0356,  (short) 0x036B,  (short) 0x0355},
			{0x001C,  (short) 0x0300,  (short) 0x030A,  (short) 0x02F1},
			{0x0019,  (short) 0x02AB,  (short) 0x02B9,  (short) 0x029C},
			{0x0016,  (short) 0x0256,  (short) 0x025D,  (short) 0x023D},
			{0x0014,  (short) 0x0200,  (short) 0x0219,  (short) 0x01F5},
			{0x0012,  (short) 0x01AB,  (short) 0x01CE,  (short) 0x01A6},
			{0x0010,  (short) 0x0156,  (short) 0x017A,  (short) 0x014E},
			{0x000E,  (short) 0x0100,  (short) 0x011C,  (short) 0x00E9},
			{0x000C,  (short) 0x00AB,  (short) 0x00B0,  (short) 0x0074},
			{0x000B,  (short) 0x0056,  (short) 0x0073,  (short) 0x0032},
			{0x000A,  (short) 0x0000,  (short) 0x0031,  (short) 0xFFEA},
			{0x0009,  (short) 0xFFAB,  (short) 0xFFE9,  (short) 0xFF9A},
			{0x0008,  (short) 0xFF56,  (short) 0xFF99,  (short) 0xFF3F},
			{0x0007,  (short) 0xFF00,  (short) 0xFF3E,  (short) 0xFED9},
			{0x0006,  (short) 0xFEAB,  (short) 0xFED8,  (short) 0xFE61},
			{0x0005,  (short) 0xFE56,  (short) 0xFE60,  (short) 0xFE0D}
	};
	private static final short rangeTableSize = (short) rangeTable.length;
	
	// setMinLimitで設定された値
	private static short requestedValue = 0x0c00;
	// 現在、カメラに設定可能なシャッタースピード範囲
	private static short rangeLow = 0x0300;
	private static short rangeHigh = 0x0900;
	// 現在のモード
	private static short mode = 0x0600;
	// 現在のカメラの設定
	private static short currentValue = 0x0c00;
	// ユーザの最大選択可能値
	private static short maxLimit = 0x0c00;
	private static short maxSentinel = 0x7FFF;
	private static short minSentinel = 0x7FFF;
	private static short defaultLow = rangeLow;
	private static short defaultHigh = rangeHigh;
	
	/**
	 * StepValueから比較用の数値を算出する。
	 * @param value StepValue
	 * @return 0～999に丸めた値
	 */
	public static short calcStepValue(int value) {
		// The exponent is value / 2 / evScale: 0x0100 gives p = 0.5 and 0x0600 gives p = 3.
		double p = (double) value / 2 / evScale;
		int t;
		t = 3 + (int) (100 * Math.pow(2, p));
		// For 1000 and above the result keeps two significant digits and ends in zero: p = 4 gives
		// 1603, then 1633, then 160. Smaller results drop their last digit, so p = 0.5 gives 144,
		// then 14.
		if (t >= 1000) {
			t += 30;
			t = ((t / 100) * 10);
		} else {
			t = t / 10;
		}
		// From t = 9970 upward the first branch yields 1000 or more, which is cut to 999.
		return (short)((t > 999) ? 999 : ((t < 0) ? 0 : t));
	}

	/**
	 * レンジ全体を設定する関数
	 * @param
	 * low : 設定範囲の最小値
	 * high: 設定範囲の最大値
	 */
	public static void setRange(short low, short high){
		rangeLow = low;
		rangeHigh = high;
	}
	/**
	 * 設定範囲（rangeLow～rangeHigh）に含まれるシャッタースピードのStepValueリストを返す。
	 * @return StepValueの配列、該当なしの場合null
	 */
	public static short[] getRangeSteps() {
		int i;
		int st;
		int cnt;

		// Finds the first row at or below rangeHigh; with the default bounds 0x0300..0x0900 this
		// is the exact row 0x0900.
		for (i = 0; (i < rangeTable.length); i++) {
			if (rangeTable[i][1] <= rangeHigh) {
				break;
			}
		}
		st = i;
		// If no row equals rangeHigh, the scan steps back one row so the list begins with the
		// nearest value above it.
		if (rangeTable[st][1] < rangeHigh) {
			if (st > 0) {
				st--;
			}
		}
		cnt = 0;
		// Counts consecutive rows down to rangeLow and leaves i one past the last counted row. The
		// default bounds give 19 rows, 0x0900 through 0x0300.
		for (i = st; (i < rangeTable.length); i++) {
			if (rangeTable[i][1] >= rangeLow) {
				cnt++;
			} else {
				break;
			}
		}
		// A range that covers one row or none is widened by the next row, unless that row is the
		// table's last.
		if (cnt <= 1 && i < rangeTable.length - 1) {
			cnt++;
		}
		
		if (cnt != 0) {
			short[] rt;

			// Compares rounded values, so a lower bound that rounds like the last counted row is
			// not added again. With the defaults both are 0x0300 and the result holds 19 entries.
			int curTblVal = calcStepValue(rangeTable[i - 1][1]);
			int thisTblVal = calcStepValue(rangeLow);

			if (curTblVal == thisTblVal) {
				rt = new short[cnt];
			} else {
				rt = new short[cnt + 1];
			}

			for (i = 0; (i < cnt); i++) {
				rt[i] = rangeTable[st + i][1];
			}
			// 範囲下限の数値がテーブル末尾より小さい場合は下限値を末尾に追加する
			if (curTblVal > thisTblVal) {
				rt[i] = rangeLow;
			}
			return rt;
		}
		return null;
	}
	
	/**
	 * mode～currentValueのシャッタースピードリストを返す。
	 * @return シャッタースピードリスト、該当なしの場合null
	 * @param isAuto AUTOを含むか否か
	 */
	public static short[] getSteps(boolean isAuto) {
		int i;
		int st;
		int cnt;
		
		// Stops at the first entry at or above mode; the default mode 0x0600 lands on 0x0600. If
		// every entry is below mode, the count stays 0 and the result is null.
		for (i = 1; i < activeTableSize; i++) {
			if (activeTable[i] < mode) {
				continue;
			}
			break;
		}

		st = i;
		cnt = 0;
		// Takes entries up to currentValue. Mode 0x0600 with currentValue 0x0c00 gives 19 entries,
		// 0x0600 through 0x0c00.
		for (i = st; i < activeTableSize; ) {
			if (activeTable[i] <= currentValue) {
				cnt++;
				i++;
				continue;
			}
			break;
		}

		if (cnt != 0) {
			short[] rt;

			// Puts 0x4000 first, so the example above returns 20 entries.
			if (isAuto) {
				rt = new short[cnt + 1];
				rt[0] = 0x4000;
				for (i = 0; (i < cnt); i++) {
					rt[i + 1] = activeTable[st + i];
				}
			} else {
				rt = new short[cnt];
				for (i = 0; (i < cnt); i++) {
					rt[i] = activeTable[st + i];
				}
			}
			return rt;
		}
		return null;
	}
	
	/**
	 * StepValue（数値）からvalueTableの値を取得する。
	 * @param value: stepValue
	 * @return
	 * 	valueTable上の対応する値
	 */
	public static int lookupValue(int value) {
		// Rounds the magnitude to thirds of evScale and then restores the sign, so rounding is
		// symmetric: 256 gives (30 + 5) / 10 = 3 and -256 gives -3, while 86 gives (10 + 5) / 10 =
		// 1.
		int v = (value < 0 ? -value : value);
		int i;
		v = ((( v * 30 / evScale) + 5) / 10);
		// The count is an offset from minPos, so 256 selects valueTable[minPos + 3]. The index is
		// clamped to 0..maxPos - 1.
		i = (value < 0 ? -v : v) + minPos;
		i = (i < 0 ? 0 : ((i > maxPos - 1) ? maxPos - 1 : i));
		return valueTable[i];
	}
	
	/**
	 * シャッターの最大値を設定する。
	 * @param limitValue: StepValue
	 * @return
	 * 	マージされた最終値が変更された場合：true
	 */
	public static boolean setMaxLimit(short limitValue) {
		boolean rt = false;

		// With requestedValue 0x0c00, setMaxLimit(0x0900) makes currentValue 0x0900, and a later
		// setMaxLimit(0x0c00) restores 0x0c00.
		maxLimit = limitValue;
		if (requestedValue <= maxLimit) {
			limitValue = requestedValue;
		}
		// Reports false when the call leaves currentValue unchanged.
		if (currentValue != limitValue) {
			currentValue = limitValue;
			rt = true;
		}
		return rt;
	}
	
	/**
	 * 要求値を設定する。最大値を超える場合は最大値に丸める。
	 * @param limitValue: StepValue
	 * @return
	 * 	マージされた最終値が変更された場合：true
	 */
	public static boolean setMinLimit(short limitValue) {
		boolean rt = false;

		// Stored unclamped, so that raising maxLimit later lets setMaxLimit return to this value.
		requestedValue = limitValue;
		if (limitValue > maxLimit) {
			limitValue = maxLimit;
		}
		if (currentValue != limitValue) {
			currentValue = limitValue;
			rt = true;
		}
		return rt;
	}
	
	/**
	 * シャッターモード値を設定する。
	 * @param rawMode: モード値（0x4000は-0x0600として扱う）
	 * @return
	 * 	指定されたモードのテーブル変更があった場合：true
	 */
	public static boolean setMode(short rawMode) {
		boolean rt = false;
		// After the mapping, mode is below every stepTable entry from index 1 on, so getSteps
		// starts at index 1.
		short tempMode = (short) rawMode == 0x4000 ? (short)0xFa00 : rawMode;
		if (mode != tempMode) {
			mode = tempMode;
			// Every mode except 0x05A5 selects stepTable, including values that are not in it.
			if (mode == 0x05A5) {
				activeTable = altStepTable;
				activeTableSize = altStepTableSize;
			} else {
				activeTable = stepTable;
				activeTableSize = stepTableSize;
			}
			rt = true;
		}
		return rt;
	}
}
