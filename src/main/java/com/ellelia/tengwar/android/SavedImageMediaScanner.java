/*
 * Asks the media scanner to index one saved image file. setScanner must be called before the
 * connection connects, because the connected callback uses msc to scan the file as PNG and JPEG. A
 * completion for that same path then disconnects.
 */
package com.ellelia.tengwar.android;

import android.media.MediaScannerConnection;
import android.net.Uri;

public class SavedImageMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
	private MediaScannerConnection msc;
	private String filename;

	public SavedImageMediaScanner(String filename) {
		this.filename = filename;
	}

	public void setScanner(MediaScannerConnection msc) {
		this.msc = msc;

	}

	public void onMediaScannerConnected() {
		msc.scanFile(filename, "image/png");
		msc.scanFile(filename, "image/jpeg");
		msc.scanFile(filename, "image/jpg");
	}

	public void onScanCompleted(String path, Uri uri) {
		if (path.equals(filename)) {
			msc.disconnect();
		}

	}
}
