package com.ellelia.tengwar.android;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The Settings activity: default font and mode, background and the start-up phrase, stored in
 * the default shared preferences that {@link TengwarTranscriberActivity} reads.
 */
public class TengwarPreferencesActivity extends PreferenceActivity {

  /** {@inheritDoc} */
  @SuppressWarnings("deprecation")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Deprecated on PreferenceActivity, hence the suppression; each preference saves its own value
    // when it is changed.
    addPreferencesFromResource(R.xml.preferences);
  }
}
