/*
 * Shows the rules of one transcription mode as a scrolling table. The mode's display name and
 * asset path come from intent extras, and onCreate parses that asset into a TranscriptionMode.
 * Each Rule is flattened into a map keyed by column name, and SimpleRuleAdapter binds those maps
 * to the row layout. The info item in the options menu reads the same mode field to show a summary
 * toast. Analytics tracking starts and stops with the activity's visible lifetime.
 */
package com.ellelia.tengwar.android;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.ellelia.tengwar.transcriber.Rule;
import com.ellelia.tengwar.transcriber.TranscriptionMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 *  Activity that shows the rules in a table.
 */
public class ModeViewerActivity extends Activity {
	private static String TAG = "ModeViewerActivity";
	private String modeLocation;
	/**
	 * Stays null when the intent has no extras or the asset fails to open. Both the rule table and
	 * the info toast check for this.
	 */
	private TranscriptionMode mode;
	private String modeName;

	/** {@inheritDoc} */
    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setup the action bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
          ActionBar actionBar = getActionBar();
          actionBar.setDisplayHomeAsUpEnabled(true);
        }
        
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	modeName = extras.getString("modeName");
        	modeLocation = extras.getString("modeLocation");
        	try {
        		mode = new TranscriptionMode(getAssets().open(modeLocation));
        	} catch (IOException e) {
        		// The failure is only logged, so the screen still opens with an empty rule table.
        		Log.e(TAG, "Unable to open "+modeLocation);
        	}

        } else {
        	modeName = "No Mode";
        }
        // With no extras the title reads "Mode: No Mode".
        setTitle("Mode: "+modeName);
        setContentView(R.layout.modeviewer);

        // Create the list view of rules
        ListView list = (ListView) findViewById(R.id.mode_rules_view);
        // Holds one map per table row. Its keys must match the from array given to the adapter
        // below, because SimpleRuleAdapter also reads these exact keys by name.
        ArrayList<HashMap<String,String>> mylist = new ArrayList<HashMap<String,String>>();
        
        // no mode could be loaded: show an empty list
        if (mode != null) {
            for (Rule r : mode.getRules()) {
            	// convert each Rule into a Map
            	HashMap<String, String> map = new HashMap<String, String>();
            	map.put("Roman",r.getSource());
            	map.put("Tengwar",r.getTarget());
            	map.put("If next Roman",r.getNextSource());
            	map.put("If previous ID", r.getPreviousID());
            	map.put("ID", r.getId());
            	
            	mylist.add(map); // add the row to the list.
            }
        }

    	// This is doing the work binding data to the cells...
    	SimpleRuleAdapter mRulesAdapter = new SimpleRuleAdapter(this, mylist , R.layout.mode_rule_line,
                          new String[] { "Roman", "Tengwar","If next Roman","If previous ID","ID"}, new int[] { R.id.rule_roman, R.id.rule_tengwar, R.id.rule_if_next, R.id.rule_if_previous, R.id.rule_id});
        
        list.setAdapter(mRulesAdapter);
        list.setFastScrollEnabled(true);
        
    }

    
	/** {@inheritDoc} */
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.mode_view_menu, menu);
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.mode_menu_info:
			// When mode is null this item shows nothing but still counts as handled, because
			// control reaches the return true below.
			if (mode != null) {
				Toast.makeText(this, "Mode info: " + modeName
						+ "\nRules: " + mode.getRules().size()
						+ "\nCase-sensitive: " + mode.isCaseSensitive
						+ "\nLocation: " + modeLocation
						+ "\n" + mode.getHeader()
						,Toast.LENGTH_LONG).show();
			}
			break;
		default:
			// Items other than the info item go to the default handling.
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

    //GA Methods for Tracking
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
