/*
 * Loads a transcription mode from a byte stream into an ordered list of rules that Transcriber
 * scans, taking the first one that matches. The stream starts with a 72-byte header, whose text up
 * to the first tab is kept. Fixed 36-byte records follow, and each is split on tabs into the five
 * fields of a Rule. Loading clears the rules and header first, so a mode can be reloaded. The
 * stream constructors catch read errors and keep whatever rules were read before the error.
 */
package com.ellelia.tengwar.transcriber;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;

public class TranscriptionMode extends HashMap<String, Rule>{
	private static final long serialVersionUID = 2282652387287673921L;
	
	private static final String RESULT_SEPARATOR = " ";
	private static final int MODE_LINE_LENGTH = 36;
	private static final int HEADER_LENGTH = 72;
	private static final char FIELD_SEPARATOR = '\t';
	
	/**
	 * When false, Transcriber lowercases each word before matching, so rule sources must be
	 * lowercase to match.
	 */
	public Boolean isCaseSensitive = false;
	private ArrayList<Rule> rules;
	private String header;
	private boolean debug = false;
	
	public ArrayList<Rule> getRules() {return(this.rules);}
	public String getSeparator() {return(RESULT_SEPARATOR);}
	public String getHeader() {return(this.header);}
	public char getFieldSeparator() {return(FIELD_SEPARATOR);}
	
	public TranscriptionMode() {
		this.rules = new ArrayList<Rule>();
	}
	
	public TranscriptionMode(FileInputStream modeStream, boolean debug) {
		this.debug = debug;
		this.rules = new ArrayList<Rule>();
		try {
			loadInMode(modeStream);
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}
	
	public TranscriptionMode(InputStream modeStream) {
		this.rules = new ArrayList<Rule>();
		try {
			loadInMode(modeStream);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads only the header and decodes the file as UTF-8, so it takes 72 characters rather than
	 * bytes; it prints the header and closes the file, leaving the rules list empty.
	 */
	public void loadInMode(File filename) throws IOException {
		rules.clear();
		header = ""; // empty the header field
		Boolean foundTab = false;
		FileInputStream fis = new FileInputStream(filename);
		InputStreamReader isr = new InputStreamReader(fis, "UTF8");
		Reader in = new BufferedReader(isr);
		for(int pos = 0; pos < HEADER_LENGTH; pos++) { // don't copy the header to the rules
			int actualByte = in.read();
			if(actualByte == FIELD_SEPARATOR) {
				foundTab = true;
			}	
			if(actualByte > 0 && !foundTab) {
				this.header += (char) actualByte;
			}
		}
		System.out.println(header);
		in.close();
	}
	
	private void loadInMode(InputStream modeStream) throws IOException {
		rules.clear();
		header = ""; // empty the header field
		Boolean foundTab = false;
		for(int pos = 0; pos < HEADER_LENGTH; pos++) { // don't copy the header to the rules
			int actualByte = modeStream.read(); // must be (int)
			if(actualByte == FIELD_SEPARATOR) {
				foundTab = true;
			}	
			// Characters after the first tab are dropped, as are zero bytes and the -1 that read
			// returns at stream end.
			if(actualByte > 0 && !foundTab) {
				this.header += (char) actualByte;
			}
		}
		
		int bytesRead = 0; // counter
		int count;
		while (true) { // repeat indefinitely, break on condition inside the loop
			byte[] modeLine = new byte[MODE_LINE_LENGTH];
			// A read may return fewer bytes than asked, so reading goes on until the record is
			// full or the stream ends; a trailing partial record is dropped.
			bytesRead = 0;
			while(bytesRead < MODE_LINE_LENGTH && (count = modeStream.read(modeLine, bytesRead, MODE_LINE_LENGTH - bytesRead)) > 0)
				bytesRead += count;
			if(bytesRead != MODE_LINE_LENGTH) {
				break; // no complete line left
			}
			String line = "";
			for(int i= 0; i<MODE_LINE_LENGTH; i++) { // every line is 36 bytes long
				if(debug) System.out.print(String.format("%05d", modeLine[i]) + "("+unsignedByteToInt(modeLine[i])+")" + ((char)modeLine[i] == '\t'?"|":" "));
				// Masking keeps bytes 128 to 255 from becoming negative, so each byte maps to the
				// char with the same code, as in ISO-8859-1.
				line += (char) unsignedByteToInt(modeLine[i]); // convert bytes to string
			}
			if(debug) System.out.println();
			// Fields are source, target, next source, previous ID and ID; rules are appended in
			// file order, which is the order Transcriber tries them.
			String[] lineFields = line.split(String.valueOf(FIELD_SEPARATOR));
			Rule rule = new Rule();
			rule.setSource(lineFields[0]);
			rule.setTarget(lineFields[1]);
			rule.setNextSource(lineFields[2]);
			rule.setPreviousID(lineFields[3]);
			rule.setId(lineFields[4]);
			rules.add(rule);
		}
	}
	
    public final static int unsignedByteToInt(byte b) {
    	return b & 0xFF;
    }
    
    /**
     * Formats each byte as a signed, five-wide, zero-padded decimal, so byte 0xE9 gives "-0023 |
     * ".
     */
    public static String byteArrayToString(byte[] byteArray) {
        StringBuilder sb = new StringBuilder();
        for (byte b : byteArray) {
            sb.append(String.format("%05d", b)).append(" | ");
        }
        return sb.toString();
    }
}
