/*
 * Holds one saved phrase to show in Tengwar: a short name, the text, and the font name,
 * transcription mode name and size used to render it, each readable and replaceable through its
 * getter and setter.
 */
package com.ellelia.tengwar.android.model;

public class Phrase {

	private String shortname;
	private String phrase;
	private String fontname;
	private int size;
	private String modename;
	
	public String getPhrase() {
		return phrase;
	}
	public void setPhrase(String phrase) {
		this.phrase = phrase;
	}
	public String getShortname() {
		return shortname;
	}
	public void setShortname(String shortname) {
		this.shortname = shortname;
	}
	public String getFontname() {
		return fontname;
	}
	public void setFontname(String fontname) {
		this.fontname = fontname;
	}
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public String getModename() {
		return modename;
	}
	public void setModename(String modename) {
		this.modename = modename;
	}
	
	/**
	 * Fills the rendering fields with fixed defaults: font Tengwar Annatar, mode English, size 8.
	 */
	public Phrase(String shortName, String phrase) {
		this.shortname = shortName;
		this.phrase = phrase;
		this.fontname = "Tengwar Annatar";
		this.modename = "English";
		this.size = 8;
	}
	public Phrase(String shortName, String phrase, String fontName, String modeName, int size) {
		this.shortname = shortName;
		this.phrase = phrase;
		this.fontname = fontName;
		this.modename = modeName;
		this.size = size;
	}

}
