/*
 * Runs the main screen of an Android transcriber: text typed into an edit field is converted by a
 * Transcriber built from the selected TranscriptionMode, and the result is shown in a second view
 * in a chosen Tengwar typeface. On creation it loads modes from assets, fonts and sample phrases
 * into name-keyed maps, applies stored preferences, and then wires up views and listeners. The
 * fields mode, tengwar and transcriber hold the current selection and are changed together by the
 * dialogs. Edits are debounced through a UI-thread Handler that reposts a single update task. A
 * long press on the output saves it as an image in the media store or shares it by intent, and
 * menu actions send analytics events.
 */
package com.ellelia.tengwar.android;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ShareCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.ShareActionProvider;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;
import com.ellelia.tengwar.android.model.Phrase;
import com.ellelia.tengwar.transcriber.Transcriber;
import com.ellelia.tengwar.transcriber.TranscriptionMode;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Android Tengwar Transcriber Application.
 */
public class TengwarTranscriberActivity extends FragmentActivity
{
    private static final String TAG = "TengwarTranscriber";

    /**
     * Sample texts offered by the phrase dialog; loadPhrases pairs each one with a font name, a
     * mode name and a text size.
     */
    private static String PHRASE_RingInscription = "Ash nazg durbatul\u00FBk, ash nazg gimbatul, Ash nazg thrakatul\u00FBk agh burzum-ishi krimpatul.";
    private static String PHRASE_DurinsDoor = "Ennyn Durin Aran Moria. Pedo Mellon a Minno. Im Narvi hain echant. Celebrimbor o Eregion teithant i thiw hin";
    private static String PHRASE_AStarShines = "elen s\u00EDla l\u00FAmenn' omentielvo";
    private static String PHRASE_WellMet = "mae govannen";

    private static String PHRASE_StingInscription = "Maegnas aen estar n\u00EDn - dagnir in yngyl im";
    private static String PHRASE_AragornsKnife = "G\u00FBd daedheloth";
    private static String PHRASE_ArwensSword = "Aen estar Hadhafang i chathol hen, thand arod dan i thang an i arwen. Idril i hel en aran Gond Dolen ";
    private static String PHRASE_GilGiladsSpear = "Gil-galad ech vae vaegannen matha,\nAith heleg n\u00EDn i orch gostatha\nNin c\u00EDniel na nguruthos\nHon ess n\u00EDn istatha\nAiglos";
    private static String PHRASE_Narsil = "Narsil essenya, macil meletya\nTelchar carn\u00E9ron N\u00E1varotesse";


    /**
     * A TreeMap, so that the items in the {@link TranscriptionMode} selection dialog and the {@link Typeface}
     * selection dialog are sorted by name.
     */
    private TreeMap<String, TranscriptionMode> modeList;
    /**
     * Keyed by display name; the current typeface in tengwar is found here by identity, so label
     * and dialog lookups only succeed for instances taken from this map.
     */
    private TreeMap<String, Typeface> typefaceList;
    private HashMap<String, String> modeLocation; // used for ModeViewerActivity
    /**
     * Keyed by Phrase shortname so setPhrase can look a phrase up by the string the dialog shows.
     */
    private HashMap<String, Phrase> phraseList; // used internally

    private TextWatcher textWatcher;
    /**
     * Single shared task posted to guiThread; queueUpdate removes it by identity before reposting,
     * so at most one update is pending.
     */
    private Runnable updateTask;
    private EditText sourceTextView;

    // TextView used For (surprise) displaying transcribed content.
    private TextView transcribedTextView;
    private SeekBar fontSizeSeekBar;

    // TextView used for displaying the current mode and current font to the user.
    private TextView modeFontLabel;

    private Transcriber transcriber;

    /**
     * Created in onCreate on the UI thread, so updateTask runs on the UI thread and may touch
     * views directly.
     */
    private Handler guiThread;
    private ExecutorService transcriptionThread;
    private Future transcriptionPending;

    /**
     * Keeps insertion order, which is the order the phrase dialog lists its items in.
     */
    private List<Phrase> phrases;

