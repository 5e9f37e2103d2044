package jp.co.zennolor.lumix_link.activity.smartop;

/**
 * Where an edge snap of FlicableSurfaceView moves the picture, as filled in by computeTarget: the
 * picture's current edge or corner after pan, the view position it should reach, the gap on each
 * axis, and each axis's share of the whole gap.
 */
final class ZoomTarget {
	final FlicableSurfaceView view;
	float targetX;
	float targetY;
	float currentX;
	float currentY;
	float xDistance;
	float yDistance;
	float xRatio;
	float yRatio;

	ZoomTarget(FlicableSurfaceView view, byte unused) {
		this.view = view;
	}
}
