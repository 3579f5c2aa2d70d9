/*
 * Replacement for the PubMed Central parser library's publication date (no registry serves it).
 */
package edu.raldalor.pmcarticleparser.structuralelements;

public class PMCArticleDate {

	private final String year;
	private final String month;
	private final String day;

	public PMCArticleDate(String year, String month, String day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public String getYear() { return year; }
	public String getMonth() { return month; }
	public String getDay() { return day; }
}
