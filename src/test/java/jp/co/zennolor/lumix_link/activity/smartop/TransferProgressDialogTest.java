/*
 * Drives TransferProgressDialog through its listener methods, using a recording callback and a
 * proxy session, then checks which callback events arrive and whether the dialog is still showing.
 * Each test builds the dialog, sets the callback and calls show() before it feeds in onError or
 * onStatus, because show() is where the dialog registers with the session. The proxy keeps every
 * addProgressListener argument in listeners. Index 0 is the dialog's own registration, and the
 * tests expect index 1 to be the null the dialog passes when it lets go of the session.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import jp.co.zennolor.lumix_link.activity.cameraservice.ContentItem;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateRemote;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The progress dialog behind copy (mode 1), delete (mode 0) and upload: which outcome reaches the
 * job's callback, when the dialog closes, and when it lets go of the cloud session.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferProgressDialogTest {
	/**
	 * Each callback event is stored as one string, so a test can check both the order and the
	 * content of what the dialog reported.
	 */
	private final List<String> events = new ArrayList<String>();
	private final List<Object> listeners = new ArrayList<Object>();
	private Activity activity;
	private PicmateRemote session;

	/**
	 * Records an item as its path, a finish as "finished" and a failure as "failed " followed by
	 * the code, so the code can be compared exactly as the dialog passed it.
	 */
	private final TransferListener callback = new TransferListener() {
		@Override
		public void onItemLoaded(ContentItem item) {
			events.add("item " + item.getPath());
		}

		@Override
		public void onFinished() {
			events.add("finished");
		}

		@Override
		public void onFailed(int failedCode) {
			events.add("failed " + failedCode);
		}
	};

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The proxy returns Boolean.FALSE from methods declared to return boolean and null from
		// all others, and records the single argument of each addProgressListener call.
		session = (PicmateRemote) Proxy.newProxyInstance(PicmateRemote.class.getClassLoader(),
				new Class[] { PicmateRemote.class }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						if (method.getName().equals("addProgressListener")) {
							listeners.add(args[0]);
						}
						return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
					}
				});
	}

	@Test
	public void uploadReportsEachSentItemAndClosesAfterTheLast() {
		TransferProgressDialog dialog = new TransferProgressDialog(activity, 2, 2, session);
		dialog.setCallback(callback);
		dialog.show();
		// show() registered the dialog itself as the session's listener.
		assertSame(dialog, listeners.get(0));

		// With two of two items to send, an error code of 0 after the first send leaves the dialog
		// open and adds one callback event.
		dialog.onError(0);
		assertTrue(dialog.isShowing());
		assertEquals(2, dialog.currentIndex);

		dialog.onError(0);
		assertFalse(dialog.isShowing());
		assertEquals(2, events.size());
		// Once the last send is reported, the dialog closes and hands null to addProgressListener,
		// which releases the session.
		assertEquals(null, listeners.get(1));
	}

	@Test
	public void uploadFailureHandsOnTheCodeAndCloses() {
		TransferProgressDialog dialog = new TransferProgressDialog(activity, 3, 3, session);
		dialog.setCallback(callback);
		dialog.show();

		// A nonzero code goes to onFailed unchanged, and the dialog both closes and releases the
		// session.
		dialog.onError(-2147024892);
		assertEquals("failed -2147024892", events.get(0));
		assertFalse(dialog.isShowing());
		assertEquals(null, listeners.get(1));
	}

	@Test
	public void cameraStatusEndsCopyAndDeleteByTheirOwnCodes() {
		TransferProgressDialog copy = new TransferProgressDialog(activity, 2, 2, session);
		copy.setMode(1);
		copy.setCallback(callback);
		copy.show();
		ContentItem item = ContentItem.obtain();
		item.setPath("P1000001.JPG");
		// In copy mode this status, with an item, reports the item. The check runs only after
		// idleMainLooper, so the report may be posted to the main thread rather than made
		// directly.
		copy.onStatus(268435497, item, 0, 0);
		// The delete codes mean nothing to a copy.
		copy.onStatus(31, null, 0, 0);
		ShadowLooper.idleMainLooper();
		assertEquals("item P1000001.JPG", events.get(0));
		assertEquals(1, events.size());
		// Status 43 ends a copy, and its last argument becomes the failure code.
		copy.onStatus(43, null, 0, -2147155816);
		assertEquals("failed -2147155816", events.get(1));
		assertFalse(copy.isShowing());

		TransferProgressDialog delete = new TransferProgressDialog(activity, 1, 1, session);
		delete.setMode(0);
		delete.setCallback(callback);
		delete.show();
		// In delete mode, status 42 leaves the dialog up and status 31 finishes it and closes it.
		delete.onStatus(42, null, 0, 0);
		assertTrue(delete.isShowing());
		delete.onStatus(31, null, 0, 0);
		assertEquals("finished", events.get(2));
		assertFalse(delete.isShowing());
	}
}
