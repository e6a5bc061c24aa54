/*
 * Checks the transcriber at start-up: its default mode and font label, and that typed text is
 * transcribed only after a one-second pause, with blank input shown as the empty string resource.
 */
package com.ellelia.tengwar.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TengwarTranscriberActivityTest {

	private TengwarTranscriberActivity start() {
		return Robolectric.buildActivity(TengwarTranscriberActivity.class).setup().get();
	}

	@Test
	public void startShowsDefaultModeAndFont() {
		TengwarTranscriberActivity activity = start();
		TextView label = (TextView) activity.findViewById(R.id.label_mode_font_status);
		assertEquals("Mode: English, Font: Tengwar Annatar", label.getText().toString());
	}

	@Test
	public void typedTextIsTranscribedAfterTheDebounce() {
		TengwarTranscriberActivity activity = start();
		EditText source = (EditText) activity.findViewById(R.id.textToTranscribe);
		TextView transcribed = (TextView) activity.findViewById(R.id.transcribedText);
		source.setText("the ship");
		// At 999 ms nothing is transcribed yet; one more millisecond reaches the one-second delay
		// and the transcription appears.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
		assertEquals("", transcribed.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals("3`V d`Bq ", transcribed.getText().toString());

		// Input of spaces only gives the R.string.empty text rather than a transcription of
		// blanks.
		source.setText("   ");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(activity.getString(R.string.empty), transcribed.getText().toString());
	}
}
