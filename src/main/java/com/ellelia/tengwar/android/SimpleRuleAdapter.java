/*
 * Binds mode-rule rows for the list. It overrides SimpleAdapter's own binding and fills each row's
 * five text views from the map keys "Roman", "Tengwar", "If next Roman", "If previous ID" and
 * "ID". The Tengwar, previous-ID and ID columns use a font loaded from the app's assets, and row
 * backgrounds alternate between two colors. Rows are read by position from the list kept in
 * results, so it must be the same list given to the superclass.
 */
package com.ellelia.tengwar.android;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/** A minimal extension of SimpleAdapter that assigns alternating background colors to the table rows. */
public class SimpleRuleAdapter extends SimpleAdapter {
	private ArrayList<HashMap<String,String>> results;
	private Context context;
	/**
	 * ARGB colors with alpha 0x30, so whatever is behind the row partly shows through.
	 */
	private int[] colors = new int[] { 0x30eeeeee , 0x30ffffff };
	
	public SimpleRuleAdapter(Context context, ArrayList<HashMap<String, String>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
		results=data;
		this.context=context;

	}
	

    @Override
	public View getView(int position, View view, ViewGroup parent) {	
		Typeface annatar = Typeface.createFromAsset(context.getAssets(),
				"fonts/tngan.ttf");
		View v = view;

		// A recycled row is reused as it is. A new row is inflated without a parent only when none
		// is supplied.
		if (v == null) {
		    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    v = inflater.inflate(R.layout.mode_rule_line, null);
		}
		
		TextView roman = (TextView) v.findViewById(R.id.rule_roman);
		roman.setText(results.get(position).get("Roman"));
		
		TextView tengwar = (TextView) v.findViewById(R.id.rule_tengwar);
		tengwar.setText((results.get(position).get("Tengwar")));
		tengwar.setTypeface(annatar);

		TextView if_next = (TextView) v.findViewById(R.id.rule_if_next);
		if_next.setText(results.get(position).get("If next Roman"));

		TextView if_previous = (TextView) v.findViewById(R.id.rule_if_previous);
		if_previous.setText(results.get(position).get("If previous ID"));
		if_previous.setTypeface(annatar);
		
		TextView ruleID = (TextView) v.findViewById(R.id.rule_id);
		ruleID.setText(results.get(position).get("ID"));
		ruleID.setTypeface(annatar);

		// Even positions get the first color and odd positions the second. For example, position 5
		// gives 5 % 2 = 1, which selects 0x30ffffff.
		int colorPos = position % colors.length;
		v.setBackgroundColor(colors[colorPos]);
		return v;	

	}
}
