/*
 * A vertical ScrollView that settles on multiples of pageSize. When a touch ends without a fling,
 * or a scroll reaches the scroller's final Y, snapToNearest smooth-scrolls to the nearest page and
 * reports it. snapToPage and setOffsetAndPage instead set a pending snap that onDraw carries out
 * on the next draw. setPageRange clamps the current page, and onScrollChanged pulls scrolling back
 * inside the page bounds.
 */
package jp.co.zennolor.lumix_link.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.ScrollView;

public final class SnapScrollView extends ScrollView {
	private int pageSize = -1;
	private ScrollPositionSource scroller = null;
	private boolean flinging = false;
	private boolean scrollEnabled = true;
	private PageChangeListener listener = null;
	private boolean pendingSnap = false;
	private int targetY = 0;
	private int currentPage = 0;
	private int minPage;
	private int maxPage;

	/**
	 * While extraDivisor is 0, these two fields add nothing; setOffsetAndPage sets both.
	 */
	private int extraOffset = -1;
	private int extraDivisor;
	
	public SnapScrollView(Context context, int pageSize) {
		super(context);
		this.pageSize = pageSize;
		scroller = ScrollerFactory.create(this, context);
	}
	private void scrollToY(int newPage, boolean delayed) {
		targetY = pageSize * newPage;
		currentPage = newPage;
		if (!delayed) {
			scrollTo(0, targetY);
			if (listener != null) {
				listener.onPageChanged(targetY / pageSize);
			}
		} else {
			pendingSnap = true;
			invalidate();
		}
	}
	/**
	 * Rounds to the nearest page, with an exact half rounding down. With pageSize 100 and newY
	 * 260, the remainder 60 exceeds 50, so page 3 is chosen and delta is 40 plus extraScroll.
	 */
	private void snapToNearest(int newY) {
		int page = newY / pageSize;
		if ((newY % pageSize) > (pageSize / 2)) {
			page++;
		}
		int delta = (pageSize * page) - newY + extraScroll();
		smoothScrollBy(0, delta);
		if ((listener != null) && (currentPage != page)) {
			listener.onPageChanged(page);
		}
		currentPage = page;
	}
	/**
	 * The extra term: extraOffset * 50 / extraDivisor, or 0 while either is 0.
	 */
	private int extraScroll() {
		// Uses integer division: offset 3 and divisor 10 give 150 / 10 = 15 pixels.
		if ((extraOffset != 0) && (extraDivisor != 0)) {
			return (extraOffset * 50) / extraDivisor;
		}
		return 0;
	}
	public final void snapToPage(int newPage) {
		scrollToY(newPage, true);
	}
	public final void setPageRange(int max, int min) {
		if (max > 0) {
			maxPage = max;
		}
		if (min >= 0) {
			minPage = min;
		}
		if (((minPage >= 0) && (currentPage < minPage))
			|| ((maxPage > 0) && (currentPage > maxPage))) {
			// Out of range, the view jumps at once to whichever bound is nearer, and ties go to
			// minPage.
			if (Math.abs(currentPage - minPage) > Math.abs(currentPage - maxPage)) {
				scrollToY(maxPage, false);
			} else {
				scrollToY(minPage, false);
			}
		}
	}
	public final void setOffsetAndPage(int newPage, int divisor, int offset) {
		if ((extraOffset != offset) || (newPage != currentPage)) {
			extraDivisor = divisor;
			extraOffset = offset;
			scrollToY(newPage, true);
		}
	}
	public final void setPageListener(PageChangeListener pageChangeListener) {
		listener = pageChangeListener;
	}
	public final void setScrollEnabled(boolean enabled) {
		scrollEnabled = enabled;
	}

	@Override
	public final void fling(int velocityY) {
		super.fling(velocityY);
		flinging = true;
	}
	@Override
	protected final void onDraw(Canvas canvas) {
		if (pendingSnap) {
			pendingSnap = false;
			// The extra term is added only when the target is page 0.
			smoothScrollTo(0, (currentPage == 0) ? targetY + extraScroll() : targetY);
			if (listener != null) {
				listener.onPageChanged(targetY / pageSize);
			}
		}
		super.onDraw(canvas);
	}
	@Override
	protected final void onScrollChanged(int x, int y, int oldx, int oldy) {
		// Scrolling past a bound schedules a snap back to that bound and skips the usual handling.
		if ((minPage > 0) && (y < (pageSize * minPage))) {
			scrollToY(minPage, true);
		} else if ((maxPage > 0) && (y > (pageSize * maxPage))) {
			scrollToY(maxPage, true);
		} else {
			// Reaching the scroller's final Y marks the end of a fling or smooth scroll, so the
			// position is snapped there.
			if (scroller.getFinalY() == y) {
				flinging = false;
				snapToNearest(y);
			}
			super.onScrollChanged(x, y, oldx, oldy);
			
		}
	}
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		if (!scrollEnabled) {
			// touches are consumed without scrolling
		} else {
			result = super.onTouchEvent(event);
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					flinging = false;
					break;
				case MotionEvent.ACTION_UP:
					// A fling is snapped later, by onScrollChanged, when it reaches its final Y.
					if (!flinging) {
						snapToNearest(this.getScrollY());
					}
					break;
				default:
					break;
			}
		}
		return result;
	}
}
