package jp.co.zennolor.lumix_link.activity.host;

import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Reads a window's views as the user sees them: the views of a kind, a labelled one, the texts shown. */
public final class Views {
	private Views() {
	}

	/** The views of a type under the view (itself included), in layout order. */
	public static <T extends View> List<T> all(View view, Class<T> type) {
		List<T> found = new ArrayList<T>();
		collect(view, type, found);
		return found;
	}

	private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
	}

	/** The first view of a type under the view, or null. */
	public static <T extends View> T find(View view, Class<T> type) {
		List<T> found = all(view, type);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The first view of a type under the view that shows this text, or null. */
	public static <T extends TextView> T find(View view, Class<T> type, String text) {
		for (T each : all(view, type)) {
			if (text.contentEquals(each.getText())) {
				return each;
			}
		}
		return null;
	}

	/** Whether a text view under the view shows this text. */
	public static boolean hasText(View view, String text) {
		return find(view, TextView.class, text) != null;
	}

	/** Whether the dialog is showing and shows this text. */
	public static boolean showsText(Dialog dialog, String text) {
		return dialog != null && dialog.isShowing() && hasText(dialog.getWindow().getDecorView(), text);
	}

	/** The texts the text views under the view show, in layout order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		for (TextView each : all(view, TextView.class)) {
			texts.add(each.getText().toString());
		}
		return texts;
	}

	/** The buttons the window shows: its clickable image and text views. */
	public static List<View> buttons(View window) {
		List<View> buttons = new ArrayList<View>();
		for (View each : all(window, View.class)) {
			if (each.isShown() && each.isClickable() && (each instanceof ImageView || each instanceof TextView)) {
				buttons.add(each);
			}
		}
		return buttons;
	}

	/**
	 * Of these views of the window, the ones a user can't see: not shown, too small to make out, not inside the
	 * window, or under a button drawn after them.
	 */
	public static List<String> hidden(View window, List<? extends View> views) {
		List<View> order = all(window, View.class);
		Rect frame = onScreen(window);
		List<String> faults = new ArrayList<String>();
		for (View view : views) {
			Rect place = onScreen(view);
			if (!view.isShown() || place.width() < 16 || place.height() < 16 || !frame.contains(place)) {
				faults.add(name(view) + " at " + place.toShortString() + " not shown in " + frame.toShortString());
			}
			for (View button : buttons(window)) {
				if (order.indexOf(button) > order.indexOf(view) && !within(button, view) && Rect.intersects(place, onScreen(button))
						&& (button.getBackground() != null || button instanceof TextView && ((TextView) button).length() > 0
								|| button instanceof ImageView && ((ImageView) button).getDrawable() != null)) {
					faults.add(name(view) + " at " + place.toShortString() + " under " + name(button) + " at "
							+ onScreen(button).toShortString());
				}
			}
		}
		return faults;
	}

	private static Rect onScreen(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
	}

	private static boolean within(View view, View group) {
		return view.getParent() == group || view.getParent() instanceof View && within((View) view.getParent(), group);
	}

	private static String name(View view) {
		return view instanceof TextView ? "'" + ((TextView) view).getText() + "'" : view.getClass().getSimpleName();
	}
}