    // Determined for displaying the transcribedTextView's text.
    private Typeface tengwar;
    /**
     * The mode that transcriber was built from; every place that changes it also builds a new
     * Transcriber so the two stay in step.
     */
    private TranscriptionMode mode;

    // Preference retrieval
    private SharedPreferences prefs;

    /**
     * The maps and the list exist before onCreate runs, so the load methods only fill them.
     */
    public TengwarTranscriberActivity()
    {
	modeList = new TreeMap<String, TranscriptionMode>();
	typefaceList = new TreeMap<String, Typeface>();
	modeLocation = new HashMap<String, String>();
	phraseList = new HashMap<String, Phrase>();
	phrases = new ArrayList<Phrase>();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.main);

	// Modes and fonts must be loaded before assessPrefs(true), because assessFontAndMode looks up
	// the stored names in these maps.
	loadModes();
	loadFonts();
	loadPhrases();

	assessPrefs(true);

	// Threading must be set up before initViews: setPhrase sets the source text, which fires the
	// text watcher, which calls queueUpdate on guiThread and updateTask.
	initThreading();
	findViews();
	setListeners();
	initViews();
    }

    @Override
    protected void onResume()
    {
	super.onResume();

	// Passing false reloads preferences and the background only; a changed default font or mode
	// takes effect only when the activity is created again.
	assessPrefs(false);
    }

    @Override
    protected void onStart()
    {
	super.onStart();
	EasyTracker.getInstance().activityStart(this);
    }

    @Override
    protected void onStop()
    {
	super.onStop();
	EasyTracker.getInstance().activityStop(this);
    }

    private void findViews()
    {
	sourceTextView = (EditText) findViewById(R.id.textToTranscribe);
	transcribedTextView = (TextView) findViewById(R.id.transcribedText);
	// Makes long transcriptions scroll inside the view instead of being cut off.
	transcribedTextView.setMovementMethod(new ScrollingMovementMethod());

	fontSizeSeekBar = (SeekBar) findViewById(R.id.fontSizeSeekBar);
	modeFontLabel = (TextView) findViewById(R.id.label_mode_font_status);
    }

    private void initViews()
    {
	// The drawing cache is what insertTranscriptionIntoMediaStore reads to build the saved bitmap.
	transcribedTextView.setDrawingCacheEnabled(true);
	transcribedTextView.setTypeface(tengwar);

	// With the random_phrase preference on, the screen opens with the "One Ring" sample, which
	// also sets font, mode and text size.
	if(prefs.getBoolean("random_phrase", false))
	    setPhrase("One Ring");

	refreshModeTypefaceLabel();
    }

    //================================================== Start Methods for Mode / Typeface

    /**
     * Refreshes the "Mode" and "Font" that are used by the {@link Transcriber} in the {@link #modeFontLabel} TextView.
     */
    private void refreshModeTypefaceLabel()
    {
	// getKeyByValue uses equals, and the loop below then prefers a key matched by identity; for
	// example, with the English mode and Annatar font the label reads "Mode: English, Font:
	// Tengwar Annatar".
	String modeName = getKeyByValue(this.modeList, this.mode);
	for(Entry<String, TranscriptionMode> entry : this.modeList.entrySet())
	{
	    if(entry.getValue() == this.mode)
	    {
		modeName = entry.getKey();
		break;
	    }
	}
	String typefaceName = getKeyByValue(this.typefaceList, this.tengwar);
	this.modeFontLabel.setText(String.format("Mode: %s, Font: %s", modeName, typefaceName));
    }

    /**
     * shortname must be a key of phraseList, and the phrase's font and mode names must be keys of
     * typefaceList and modeList. For "One Ring" this selects Tengwar Annatar Italic and Black
     * Speech at size 16, with the seek bar at 8.
     */
    private void setPhrase(String shortname)
    {
	Phrase p = phraseList.get(shortname);
	// Setting the text fires the text watcher, which queues a transcription after 1000 ms unless a
	// caller requeues sooner.
	sourceTextView.setText(p.getPhrase());
	tengwar = this.typefaceList.get(p.getFontname());
	mode = this.modeList.get(p.getModename());
	transcriber = new Transcriber(mode);
	transcribedTextView.setTextSize(p.getSize());
	// The seek bar listener applies progress + 8, so the bar sits at size - 8.
	fontSizeSeekBar.setProgress(p.getSize() - 8);

    }

    /**
     * Reads the default font and mode names from preferences. A stored name that is not a key in
     * the map falls back to Tengwar Annatar or English, and the transcriber is rebuilt for the
     * chosen mode.
     */
    private void assessFontAndMode()
    {
	this.tengwar = this.typefaceList.get(prefs.getString("default_font", "Tengwar Annatar"));
	if(this.tengwar == null)
	    this.tengwar = this.typefaceList.get("Tengwar Annatar");

	this.mode = modeList.get(prefs.getString("default_mode", "English"));
	if(this.mode == null)
	    this.mode = modeList.get("English");

	this.transcriber = new Transcriber(this.mode);
    }

    //================================================== End Methods for Mode / Typeface

    private void assessPrefs(boolean assess)
    {
	prefs = PreferenceManager.getDefaultSharedPreferences(this);

	if(assess)
	    assessFontAndMode();

	// The root layout gets a drawable for "parchment4" or "parchment2". Any other non-empty value
	// leaves the current background as it is, and an empty or unset value clears it.
	RelativeLayout l = (RelativeLayout) this.findViewById(R.id.RelativeLayout1);
	if(!prefs.getString("app_background", "").equals(""))
	{
	    if(prefs.getString("app_background", "").equals("parchment4"))
	    {
		l.setBackgroundDrawable(getResources().getDrawable(R.drawable.parchment4_1));
	    }
	    else if(prefs.getString("app_background", "").equals("parchment2"))
	    {
		l.setBackgroundDrawable(getResources().getDrawable(R.drawable.parchment2));
	    }
	}
	else
	{
	    l.setBackgroundDrawable(null);
	}
    }

    /**
     * Each phrase names its font and mode by the same strings loadFonts and loadModes use as keys.
     * A repeated shortname would replace the earlier entry in phraseList but stay in phrases.
     */
    private void loadPhrases()
    {
	phrases.add( new Phrase("Durin's Door", PHRASE_DurinsDoor, "Tengwar Sindarin", "Sindarin", 16));
	phrases.add( new Phrase("One Ring", PHRASE_RingInscription, "Tengwar Annatar Italic", "Black Speech", 16));
	phrases.add( new Phrase("A star shines ...", PHRASE_AStarShines, "Tengwar Annatar", "Sindarin", 16));
	phrases.add( new Phrase("Sting inscription (movie)", PHRASE_StingInscription, "Tengwar Sindarin", "Sindarin", 16));
	phrases.add( new Phrase("Aragorn's hunting knife inscription (movie)", PHRASE_AragornsKnife, "Tengwar Sindarin", "Sindarin", 16));
	phrases.add( new Phrase("Arwen's sword inscription (movie)", PHRASE_ArwensSword, "Tengwar Sindarin", "Sindarin", 16));
	phrases.add( new Phrase("Gil-gilad's spear inscription (movie)", PHRASE_GilGiladsSpear, "Tengwar Sindarin", "Sindarin", 16));
	phrases.add( new Phrase("Narsil inscription (movie)", PHRASE_Narsil, "Tengwar Quenya", "Quenya", 16));

	for(Phrase p : phrases)
	    phraseList.put(p.getShortname(), p);
    }

    private void loadFonts()
    {
	// The keys are the names shown in the font dialog, sorted by the TreeMap; the values are built
	// from font files in the app's assets.
	typefaceList.put("Tengwar Annatar", Typeface.createFromAsset(getAssets(), "fonts/tngan.ttf"));
	typefaceList.put("Tengwar Sindarin", Typeface.createFromAsset(getAssets(), "fonts/TengwarSindarin.ttf"));
	typefaceList.put("Tengwar Quenya", Typeface.createFromAsset(getAssets(), "fonts/TengwarQuenya.ttf"));
	typefaceList.put("Tengwar Parmaite", Typeface.createFromAsset(getAssets(), "fonts/Parmaite.TTF"));

	// Italic variant:
	typefaceList.put("Tengwar Annatar Italic", Typeface.createFromAsset(getAssets(), "fonts/tngani.ttf"));

	// Annatar is the starting typeface until preferences or a phrase choose another.
	tengwar = typefaceList.get("Tengwar Annatar");
    }

    private void loadModes()
    {
	// Clearing first means a repeat call rebuilds both maps rather than adding to them.
	this.modeList.clear();
	this.modeLocation.clear();

	// Asset paths by mode name, passed to ModeViewerActivity; the names match the modeList keys
	// below.
	modeLocation.put("Black Speech", "modes/Black_Speech.mod");
	modeLocation.put("English", "modes/English.mod");
	modeLocation.put("Quenya", "modes/Quenya.mod");
	modeLocation.put("Sindarin Classic", "modes/Sindarin_Classic.mod");
	modeLocation.put("Sindarin", "modes/Sindarin.mod");

	// All five opens share one try block, so an IOException stops loading at the failing mode;
	// modes added before it stay in modeList.
	try
	{
	    modeList.put("Black Speech", new TranscriptionMode(getAssets().open("modes/Black_Speech.mod")));
	    modeList.put("English", new TranscriptionMode(getAssets().open("modes/English.mod")));
	    modeList.put("Quenya", new TranscriptionMode(getAssets().open("modes/Quenya.mod")));
	    modeList.put("Sindarin Classic", new TranscriptionMode(getAssets().open("modes/Sindarin_Classic.mod")));
	    modeList.put("Sindarin", new TranscriptionMode(getAssets().open("modes/Sindarin.mod")));
	}
	catch (IOException e)
	{
	    e.printStackTrace();
	    Log.d(TAG, "Unable to load mode.");
	}
	// English is the starting mode, and the transcriber is built from it so a transcription can
	// run before preferences are applied.
	mode = modeList.get("English");
	transcriber = new Transcriber(mode);
    }

    private void initThreading()
    {
	guiThread = new Handler();
	transcriptionThread = Executors.newSingleThreadExecutor();

	updateTask = new Runnable()
	{
	    @Override
	    public void run()
	    {
		// Trimming means input that is only whitespace counts as empty and shows the
		// R.string.empty text.
		final String sourceText = sourceTextView.getText().toString().trim();

		if(transcriptionPending != null)
		    transcriptionPending.cancel(true);

		if (sourceText.length() == 0)
		{
		    transcribedTextView.setText(R.string.empty);
		}
		else
		{
		    // Any exception from transcribe is swallowed, leaving the previous transcription and
		    // typeface on screen.
		    try
		    {
			transcribedTextView.setText(transcriber.transcribe(sourceText));
			// The typeface is reapplied on every update, so a font chosen in the dialog appears
			// here and a monospace toggle is undone by the next transcription.
			transcribedTextView.setTypeface(tengwar);
		    }
		    catch (Exception ignored)
		    {
		    }
		}
	    }
	};
    }

    private void setListeners()
    {
	// Set-up text typed into source as being transcribed into the transcribedTextView...
	textWatcher = new TextWatcher()
	{
	    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
	    {
	    }

	    public void onTextChanged(final CharSequence s, final int start, final int before, final int count)
	    {
		// Every change removes the pending update and reposts it, so transcription runs once, one
		// second after the last keystroke.
		queueUpdate(1000 /* milliseconds */);
	    }

	    public void afterTextChanged(final Editable s)
	    {
	    }
	};
	sourceTextView.addTextChangedListener(textWatcher);

	fontSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
	{
	    @Override
	    public void onStopTrackingTouch(SeekBar seekBar)
	    {
	    }
	    @Override
	    public void onStartTrackingTouch(SeekBar seekBar)
	    {
	    }
	    @Override
	    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	    {
		// 8 is the minimum size
		transcribedTextView.setTextSize(progress + 8);
	    }
	});

	// Long presses on the transcribed view then open the menu built in onCreateContextMenu.
	registerForContextMenu(transcribedTextView);
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo)
    {
	super.onCreateContextMenu(menu, v, menuInfo);

	// Get the tracker and fire off an event for long presses
	Tracker existingTracker = EasyTracker.getTracker();

	// Only the transcribed view gets items; long presses on any other registered view show an
	// empty menu.
	switch (v.getId())
	{
	case R.id.transcribedText:

	    // Fire off a GA event
	    existingTracker.trackEvent("ui_action", "long_press", "main_long_press", 0L);

	    menu = showTranscribedMenu(menu, v);
	    break;
	default:
	    break;
	}
    }

    private ContextMenu showTranscribedMenu(ContextMenu menu, View v)
    {
	menu.setHeaderTitle("Transcription");

	// The item ids 0, 1 and 2 are the cases handled in onContextItemSelected.
	menu.add(0, 0, 0, "Share transcribed text");
	menu.add(0, 1, 1, "Save transcribed text");
	menu.add(0, 2, 2, "Share to G+");

	return menu;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
	boolean handled = true;
	// Get the tracker and fire off an event for long presses
	Tracker existingTracker = EasyTracker.getTracker();
	switch (item.getItemId())
	{
	case 0: // Generic share, subject to other user's resolution of intent

	    // Fire off a GA event
	    existingTracker.trackEvent("ui_action", "long_press", "share_generic", 0L);

	    // This method will also insert the image into the media store
	    sendEmail();
	    break;

	case 1: // Save to device storage

	    // Fire off a GA event
	    existingTracker.trackEvent("ui_action", "long_press", "share_save", 1L);

	    // saveToGallery returns null when the image could not be inserted, which selects the
	    // failure toast.
	    final Uri savedUri = saveToGallery();
	    if(savedUri != null)
	    {
		Toast.makeText(this, "Wrote to storage.", Toast.LENGTH_SHORT).show();
		if(BuildConfig.DEBUG)
		    showTranscriptionDebugDialog(savedUri.toString());
	    }
	    else
		Toast.makeText(this, "Unable to save transcribed image", Toast.LENGTH_SHORT).show();

	    break;

	case 2: // Share to Google Plus

	    // Fire off a GA event
	    existingTracker.trackEvent("ui_action", "long_press", "share_googleplus", 2L);

	    // If saving fails, mediaUri is null and the share goes without an image.
	    final Uri mediaUri = saveToGallery();

	    try {

		// setPackage limits the intent to that one app, so startActivity throws
		// ActivityNotFoundException when the app is missing.
		final Intent m = ShareCompat.IntentBuilder.from(this)
			.setText("\n" + sourceTextView.getText().toString() + "\n" +
				"Created with Tengwar Transcriber for Android: http://share.example/app")
			.setStream(mediaUri)
			.setType("image/jpeg")
			.getIntent().setPackage("com.google.android.apps.plus");
		startActivity(m);
	    }
	    catch(ActivityNotFoundException anfe)
	    {
		// The Google+ app isn't installed, so we're unable to share via Google Plus.
		Toast.makeText(this, "Google+ Android app not found. Please install Google+ from the Play Store to share.", Toast.LENGTH_SHORT).show();
	    }

	    break;

	default:
	    handled = super.onContextItemSelected(item);
	}
	return handled;
    }

    private String insertTranscriptionIntoMediaStore() throws FileNotFoundException, IOException
    {
	// The background is swapped for a light color while the bitmap is captured, then the original
	// drawable is restored, so the saved image has that color behind the glyphs.
	final Drawable background = transcribedTextView.getBackground();
	transcribedTextView.setBackgroundResource(R.color.background_holo_light);
	transcribedTextView.buildDrawingCache(true /* autoscale */);
	final Bitmap transcribedImage = transcribedTextView.getDrawingCache();

	// The title is the current time in milliseconds followed by "_transcription", for example
	// "1700000000000_transcription". The call returns the new image's URI as a string, or null.
	final String filePath = MediaStore.Images.Media.insertImage(getContentResolver(),
		transcribedImage,   // Bitmap image,
		Long.toString(System.currentTimeMillis()) + "_transcription", // String title
                "Tengwar Transcription");  // String description
	transcribedTextView.setBackgroundDrawable(background);
	return filePath;
    }

    private void showTranscriptionDebugDialog(final String filePath)
    {
	// Show a debug dialog with the transcribed image
	FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

	// Create the fragment and show it as a dialog.
	Fragment debugTranscriptionImageFragment = getSupportFragmentManager().findFragmentByTag("transcriptionDebug");
	// Removing any dialog already shown under the same tag keeps only one debug dialog, and
	// addToBackStack lets Back dismiss it.
	if (debugTranscriptionImageFragment != null)
	    ft.remove(debugTranscriptionImageFragment);
	ft.addToBackStack(null);

	DebugTranscribedImageDialog newFragment = DebugTranscribedImageDialog.newInstance(filePath);
	newFragment.show(ft, "transcriptionDebug");
    }

    private Uri saveToGallery()
    {
	Uri mediaUri = null;

	// Add a specific media item
	ContentValues values = new ContentValues();

	// set the main values
	values.put(MediaStore.Images.Media.TITLE, "Tengwar Transcription");
	values.put(MediaStore.Images.Media.DISPLAY_NAME, "Tengwar Transcription");

	values.put(MediaStore.Images.Media.DESCRIPTION, "Transcription from Tengwar Transcriber for Android");
	values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis());
	values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
	values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);

	try
	{
	    // Insert it into the media store.
	    String filePath;

	    // The image is written by insertTranscriptionIntoMediaStore; its URI string is parsed and
	    // also handed to the media scanner.
	    filePath = insertTranscriptionIntoMediaStore();
	    // insertImage returns a URI string, or null when the store refuses the image.
	    if(filePath == null)
		return null;
	    mediaUri = Uri.parse(filePath);

	    // Notify the media scanner that a new image was created.
	    SavedImageMediaScanner saved = new SavedImageMediaScanner(filePath);
	    // setScanner is called before connect(), so the client already holds the connection when
	    // the connection's callbacks arrive.
	    MediaScannerConnection scanner = new MediaScannerConnection(this, saved);
	    saved.setScanner(scanner);
	    scanner.connect();

	}
	catch(FileNotFoundException fnfe)
	{
	    fnfe.printStackTrace();
	    Log.e(TAG, fnfe.toString());
	}
	catch(IOException ioe)
	{
	    ioe.printStackTrace();
	    Log.e(TAG, ioe.toString());
	}

	// On an IOException mediaUri is still null, and null is returned to callers.
	Log.d(TAG, "Wrote to media store: " + mediaUri);
	return mediaUri;	
    }

    private String emailBody()
    {
	// The text goes through Html.fromHtml, where the newlines are ignored and the br tags make the
	// line breaks.
	final String sourceHtml = "<strong>Source</strong>: " + sourceTextView.getText() + "\n<br />\n";
	final String transcriptionHtml = "<strong>Transcription</strong>: " + transcribedTextView.getText() + "<br/>\n\n";
	final String signature = "<p>Created with Tengwar Transcriber for Android&#8482;<br />Example Apps &#169; 2012</p>";
	return sourceHtml + transcriptionHtml + signature;
    }

    private void sendEmail()
    {
	// The later setType calls override earlier ones; only "image/jpeg", the format insertImage
	// saves, is in effect when the intent starts.
	final Intent sendEmailIntent = new Intent(android.content.Intent.ACTION_SEND);
	sendEmailIntent.setType("text/html");
	sendEmailIntent.setType("message/rfc822");
	sendEmailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Tengwar Transcription");
	sendEmailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(emailBody()));

	try
	{
	    // A failed save gives a null uri, which is still put as the stream extra, so the share
	    // starts without an image.
	    final Uri uri = saveToGallery();
	    sendEmailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	    sendEmailIntent.setType("image/jpeg");
	    sendEmailIntent.putExtra(Intent.EXTRA_STREAM, uri);

	    // Then, actually start the intent.
	    startActivity(sendEmailIntent);
	}
	catch(ActivityNotFoundException anfe)
	{
	    Toast.makeText(this, "No e-mail application available", Toast.LENGTH_SHORT).show();
	}
    }

    /**
     * Returns the "key" corresponding to the given Value in the {@link Map} provided.
     */
    public static <T, E> T getKeyByValue(final Map<T, E> map, final E value)
    {
        // Returns the key of the first entry, in the map's iteration order, whose value equals the
        // given one, or null if there is none; value must not be null because equals is called on
        // it.
        for (final Entry<T, E> entry : map.entrySet())
        {
            if (value.equals(entry.getValue()))
            {
                return entry.getKey();
            }
        }
        return null;
    }

    // identity comparison values
    public static <T, E> T getKeyByIdentity(final Map<T, E> map, final E value)
    {
        // Like getKeyByValue but compares with ==, so only the very same instance matches; a null
        // value matches an entry whose value is null.
        for (final Entry<T, E> entry : map.entrySet())
        {
            if (value == entry.getValue())
            {
                return entry.getKey();
            }
        }
        return null;
    }
    
    /**
     * 
     * @param map The map to determine the index of the key of the provided value
     * @param value The value (associated with exactly one key in the provided map)
     */
    public static <T, E> int determineTreeMapIndex(final Map<T, E> map, final E value)
    {
	// Counts entries in iteration order until the value is found by identity. For modeList the
	// sorted keys are Black Speech, English, Quenya, Sindarin and Sindarin Classic, so English
	// gives 1. A value that is absent gives map.size().
	int i = 0;
	for(final Entry<T, E> entry : map.entrySet())
	{
	    if (value == entry.getValue())
		break;
	    i++;
	}
	return i;
    }

    private int determineModeIndex(final TranscriptionMode[] list, final TranscriptionMode value)
    {
	// Linear identity search that returns the index of value, or list.length when it is absent.
	int i = 0;
	while((i < list.length) && (list[i] != value))
	    i++;
	return i;
    }

    private int determineTypefaceIndex(final Typeface[] list, final Typeface value)
    {
	// Same search as determineModeIndex, applied to typefaces, and returns list.length when the
	// typeface is absent.
	int i = 0;
	while((i < list.length) && (list[i] != value))
	    i++;
	return i;
    }

    private void queueUpdate(long delayMillis)
    {
	// Removing before posting keeps a single pending update; a delay of 0 replaces the one-second
	// wait the text watcher queued.
	guiThread.removeCallbacks(updateTask);
	guiThread.postDelayed(updateTask, delayMillis);
    }

    private ShareActionProvider mShareActionProvider;

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
	// Inflate the menu; this adds items to the action bar if it is present.
	getMenuInflater().inflate(R.menu.menu, menu);
	return true;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void setShareIntent(Intent shareIntent)
    {
	// Does nothing until a ShareActionProvider has been assigned to the field.
	if (this.mShareActionProvider != null)
	{
	    this.mShareActionProvider.setShareIntent(shareIntent);
	}
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
	boolean handled;
	Intent intent;

	// Get the tracker and fire off events when user makes a selection from the menu.
	Tracker existingTracker = EasyTracker.getTracker();

	// Fire off a GA event
	switch (item.getItemId())
	{
	// Phrases
	case R.id.menu_phrases:
	    existingTracker.trackEvent("ui_action", "actions", "phrases", null);
	    showPhrasesDialog();
	    handled = true;
	    break;

	    // Modes
	case R.id.menu_modes:
	    existingTracker.trackEvent("ui_action", "actions", "choose_mode", null);
	    showModesDialog();
	    handled = true;
	    break;

	    // Fonts
	case R.id.menu_fonts:
	    existingTracker.trackEvent("ui_action", "actions", "choose_font", null);
	    showFontsDialog();
	    handled = true;
	    break;

	    // Toggle font-mono
	case R.id.menu_toggle:
	    existingTracker.trackEvent("ui_action", "actions", "toggle_transcription", null);

	    if (transcribedTextView.getText() != null || !transcribedTextView.getText().equals(""))
	    {
		// Switches the output between the chosen Tengwar typeface and monospace; the next update
		// puts the Tengwar typeface back.
		if (transcribedTextView.getTypeface().equals(tengwar))
		    transcribedTextView.setTypeface(Typeface.MONOSPACE);
		else
		    transcribedTextView.setTypeface(tengwar);
	    }

	    handled = true;
	    break;

	    // View Modes
	case R.id.menu_view_mode:

	    existingTracker.trackEvent("ui_action", "actions", "mode_viewer", null);
	    intent = new Intent(this, ModeViewerActivity.class);
	    // The current mode's name is found by identity and then used to look up its asset path, so
	    // ModeViewerActivity receives both.
	    intent.putExtra("modeLocation", modeLocation.get(getKeyByIdentity(modeList, this.mode)));
	    intent.putExtra("modeName", getKeyByIdentity(modeList, this.mode));
	    startActivity(intent);

	    handled = true;
	    break;

	    // Settings
	case R.id.menu_settings:
	    existingTracker.trackEvent("ui_action", "actions", "settings", null);
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
	    {
		startActivity(new Intent(this, TengwarPreferencesActivity.class));
	    }
	    else
	    {
		startActivity(new Intent(this, TengwarPreferencesActivity.class));
	    }
	    handled = true;
	    break;

	    // Help
	case R.id.menu_help:
	    existingTracker.trackEvent("ui_action", "actions", "help", null);
	    intent = new Intent(this, HelpActivity.class);
	    startActivity(intent);
	    handled = true;
	    break;

	    // About
	case R.id.menu_about:
	    existingTracker.trackEvent("ui_action", "actions", "about", null);
	    intent = new Intent(this, AboutActivity.class);
	    startActivity(intent);
	    handled = true;
	    break;

	default:
	    handled = super.onOptionsItemSelected(item);
	}
	return handled;
    }

    private void showPhrasesDialog()
    {
	final CharSequence[] sequences = this.typefaceList.keySet().toArray(new CharSequence[this.typefaceList.keySet().size()]);

	// shorts is a list of Phrase shortnames.
	final CharSequence[] shorts = new CharSequence[phrases.size()];
	for(int i = 0; i < phrases.size(); i++)
	    shorts[i] = phrases.get(i).getShortname();

	final AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setTitle("Select a phrase");
	builder.setSingleChoiceItems(shorts, -1, new DialogInterface.OnClickListener()
	{
	    public void onClick(DialogInterface dialog, int which)
	    {
		final String shortname = (String) shorts[which];
		// setPhrase changes the text, font and mode; queueUpdate(0) then replaces the one-second
		// update that the text change queued, so the result shows at once.
		setPhrase(shortname);
		queueUpdate(0);
		refreshModeTypefaceLabel();
		dialog.dismiss();
	    }
	});
	final AlertDialog alert = builder.create();
	alert.show();
    }

    private void showFontsDialog()
    {
	// The TreeMap's sorted keys give the dialog order, which matches the iteration order
	// determineTreeMapIndex counts in; for example, Tengwar Annatar is checked at index 0.
	final CharSequence[] items = this.typefaceList.keySet().toArray(new CharSequence[this.typefaceList.keySet().size()]);

	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setTitle("Select a font");
	final int id = determineTreeMapIndex(typefaceList, tengwar);
	builder.setSingleChoiceItems(items, id, new DialogInterface.OnClickListener()
	{
	    public void onClick(DialogInterface dialog, int which)
	    {
		// Only the typeface changes here; it reaches the output through updateTask, which
		// reapplies tengwar after transcribing non-empty text.
		tengwar = typefaceList.get(items[which]);
		queueUpdate(0);
		refreshModeTypefaceLabel();
		dialog.dismiss();
	    }
	});
	AlertDialog alert = builder.create();
	alert.show();
    }

    private void showModesDialog()
    {
	final CharSequence[] items = this.modeList.keySet().toArray(new CharSequence[this.modeList.keySet().size()]);

	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setTitle("Select a mode");
	final int id = determineTreeMapIndex(modeList, mode);
	builder.setSingleChoiceItems(items, id, new DialogInterface.OnClickListener()
	{
	    public void onClick(DialogInterface dialog, int item)
	    {
		// The mode and transcriber are replaced together, so the immediate update transcribes with
		// the newly chosen mode.
		mode = modeList.get(items[item]);
		transcriber = new Transcriber(mode);
		queueUpdate(0);
		refreshModeTypefaceLabel();
		dialog.dismiss();
	    }
	});
	AlertDialog alert = builder.create();
	alert.show();
    }
}
