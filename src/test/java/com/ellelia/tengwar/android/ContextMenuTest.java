/*
 * Drives the transcription's long-press menu in a Robolectric activity. Each test types a phrase,
 * waits out the one-second delay before it is transcribed, then long-presses the transcribed view
 * and clicks a dialog item. The checks cover the menu's three items, the share intent's text and
 * image, writing the image to the media store with its success and failure toasts, and the
 * share-to item whose target app may be absent.
 */
package com.ellelia.tengwar.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Adapter;

import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Uses Robolectric's native graphics so that drawing the transcription into an image works as on a
 * device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContextMenuTest {

	/** The media store's URI of the first image inserted. */
	private static final Uri SAVED = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");

	/**
	 * JUnit makes a new instance for each test, so every test gets a freshly created, started and
	 * resumed activity.
	 */
	private final TengwarTranscriberActivity activity =
			Robolectric.buildActivity(TengwarTranscriberActivity.class).setup().get();

	@Before
	public void typeText() {
		((EditText) activity.findViewById(R.id.textToTranscribe)).setText("the ship");
		// Transcription runs only after a one-second pause in typing, so the main looper is
		// advanced by that much before any test long-presses.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Long-presses the transcription and returns the context menu that shows. */
	private AlertDialog longPress() {
		// performLongClick returns true only when a listener consumed the press, so this fails if
		// no menu handler is attached.
		assertTrue(activity.findViewById(R.id.transcribedText).performLongClick());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Item positions are 0 share, 1 save and 2 share-to, as longPressShowsTranscriptionMenu
	 * checks; idling afterwards runs work the click posted to the main thread.
	 */
	private void pick(int which) {
		shadowOf(longPress()).clickOnItem(which);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void longPressShowsTranscriptionMenu() {
		AlertDialog menu = longPress();
		assertEquals("Transcription", shadowOf(menu).getTitle());
		Adapter items = shadowOf(menu).getAdapter();
		assertEquals(3, items.getCount());
		assertEquals("Share transcribed text", ((MenuItem) items.getItem(0)).getTitle());
		assertEquals("Save transcribed text", ((MenuItem) items.getItem(1)).getTitle());
		assertEquals("Share to G+", ((MenuItem) items.getItem(2)).getTitle());
	}

	@Test
	public void shareSendsTextAndImage() {
		pick(0);
		Intent send = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals("Tengwar Transcription", send.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		assertTrue(body, body.startsWith("Source: the ship \nTranscription: 3`V d`Bq \n"));
		// The image stream is SAVED, so sharing writes the image to the media store before sending
		// it.
		assertEquals(SAVED, send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void saveWritesImageAndShowsDebugDialog() {
		pick(1);
		assertEquals("Wrote to storage.", ShadowToast.getTextOfLatestToast());
		DebugTranscribedImageDialog dialog = (DebugTranscribedImageDialog)
				activity.getSupportFragmentManager().findFragmentByTag("transcriptionDebug");
		assertTrue(dialog.getDialog().isShowing());
		// The debug dialog receives the stored image's URI as its contentUri argument.
		assertEquals(SAVED.toString(), dialog.getArguments().getString("contentUri"));
	}

	@Test
	public void refusedSaveSaysUnable() {
		// the store refuses the image when it is written
		shadowOf(activity.getContentResolver()).registerOutputStream(SAVED, new OutputStream() {
			@Override
			public void write(int b) {
			}

			@Override
			public void close() throws IOException {
				// Failing on close lets every write seem to succeed; the activity must still
				// report the save as failed and open no debug dialog.
				throw new IOException("storage full");
			}
		});
		pick(1);
		assertEquals("Unable to save transcribed image", ShadowToast.getTextOfLatestToast());
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("transcriptionDebug"));
	}

	@Test
	public void shareToGooglePlus() {
		pick(2);
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.google.android.apps.plus", share.getPackage());
		assertEquals("image/jpeg", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("\nthe ship\n"));
		assertEquals(SAVED, share.getParcelableExtra(Intent.EXTRA_STREAM));

		// where the app is not installed
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// checkActivities(true) makes Robolectric throw ActivityNotFoundException when nothing
		// resolves a started intent, so this second pick reaches the activity's not-found toast.
		pick(2);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Google+ Android app not found."));
	}
}
