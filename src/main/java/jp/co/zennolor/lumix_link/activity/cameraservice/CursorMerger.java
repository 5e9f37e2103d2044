package jp.co.zennolor.lumix_link.activity.cameraservice;

import android.database.AbstractCursor;
import android.database.Cursor;

/**
 * Shows several cursors, each sorted ascending on the same numeric column, as one cursor sorted
 * on that column. On equal values the earlier cursor comes first. Null cursors are skipped. All
 * cursors must have the same columns; closing this closes them all.
 */
final class CursorMerger extends AbstractCursor {

	private final Cursor[] cursors;

	/**
	 * Cursor index of each merged row.
	 */
	private final int[] rowCursor;

	/**
	 * Row of that cursor for each merged row.
	 */
	private final int[] rowPosition;

	private Cursor current = null;

	CursorMerger(Cursor[] cursors, String sortColumn) {
		this.cursors = cursors;
		int total = 0;
		for (Cursor c : cursors) {
			if (c != null) {
				total += c.getCount();
			}
		}
		rowCursor = new int[total];
		rowPosition = new int[total];

		int[] next = new int[cursors.length];
		int[] column = new int[cursors.length];
		for (int i = 0; i < cursors.length; i++) {
			if (cursors[i] != null) {
				column[i] = cursors[i].getColumnIndexOrThrow(sortColumn);
			}
		}
		for (int row = 0; row < total; row++) {
			int best = -1;
			long bestValue = 0;
			for (int i = 0; i < cursors.length; i++) {
				Cursor c = cursors[i];
				if (c == null || next[i] >= c.getCount()) {
					continue;
				}
				c.moveToPosition(next[i]);
				long value = c.getLong(column[i]);
				if (best < 0 || value < bestValue) {
					best = i;
					bestValue = value;
				}
			}
			rowCursor[row] = best;
			rowPosition[row] = next[best]++;
		}
	}

	@Override
	public final int getCount() {
		return rowCursor.length;
	}

	@Override
	public final boolean onMove(int oldPosition, int newPosition) {
		current = cursors[rowCursor[newPosition]];
		return current.moveToPosition(rowPosition[newPosition]);
	}

	@Override
	public final String[] getColumnNames() {
		for (Cursor c : cursors) {
			if (c != null) {
				return c.getColumnNames();
			}
		}
		return new String[0];
	}

	@Override
	public final String getString(int column) {
		return current.getString(column);
	}

	@Override
	public final short getShort(int column) {
		return current.getShort(column);
	}

	@Override
	public final int getInt(int column) {
		return current.getInt(column);
	}

	@Override
	public final long getLong(int column) {
		return current.getLong(column);
	}

	@Override
	public final float getFloat(int column) {
		return current.getFloat(column);
	}

	@Override
	public final double getDouble(int column) {
		return current.getDouble(column);
	}

	@Override
	public final boolean isNull(int column) {
		return current.isNull(column);
	}

	@Override
	public final void close() {
		super.close();
		for (Cursor c : cursors) {
			if (c != null) {
				c.close();
			}
		}
	}
}
