/*
 * Exercises the transcriber activity's options menu and the screens it opens, under Robolectric.
 * Helpers build the options menu afresh and dispatch an item as the framework would, or click
 * through the list dialog an item opens after checking its title, size and preselected row. Tests
 * then read the transcription, the mode-and-font status label, text size, typeface and
 * backgrounds, or start the opened activities from the captured intents to check the mode viewer,
 * settings, help and about screens.
 */
package com.ellelia.tengwar.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OptionsMenuTest {

	/**
	 * The controller is kept so settingsTakeEffect can pause and resume this same activity.
	 */
	private final ActivityController<TengwarTranscriberActivity> controller =
			Robolectric.buildActivity(TengwarTranscriberActivity.class).setup();
	private final TengwarTranscriberActivity activity = controller.get();

	private TextView view(int id) {
		return (TextView) activity.findViewById(id);
	}

	private static String label(Activity shown) {
		return ((TextView) shown.findViewById(R.id.label_mode_font_status)).getText().toString();
	}

	/**
	 * Waits one second so the delayed transcription of the typed text has run.
	 */
	private void type(String text) {
		((EditText) view(R.id.textToTranscribe)).setText(text);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Picks the menu item, then item {@code which} of the dialog it opens, as a user would. */
	private AlertDialog pick(int menuItem, String title, int itemCount, int checked, int which) {
		click(activity, menuItem);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(dialog).getTitle());
		assertEquals(itemCount, shadowOf(dialog).getItems().length);
		// The preselected row shows the current choice; ListView.INVALID_POSITION means none is
		// checked, as for phrases.
		assertEquals(checked, dialog.getListView().getCheckedItemPosition());
		shadowOf(dialog).clickOnItem(which);
		// idle runs only work already due, not the one-second typing delay, so a change seen after
		// pick was made directly by the dialog's handler.
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	/** Picks an item of the options menu that the activity builds. */
	private static void click(Activity activity, int menuItem) {
		// A fresh RoboMenu is filled on each call, so the item is looked up from what
		// onCreateOptionsMenu adds now; an id it does not add makes findItem return null and the
		// title check fails.
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		MenuItem item = menu.findItem(menuItem);
		assertTrue(item.getTitle().length() > 0);
		// Dispatching through onMenuItemSelected with the options-panel feature reaches
		// onOptionsItemSelected as a real menu tap would.
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
	}

	private Intent startedBy(int menuItem, Class<?> activityClass) {
		click(activity, menuItem);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(activityClass.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void phraseFillsTextAndSwitchesModeFontAndSize() {
		// Eight phrases with none checked; choosing row 1 sets the text together with its own
		// mode, font and size.
		AlertDialog dialog = pick(R.id.menu_phrases, "Select a phrase", 8, ListView.INVALID_POSITION, 1);
		assertEquals("One Ring", shadowOf(dialog).getItems()[1]);
		assertTrue(view(R.id.textToTranscribe).getText().toString().startsWith("Ash nazg durbatul\u00FBk,"));
		assertTrue(view(R.id.transcribedText).getText().toString().startsWith("`Cd 5`Ckx 2`M7w`C1`Mj~Mz, "));
		assertEquals("Mode: Black Speech, Font: Tengwar Annatar Italic", label(activity));
		// Size 16 goes with seek-bar progress 8, and seekBarSetsTextSize has 28 for 20, so both
		// fit a size of progress plus 8.
		assertEquals(16f, view(R.id.transcribedText).getTextSize(), 0f);
		assertEquals(8, ((SeekBar) activity.findViewById(R.id.fontSizeSeekBar)).getProgress());
	}

	@Test
	public void modeChoiceRetranscribes() {
		type("the ship");
		// Five modes with row 1, English, checked; row 3 switches to Sindarin and the same words
		// are transcribed again at once.
		pick(R.id.menu_modes, "Select a mode", 5, 1, 3);
		assertEquals("3`V 89`Bq ", view(R.id.transcribedText).getText().toString());
		assertEquals("Mode: Sindarin, Font: Tengwar Annatar", label(activity));
	}

	@Test
	public void fontChoiceSetsTypeface() {
		type("the ship");
		Typeface annatar = view(R.id.transcribedText).getTypeface();
		// Five fonts with row 0, the default font, checked; row 4 gives Tengwar Sindarin.
		pick(R.id.menu_fonts, "Select a font", 5, 0, 4);
		assertNotEquals(annatar, view(R.id.transcribedText).getTypeface());
		assertEquals("Mode: English, Font: Tengwar Sindarin", label(activity));
	}

	@Test
	public void toggleSwitchesBetweenTengwarAndMonospace() {
		type("the ship");
		Typeface tengwar = view(R.id.transcribedText).getTypeface();
		// The toggle flips between monospace and the Tengwar typeface in use, restoring the exact
		// one it had.
		click(activity, R.id.menu_toggle);
		assertEquals(Typeface.MONOSPACE, view(R.id.transcribedText).getTypeface());
		click(activity, R.id.menu_toggle);
		assertEquals(tengwar, view(R.id.transcribedText).getTypeface());
	}

	@Test
	public void seekBarSetsTextSize() {
		((SeekBar) activity.findViewById(R.id.fontSizeSeekBar)).setProgress(20);
		assertEquals(28f, view(R.id.transcribedText).getTextSize(), 0f);
	}

	@Test
	public void modeViewerListsTheCurrentModesRules() {
		Intent intent = startedBy(R.id.menu_view_mode, ModeViewerActivity.class);
		ModeViewerActivity viewer = Robolectric.buildActivity(ModeViewerActivity.class, intent).setup().get();
		assertEquals("Mode: English", viewer.getTitle().toString());
		ListAdapter rules = ((ListView) viewer.findViewById(R.id.mode_rules_view)).getAdapter();
		// The English mode holds 32 rules; row 1 shows its source, target and ID, and rows 0 and 1
		// get different backgrounds.
		assertEquals(32, rules.getCount());
		View row = rules.getView(1, null, null);
		assertEquals("sh", ((TextView) row.findViewById(R.id.rule_roman)).getText().toString());
		assertEquals("d", ((TextView) row.findViewById(R.id.rule_tengwar)).getText().toString());
		assertEquals("2", ((TextView) row.findViewById(R.id.rule_id)).getText().toString());
		assertEquals(0x30eeeeee, ((ColorDrawable) rules.getView(0, null, null).getBackground()).getColor());
		assertEquals(0x30ffffff, ((ColorDrawable) row.getBackground()).getColor());

		// The info toast lists the mode's name, rule count, case-sensitivity, asset path and
		// header line.
		click(viewer, R.id.mode_menu_info);
		assertEquals("Mode info: English\nRules: 32\nCase-sensitive: false\nLocation: modes/English.mod\n"
				+ "English Mode (general use)", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void modeViewerWithoutExtrasShowsNoMode() {
		ModeViewerActivity viewer = Robolectric.buildActivity(ModeViewerActivity.class).setup().get();
		// Without the extras the viewer shows a placeholder title, no rules and no info toast.
		assertEquals("Mode: No Mode", viewer.getTitle().toString());
		assertEquals(0, ((ListView) viewer.findViewById(R.id.mode_rules_view)).getAdapter().getCount());
		click(viewer, R.id.mode_menu_info);
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void settingsTakeEffect() {
		Intent intent = startedBy(R.id.menu_settings, TengwarPreferencesActivity.class);
		TengwarPreferencesActivity settings = Robolectric.buildActivity(TengwarPreferencesActivity.class, intent).setup().get();
		((ListPreference) settings.findPreference("default_font")).setValueIndex(3);
		((ListPreference) settings.findPreference("default_mode")).setValueIndex(2);
		((ListPreference) settings.findPreference("app_background")).setValueIndex(2);

		// setValueIndex persists to the default shared preferences; pausing and resuming makes the
		// activity read the background again, value index 2 giving the parchment2 drawable and
		// index 0 none.
		controller.pause().resume();
		assertEquals(R.drawable.parchment2,
				shadowOf(activity.findViewById(R.id.RelativeLayout1).getBackground()).getCreatedFromResId());
		((ListPreference) settings.findPreference("app_background")).setValueIndex(0);
		controller.pause().resume();
		assertNull(activity.findViewById(R.id.RelativeLayout1).getBackground());

		// A new activity is built to check the default font and mode set above from value indexes
		// 3 and 2.
		TengwarTranscriberActivity restarted = Robolectric.buildActivity(TengwarTranscriberActivity.class).setup().get();
		assertEquals("Mode: Quenya, Font: Tengwar Quenya", label(restarted));

		((CheckBoxPreference) settings.findPreference("random_phrase")).setChecked(true);
		// With random_phrase set, a new activity starts with a phrase already in the source field.
		restarted = Robolectric.buildActivity(TengwarTranscriberActivity.class).setup().get();
		assertTrue(((TextView) restarted.findViewById(R.id.textToTranscribe)).getText().toString().startsWith("Ash nazg"));
	}

	@Test
	public void unknownStoredFontAndModeFallBack() {
		// commit writes the values synchronously, so the next activity built sees them.
		android.preference.PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putString("default_font", "Gone").putString("default_mode", "Gone").commit();
		TengwarTranscriberActivity restarted = Robolectric.buildActivity(TengwarTranscriberActivity.class).setup().get();
		// Stored names that match no font or mode fall back to English and Tengwar Annatar.
		assertEquals("Mode: English, Font: Tengwar Annatar", label(restarted));
	}

	@Test
	public void helpOpensHelpText() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, startedBy(R.id.menu_help, HelpActivity.class)).setup().get();
		assertEquals(help.getString(R.string.help_title), ((TextView) help.findViewById(R.id.helpTitle)).getText().toString());
		assertEquals(help.getString(R.string.help_transcriber_not_contents),
				((TextView) help.findViewById(R.id.helpTranscriberNotContents)).getText().toString());
	}

	@Test
	public void aboutShowsVersionsAndGoesHome() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, startedBy(R.id.menu_about, AboutActivity.class)).setup().get();
		assertEquals("Version 1.0.1\nCurufinw\u00EB 1.0.1", ((TextView) about.findViewById(R.id.aboutVersion)).getText().toString());
		assertEquals(about.getString(R.string.about_credits_contents),
				((TextView) about.findViewById(R.id.aboutCreditsContents)).getText().toString());

		// The home item starts the transcriber with FLAG_ACTIVITY_CLEAR_TOP; masking checks that
		// flag whatever others are set.
		shadowOf(about).clickMenuItem(android.R.id.home);
		Intent home = shadowOf(about).getNextStartedActivity();
		assertEquals(TengwarTranscriberActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}
}
