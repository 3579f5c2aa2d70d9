/*
 * Replacement for the PubMed XML parser library's article record (no registry serves it):
 * the fields of one citation that PubmedParserWrapper reads.
 */
package edu.raldalor.pubmedparser;

import java.util.ArrayList;
import java.util.List;

public class PubmedArticle {

	private String pmid;
	private String title;
	private String journal;
	private String year;
	private String month;
	private String day;
	private String volume;
	private String issue;
	private String abstractText;
	private final List<Author> authorList = new ArrayList<Author>();

	public static class Author {
		private final String firstName;
		private final String middleName;
		private final String lastName;

		public Author(String firstName, String middleName, String lastName) {
			this.firstName = firstName;
			this.middleName = middleName;
			this.lastName = lastName;
		}

		public String getFirstName() { return firstName; }
		public String getMiddleName() { return middleName; }
		public String getLastName() { return lastName; }
	}

	public String getPmid() { return pmid; }
	void setPmid(String pmid) { this.pmid = pmid; }
	public String getTitle() { return title; }
	void setTitle(String title) { this.title = title; }
	public String getJournal() { return journal; }
	void setJournal(String journal) { this.journal = journal; }
	public String getYear() { return year; }
	void setYear(String year) { this.year = year; }
	public String getMonth() { return month; }
	void setMonth(String month) { this.month = month; }
	public String getDay() { return day; }
	void setDay(String day) { this.day = day; }
	public String getVolume() { return volume; }
	void setVolume(String volume) { this.volume = volume; }
	public String getIssue() { return issue; }
	void setIssue(String issue) { this.issue = issue; }
	public String getAbstractText() { return abstractText; }
	void setAbstractText(String abstractText) { this.abstractText = abstractText; }
	public List<Author> getAuthorList() { return authorList; }
}
