package jp.co.zennolor.lumix_link.activity.smartop;

import java.util.LinkedList;
import java.util.List;

public final class RecyclableViewState {

	public static List pool = new LinkedList();
	public int primaryIndex;
	public int secondaryIndex;
	public int tertiaryIndex;
	public int offsetX;
	public int offsetY;
	public float pivotX;
	public float pivotY;
	public float scaleX;
	public float scaleY;
	public float translateX;
	public float translateY;
	public Object payload;

	/**
	 * Reuses a pooled instance when one is available. A reused instance holds the values set by
	 * recycle.
	 */
	public static RecyclableViewState obtain() {
		RecyclableViewState result = null;
		synchronized (pool) {
			if (!pool.isEmpty())
				result = (RecyclableViewState) pool.remove(0);
			else
				result = new RecyclableViewState();
		}
		return result;
	}

	/**
	 * Resets fields and returns this instance to the pool. pivotX and pivotY are not reset. Do not
	 * use the instance after calling this.
	 */
	public final void recycle() {
		synchronized (pool) {
			this.offsetX = 0;
			this.offsetY = 0;
			this.scaleX = 1.0f;
			this.scaleY = 1.0f;
			this.translateX = 0.0f;
			this.translateY = 0.0f;
			this.primaryIndex = -1;
			this.secondaryIndex = -1;
			this.tertiaryIndex = -1;
			this.payload = null;
			pool.add(this);
		}
	}

}
