package com.ellelia.tengwar.android;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * DialogFragment to show the final transcription image, loaded from the given content URI.
 */
public class DebugTranscribedImageDialog extends DialogFragment {
	String transcriptionContentUri;

    /**
     * Create a new instance of DialogFragment, providing "contentUri"
     * as an argument.
     */
    static DebugTranscribedImageDialog newInstance(String contentUri) {
    	DebugTranscribedImageDialog f = new DebugTranscribedImageDialog();

        // Supply contentUri input as an argument.
        Bundle args = new Bundle();
        // The URI goes through the arguments bundle so it survives the fragment being recreated;
        // onCreate reads it back under the same key.
        args.putString("contentUri", contentUri);
        f.setArguments(args);

        return f;
    }

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

    	// Null if the fragment was built without newInstance, which would make Uri.parse in
    	// onCreateView fail.
    	transcriptionContentUri = getArguments().getString("contentUri");
    }

    /** {@inheritDoc} */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	
        // getDialog is non-null only while the fragment is shown as a dialog, not when embedded as
        // a plain view.
        getDialog().setTitle("Transcription Debug");

        View v = inflater.inflate(R.layout.debug_dialog_fragment, container, false);
		ImageView iv = (ImageView) v.findViewById(R.id.debugTranscribedImageView);
		iv.setImageURI(Uri.parse(transcriptionContentUri));
		
        return v;
    }
}
