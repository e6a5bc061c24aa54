package com.ellelia.tengwar.transcriber;

/**
 * One record of a mode file: the Roman source is written as the Tengwar target, when the next
 * source character and the previous rule's ID match (an empty condition always matches).
 */
public class Rule {
	/**
	 * Fields stay null until set; a parsed mode gives empty strings for blank columns, and an
	 * empty condition matches anything.
	 */
	private String source;
	private String target;
	private String nextSource;
	/**
	 * Compared with the id of the rule applied just before; in the tests, "b" after the rule with
	 * id A gives X.
	 */
	private String previousID;
	private String id;

	public String getSource() {return(this.source);}
	public void setSource(String source) {this.source = source;}
	public String getTarget() {return(this.target);}
	public void setTarget(String target) {this.target = target;}
	public String getNextSource() {return(this.nextSource);}
	public void setNextSource(String nextSource) {this.nextSource = nextSource;}
	public String getPreviousID() {return(this.previousID);}
	public void setPreviousID(String previousID) {this.previousID = previousID;}
	public String getId() {return(this.id);}
	public void setId(String id) {this.id = id;}
}
