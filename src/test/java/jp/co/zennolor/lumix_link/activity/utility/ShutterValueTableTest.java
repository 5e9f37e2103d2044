/*
 * Checks ShutterValueTable.lookupValue, which maps a step value at 256 per stop onto a table
 * position. Some results are compared with the table's named constants and some with raw values.
 */
package jp.co.zennolor.lumix_link.activity.utility;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** lookupValue turns a camera step value (256 per stop) into the shutter speed it shows. */
public class ShutterValueTableTest {
	@Test
	public void stepZeroIsOneSecondAndEachThirdStopMovesOnePosition() {
		assertEquals(ShutterValueTable.offset10, ShutterValueTable.lookupValue(0));
		// 0x0056 is 86, about a third of 256, so plus or minus 86 moves one position away from
		// step zero.
		assertEquals(ShutterValueTable.offset13, ShutterValueTable.lookupValue(-0x0056));
		assertEquals(13, ShutterValueTable.lookupValue(0x0056));
		// 0x0C00 is 3072, twelve whole stops above step zero.
		assertEquals(40000, ShutterValueTable.lookupValue(0x0C00));
		assertEquals(ShutterValueTable.offset500, ShutterValueTable.lookupValue(-0x05AA));
	}

	@Test
	public void valuesBeyondTheTableStopAtItsEnds() {
		// Steps past the positive end return the end entry 200000. Steps past the negative end
		// return unsetCode, not the last entry.
		assertEquals(200000, ShutterValueTable.lookupValue(0x7000));
		assertEquals(ShutterValueTable.unsetCode, ShutterValueTable.lookupValue(-0x0600));
		assertEquals(ShutterValueTable.unsetCode, ShutterValueTable.lookupValue(-0x7000));
	}
}
