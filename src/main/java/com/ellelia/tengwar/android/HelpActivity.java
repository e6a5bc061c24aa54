package com.ellelia.tengwar.android;

import android.app.Activity;
import android.os.Bundle;

/**
 * The Help activity ({@link Activity} derivative)
 */
public class HelpActivity extends Activity {

  /** {@inheritDoc} */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Only the layout is set; nothing is read back from savedInstanceState.
    setContentView(R.layout.help);
  }
}
