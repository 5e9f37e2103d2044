package jp.co.zennolor.lumix_link.activity.widget;

import android.view.animation.AnimationUtils;

/**
 * Computes a scroll offset over time as a chain of segments: a fling under constant deceleration,
 * a spring heading out to the overscroll limit, and a sine swing about a bound. A start method
 * sets origin, target, velocity, startTime and duration. The caller then polls
 * computeScrollOffset, which writes position until the segment's time runs out, and advance chains
 * the next segment. friction is static and shared by every instance.
 */
final class ScrollAnimator
{
	// Angular speed of the spring motion used when bouncing at an edge.
	private static final float SPRING_ANGULAR_SPEED = 15.707964f;

	// Magnitude of the fling deceleration, shared by all instances.
	static float friction;

	//// Positioning.

	int position;

	//// Motion.

	long startTime;
	/**
	 * Length of the current segment in milliseconds, counted from startTime; once exceeded,
	 * computeScrollOffset returns false without moving position.
	 */
	int duration;

	/**
	 * 0 is the decelerating fling, 1 the spring heading out to the overscroll limit, 2 the sine
	 * swing about origin; advance switches on it to chain the next segment.
	 */
	int mode = 0;
	private int round;
	float deceleration;
	float currentVelocity;

	//// Spring.

	private float damping = 0.16f;

	final void setDamping(float damping)
	{
		this.damping = damping;
	}

	//// Setup.

	int velocity;
	int origin;
	int target;

	/**
	 * Cleared by the start and target setters; startSpringBack sets it and clears it only when a
	 * bounce is started.
	 */
	boolean finished = true;

	final void settle()
	{
		position = target;
		finished = true;
	}

	final void interpolate(float progress)
	{
		position = origin + Math.round((target - origin) * progress);
	}

	final void setTarget(int targetScrollOffset)
	{
		target = targetScrollOffset;
		finished = false;
	}

	final void startScroll(int startScrollOffset,
			int totalScrollDisplacement, int duration)
	{
		finished = false;
		origin = startScrollOffset;
		target = origin + totalScrollDisplacement;
		startTime = AnimationUtils.currentAnimationTimeMillis();
		this.duration = duration;
		deceleration = 0.0f;
		velocity = 0;
	}

	final void startFling(int startScrollOffset, int velocity,
			int lowerBound, int upperBound, int overscrollDistance)
	{
		mode = 0;
		round = overscrollDistance;
		finished = false;
		origin = startScrollOffset;
		startTime = AnimationUtils.currentAnimationTimeMillis();
		this.velocity = velocity;
		deceleration = signedDeceleration(velocity);
		// With friction 2000 and velocity 1000, deceleration is -2000, so duration is 500 ms and
		// target lies 1000000 / 4000 = 250 units past the start.
		duration = (int) (-1000.0f * velocity / deceleration);
		target = startScrollOffset
				- Math.round(velocity * velocity / (2.0f * deceleration));

		// A target past a bound is clamped, and duration becomes the earlier time at which the
		// path reaches that bound.
		if (target < lowerBound) {
			target = lowerBound;
			duration = solveTimeToStop(origin, target, this.velocity,
					deceleration);
		}

		if (target > upperBound) {
			target = upperBound;
			duration = solveTimeToStop(origin, target, this.velocity,
					deceleration);
		}

		if (startScrollOffset > upperBound) {
			if (startScrollOffset >= (upperBound + overscrollDistance)) {
				startSpringBack(upperBound + overscrollDistance, lowerBound,
						upperBound);
			} else if (velocity <= 0) {
				startSpringBack(startScrollOffset, lowerBound, upperBound);
			} else {
				final long timeOffset = AnimationUtils
						.currentAnimationTimeMillis();
				// Still moving outward past the bound: the angle is the spring time at which a
				// sine of this velocity sits at the current overshoot, and startTime is backdated
				// by it so the spring carries on from here.
				final double angle = Math.atan(SPRING_ANGULAR_SPEED
						* (startScrollOffset - upperBound) / velocity)
						/ SPRING_ANGULAR_SPEED;

				startTime = (long) (timeOffset - 1000.0 * angle);
				origin = upperBound;
				this.velocity = (int) (velocity / Math.cos(SPRING_ANGULAR_SPEED
						* angle));

				refineFlingEnd();
			}
		} else if (startScrollOffset < lowerBound) {
			if (startScrollOffset <= (lowerBound - overscrollDistance)) {
				startSpringBack(lowerBound - overscrollDistance, lowerBound,
						upperBound);
			} else if (velocity >= 0) {
				startSpringBack(startScrollOffset, lowerBound, upperBound);
			} else {
				final long timeOffset = AnimationUtils
						.currentAnimationTimeMillis();
				final double angle = Math.atan(SPRING_ANGULAR_SPEED
						* (startScrollOffset - lowerBound) / velocity)
						/ SPRING_ANGULAR_SPEED;

				startTime = (long) (timeOffset - 1000.0 * angle);
				origin = lowerBound;
				this.velocity = (int) (velocity / Math.cos(SPRING_ANGULAR_SPEED
						* angle));

				refineFlingEnd();
			}
		}
	}

