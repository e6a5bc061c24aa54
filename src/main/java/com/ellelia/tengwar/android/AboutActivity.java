/*
 * Shows the About screen. It loads the about layout and makes the credits text clickable. It fills
 * the version view with this package's version name and the transcriber library's name and
 * version, and sends the action bar's home button back to the transcriber activity. onStart and
 * onStop wrap the screen's visible lifetime in analytics tracker start and stop calls.
 */
package com.ellelia.tengwar.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.ellelia.tengwar.transcriber.Transcriber;

/**
 * The About activity ({@link Activity} derivative)
 */
public class AboutActivity extends Activity {

  /*
   * (non-Javadoc)
   * 
   * @see android.app.Activity#onCreate(android.os.Bundle)
   */
  @SuppressLint("NewApi")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.about);
    
    // setup the action bar
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      // getActionBar exists only from Honeycomb on, so the version check is needed. The up arrow
      // it enables reaches onOptionsItemSelected as android.R.id.home.
      getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    // Adjust any contents that need a link/clicking...
    TextView aboutCreditContents = (TextView) findViewById(R.id.aboutCreditsContents);
    // Without LinkMovementMethod, links in the credits text are drawn but tapping them does
    // nothing.
    aboutCreditContents.setMovementMethod(LinkMovementMethod.getInstance());

    // Add the version number to the appropriate aboutXXXXX view...
    TextView aboutVersion = (TextView)findViewById(R.id.aboutVersion);
    // If the package lookup or the text building throws, the exception is swallowed and the
    // version view keeps the text its layout gave it.
    try {
      PackageInfo pi = getPackageManager().getPackageInfo(
          "com.ellelia.tengwar.android",
          PackageManager.GET_CONFIGURATIONS
              | PackageManager.GET_INSTRUMENTATION);
      StringBuilder sb = new StringBuilder();
      
      sb.append("Version ").append(pi.versionName);
      sb.append("\n" + Transcriber.VERSION_NAME + " " + Transcriber.VERSION);
      
      aboutVersion.setText(sb.toString());
    } catch (Exception e) {
      // no text...
    }
  }

  /** {@inheritDoc} */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // go back to the transcriber activity, clearing off intermediate
        // activities...
        Intent intent = new Intent(this, TengwarTranscriberActivity.class);
        // With CLEAR_TOP, an existing transcriber activity in the task is brought forward and the
        // activities above it are finished, instead of a new copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        return true;
    }

    // Any other item, or the home item before Honeycomb, goes to the default handling.
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onStart() {
    super.onStart();
    EasyTracker.getInstance().activityStart(this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    EasyTracker.getInstance().activityStop(this);
  }

}
