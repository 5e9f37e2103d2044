package jp.co.zennolor.lumix_link.activity.smartop;

import java.util.LinkedList;
import java.util.List;

public final class RecyclableViewState {

	public static List pool = new LinkedList();
	public int action;
	public int option;
	public int distance;
	public int x;
	public int y;
	public float focusX;
	public float focusY;
	public float scaleX;
	public float scaleY;
	public float velocityX;
	public float velocityY;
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
	 * Resets fields and returns this instance to the pool. focusX and focusY are not reset. Do not
	 * use the instance after calling this.
	 */
	public final void recycle() {
		synchronized (pool) {
			this.x = 0;
			this.y = 0;
			this.scaleX = 1.0f;
			this.scaleY = 1.0f;
			this.velocityX = 0.0f;
			this.velocityY = 0.0f;
			this.action = -1;
			this.option = -1;
			this.distance = -1;
			this.payload = null;
			pool.add(this);
		}
	}

}
