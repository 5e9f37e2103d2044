/*
 * The counter is incremented before it is read, so the first instance gets 2 and the next gets 3.
 */
package jp.co.zennolor.lumix_link.activity.widget;

// A sequential ID generator
public final class SequenceId {
	private static int counter = 1;
	private int id;
	public SequenceId() {
		counter++;
		id = counter;
	}
	public final int getId() {
		return id;
	}
}