	private static int solveTimeToStop(int origin, int stop, float velocity,
			float deceleration)
	{
		// Solves origin + v·t + d·t²/2 = stop for the earlier root; origin 0, stop 100, velocity
		// 1000, deceleration -2000 give about 112 ms, and a negative discriminant, where the stop
		// is never reached, gives 0.
		final float term = velocity * velocity - 2.0f * deceleration
				* (origin - stop);
		return term >= 0
				? (int) ((-velocity - (deceleration < 0.0f ? -(float) Math
						.sqrt(term) : (float) Math.sqrt(term)))
						* 1000.0f / deceleration)
				: 0;
	}

	final boolean startSpringBack(int origin, int lowerBound, int upperBound)
	{
		finished = true;
		this.origin = origin;
		velocity = 0;
		startTime = AnimationUtils.currentAnimationTimeMillis();
		duration = 0;

		if (origin < lowerBound) {
			startBounce(origin, lowerBound, false);
		} else if (origin > upperBound) {
			startBounce(origin, upperBound, true);
		}

		return !finished;
	}

	private void startBounce(int position, int limit, boolean arrivesFromRight)
	{
		finished = false;
		mode = 2;
		target = limit;
		origin = limit;
		duration = 200;
		// Backdating 100 ms puts the sine at 15.707964 × 0.1 ≈ 1.5708 radians, its peak, so the
		// swing begins at the full overshoot and reaches the limit by the 200 ms end.
		startTime -= 100;
		velocity = (int) ((arrivesFromRight ? 1.0 : -1.0)
				* (Math.abs(limit - position) * SPRING_ANGULAR_SPEED));
	}

	private static float signedDeceleration(int velocity)
	{
		return velocity > 0 ? -friction : friction;
	}

	final void extendDuration(int extend)
	{
		duration = (int) (AnimationUtils.currentAnimationTimeMillis() - startTime)
				+ extend;
		finished = false;
	}

	final void startSpringTo(int start, int edge, int overscrollDistance)
	{
		deceleration = signedDeceleration(velocity);

		final float timeToStop = currentVelocity / deceleration;
		final float timeToEdge = -(float) Math.sqrt((edge - start) * 2.0f
				/ deceleration + timeToStop * timeToStop);
		velocity = (int) (deceleration * timeToEdge);
		origin = edge;
		round = overscrollDistance;
		startTime = (long) (AnimationUtils.currentAnimationTimeMillis()
				- (timeToStop - timeToEdge) * 1000.0f);

		refineFlingEnd();
	}

	private void refineFlingEnd()
	{
		final float dampingValue = velocity / SPRING_ANGULAR_SPEED;
		// The amplitude velocity/ω chooses the segment: inside the overscroll distance, a full
		// out-and-back swing of 200 ms; otherwise a swing cut off at the limit. Amplitude 200 with
		// round 100 gives asin(0.5)/15.707964 ≈ 33 ms.
		if (Math.abs(dampingValue) < round) {
			mode = 2;
			target = origin;
			duration = 200;
		} else {
			mode = 1;
			final int offset = velocity > 0
					? round
					: -round;
			target = origin + offset;
			duration = (int) (Math.asin(offset / dampingValue) * 1000.0
					/ SPRING_ANGULAR_SPEED);
		}
	}

	final boolean advance()
	{
		switch (mode) {
		case 0:
			final int upperDuration = (int) (-1000.0f * velocity / deceleration);
			// A fling whose duration was not shortened by clamping ends here; a clamped one
			// reaches its bound with velocity left, which feeds the spring.
			if (duration >= upperDuration) {
				return false;
			}

			origin = target;
			velocity += deceleration * duration / 1000.0f;
			startTime += duration;
			refineFlingEnd();

			break;
		case 1:
			startTime += duration;
			startBounce(target, target
					- (velocity > 0
							? round
							: -round),
					velocity > 0 ? true : false);

			break;
		case 2:
			velocity *= damping;
			if (Math.abs(velocity) < Float.MAX_VALUE) {
				return false;
			}

			startTime += duration;
			break;
		}

		computeScrollOffset();
		return true;
	}

	final boolean computeScrollOffset()
	{
		final long timeElapsed = AnimationUtils.currentAnimationTimeMillis()
				- startTime;
		if (timeElapsed > duration) {
			return false;
		}

		double interpolation;
		final float seconds = timeElapsed / 1000.0f;
		if (mode == 0) {
			currentVelocity = velocity + deceleration * seconds;
			interpolation = velocity * seconds + deceleration * seconds
					* seconds / 2.0f;
		} else {
			final float t = seconds * SPRING_ANGULAR_SPEED;
			currentVelocity = velocity * (float) Math.cos(t);
			interpolation = (velocity / SPRING_ANGULAR_SPEED) * Math.sin(t);
		}

		position = origin + (int) interpolation;
		return true;
	}
}
