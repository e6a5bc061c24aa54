package com.ellelia.tengwar.transcriber;

public class Transcriber {

	public static String VERSION = "1.0.1";
	public static String VERSION_NAME = "Curufinwë";
	
	private boolean debug = false; // print matching details to stdout

	private TranscriptionMode mode;
	
	/**
	 * 
	 * @param mode - a generated TranscriptionMode
	 */
	public Transcriber(TranscriptionMode mode) {
		this.mode = mode;
	}
	public Transcriber(TranscriptionMode mode, boolean debug) {
		this.mode = mode;
		this.debug = debug;
	}
	/**
	 * Transcribes every word of the input, separated by the mode's separator.
	 * @param inputString - String to be transcribed
	 * @return Transcribed String
	 */
	public String transcribe(String inputString) {
		StringBuffer outputString = new StringBuffer(); // Initiate the empty output String
		// Each newline or whitespace character splits on its own, so two spaces in a row give an
		// empty word, which transcribes to "" and still adds a separator.
		String[] words = inputString.split("\\n|\\s"); // Split the inputString on any whitespace, including newlines
		for (String word : words) { // foreach word
			// Every word, the last included, is followed by the separator, so the output always
			// ends with one.
			outputString.append(transcribeWord(word)+mode.getSeparator()); // and do the transcription, while filling the outputString
		}
		return (outputString.toString()); // return the transcribed String
	}
	/**
	 * Does the actual Transcription of a word (String without spaces)
	 * @param word
	 * @return Word Transcribed according to the mode
	 */
	private String transcribeWord(String word) {
		StringBuffer result = new StringBuffer(); // the final result string
		String previousID = ""; // the ID of the last rule that matched in this word
		String tail = word; // the remaining source, will grow smaller
		if(!mode.isCaseSensitive) { // if the Transcription is case-insensitive
			tail = tail.toLowerCase(); // set the entire string in lowercase
		}
		// Rules are tried in list order and the first full match wins, so longer or context-bound
		// rules must come before shorter ones with the same source.
		while(tail.length()>0) { // while there is source left to transcribe
			Boolean found = false;
			for (Rule rule : mode.getRules()) { // for each rule
				if(tail.length()<rule.getSource().length()) continue; // can't compare if the rule is longer than the remaining tail
				String compare = tail.substring(0, rule.getSource().length());
				String nextSource = ""; // Preparing the following character for the if_next rule
				// Only the single character after the match is kept, so a rule's next source
				// longer than one character never matches.
				if((tail.length()-compare.length())>0)
					nextSource = String.valueOf(tail.toCharArray()[compare.length()]);
				if(debug) System.out.println(String.format("Comparing '%s' with source '%s'", compare, rule.getSource()));
				if(rule.getSource().equals(compare)) { // if the rule matches the string to be searched
					if(debug) System.out.println(String.format("Found '%s' for '%s'", rule.getSource(), compare));
					if(
							(rule.getPreviousID().length()<=0 // and there is no previous ID for this rule
									|| previousID.equals(rule.getPreviousID())) // or the previousID for these rules is the same
							&& ( // and ...
									rule.getNextSource().length()<=0 // there is no next source for this rule
									|| nextSource.equals(rule.getNextSource()) // or the next source character is the same as the character following this compare.
							)
					) {
						result.append(rule.getTarget()); // add the target
						previousID = rule.getId();
						tail = tail.substring(compare.length()); // 'cut' the compare off to continue searching from the beginning
						found = true;
						break;
					}
				}
				
			}
			// If no rule matches, one character is copied through unchanged, which always shortens
			// the tail and ends the loop.
			if(!found && tail.length() > 0) { // If a rule did not match and the tail isn't empty
				result.append(tail.toCharArray()[0]); // add a single character
				tail = tail.substring(1); // cut the first character off
			}
		}
		return(result.toString()); // return the result as a string
		
	}
	
}
