/*
 * Replacement for the PubMed Central parser library's author record (no registry serves it).
 */
package edu.raldalor.pmcarticleparser.structuralelements;

public class PMCArticleAuthor {

	private final String firstName;
	private final String lastName;
	private final String email;

	public PMCArticleAuthor(String firstName, String lastName, String email) {
		this.firstName = firstName;
		this.lastName = lastName;
		this.email = email;
	}

	public String getFirstName() { return firstName; }
	public String getLastName() { return lastName; }
	public String getEmail() { return email; }
}
