/*
 * Shared helpers for the Relatable views. Each method takes a RelativeLayout.LayoutParams owned by
 * a view and adds rules or margins to it in place, choosing the rule by a small integer verb. An
 * unknown verb only logs a debug message and leaves the params unchanged. assignId gives each view
 * an ID, which the alignment rules need in order to refer to it.
 */
package jp.co.zennolor.lumix_link.activity.widget;

import android.view.View;
import android.widget.RelativeLayout;

import jp.co.zennolor.lumix_link.activity.utility.DebugLog;

final class RelatableHelper {

	/**
	 * Each call builds a new SequenceId and uses its id; the rules below point at other views
	 * through getId().
	 */
	public static void assignId(View view) {
		view.setId((new SequenceId()).getId());
	}

	/**
	 * Parent-relative verbs: 8 centres horizontally, 9 centres vertically, 10 is right, 11 left,
	 * 12 top and 13 bottom. Rules already added stay in place.
	 */
	public static void setPosition(RelativeLayout.LayoutParams params, int verb) {
		if (verb == 8) {
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		} else if (verb == 9) {
			params.addRule(RelativeLayout.CENTER_VERTICAL);
		} else if (verb == 13) {
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		} else if (verb == 12) {
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		} else if (verb == 10) {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		} else if (verb == 11) {
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		} else {
			DebugLog.debug("RelativeLayoutable", "setPosition Verb is out of range");
		}
	}

	// Mutates the provided layout parameters
	public static void setMargin(RelativeLayout.LayoutParams params, int edge, int amount) {
		// Edges run clockwise from the top: 0 top, 1 right, 2 bottom, 3 left.
		if (edge == 0) {
			params.topMargin = amount;
		} else if (edge == 1) {
			params.rightMargin = amount;
		} else if (edge == 2) {
			params.bottomMargin = amount;
		} else if (edge == 3) {
			params.leftMargin = amount;
		} else {
			DebugLog.debug("RelativeLayoutable", "setMargin verb is out of range");
		}
	}

	// Mutates the provided layout parameters
	public static void setAlign(RelativeLayout.LayoutParams params, int verb, View alignToView) {
		// Same clockwise edge order as setMargin: each verb lines that edge up with the target's
		// edge.
		if (verb == 0) {
			params.addRule(RelativeLayout.ALIGN_TOP, alignToView.getId());
		} else if (verb == 1) {
			params.addRule(RelativeLayout.ALIGN_RIGHT, alignToView.getId());
		} else if (verb == 2) {
			params.addRule(RelativeLayout.ALIGN_BOTTOM, alignToView.getId());
		} else if (verb == 3) {
			params.addRule(RelativeLayout.ALIGN_LEFT, alignToView.getId());
		} else {
			DebugLog.debug("RelativeLayoutable", "setAlign: Verb is out of range");
		}
	}

	// Mutates the provided layout parameters
	public static void setPositionWithMargin(RelativeLayout.LayoutParams params, int verb, View alignToView, int amount) {
		// Verbs 0 to 3 place the view above, right of, below or left of the target, with the
		// margin on the facing side. They also line up the target's left edge (0, 2) or top edge
		// (1, 3). Verbs 4 to 7 place it without that alignment: 4 above, 5 below, 6 left of, 7
		// right of. DrumPicker.alignView passes 7.
		if (verb == 0) {
			params.addRule(RelativeLayout.ABOVE, alignToView.getId());
			params.bottomMargin = amount;
			params.addRule(RelativeLayout.ALIGN_LEFT, alignToView.getId());
		} else if (verb == 1) {
			params.addRule(RelativeLayout.RIGHT_OF, alignToView.getId());
			params.leftMargin = amount;
			params.addRule(RelativeLayout.ALIGN_TOP, alignToView.getId());
		} else if (verb == 2) {
			params.addRule(RelativeLayout.BELOW, alignToView.getId());
			params.topMargin = amount;
			params.addRule(RelativeLayout.ALIGN_LEFT, alignToView.getId());
		} else if (verb == 3) {
			params.addRule(RelativeLayout.LEFT_OF, alignToView.getId());
			params.rightMargin = amount;
			params.addRule(RelativeLayout.ALIGN_TOP, alignToView.getId());
		} else if (verb == 4) {
			params.addRule(RelativeLayout.ABOVE, alignToView.getId());
			params.bottomMargin = amount;
		} else if (verb == 5) {
			params.addRule(RelativeLayout.BELOW, alignToView.getId());
			params.topMargin = amount;
		} else if (verb == 7) {
			params.addRule(RelativeLayout.RIGHT_OF, alignToView.getId());
			params.leftMargin = amount;
		} else if (verb == 6) {
			params.addRule(RelativeLayout.LEFT_OF, alignToView.getId());
			params.rightMargin = amount;
		} else {
			DebugLog.debug("RelativeLayoutable", "setPosition : Verb is out of range");
		}
	}

}
