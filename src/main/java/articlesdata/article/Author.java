/*
 * Mutable bean for one author row, tied to its article through articleId. Its own id is a long
 * while the article id is an int, the same as for the figure, table and section beans. Every name
 * and contact field may be null: the tests insert authors with only an article id, or with an
 * article id and a last name. The author service groups lists of these beans by article id, so
 * articleId must be set before insertion.
 */
package articlesdata.article;

/**
 * Data holder for one author of an article.
 */
public class Author
{
    /**
     * Written back by insertion. The tests use it to fetch, update and delete that same row.
     */
    private long authorId;
    /**
     * The only link to the parent article. getArticleIdAuthorMap groups authors under one key per
     * distinct value of this field.
     */
    private int articleId;
    private String firstName;
    private String middleName;
    /**
     * May be the only name that is set; the test inserts an author with just a last name.
     */
    private String lastName;
    private String address;
    private String organization;
    private String emailAddress;
    private String phone;
    /**
     * Defaults to false. The test sets it to true, runs updateAuthor and reads it back, which
     * shows the column is written on update.
     */
    private boolean correspondingAuthor;

    public long getAuthorId()
    {
        return authorId;
    }

    public void setAuthorId(long authorId)
    {
        this.authorId = authorId;
    }

    public int getArticleId()
    {
        return articleId;
    }

    public void setArticleId(int articleId)
    {
        this.articleId = articleId;
    }

    public String getFirstName()
    {
        return firstName;
    }

    public void setFirstName(String firstName)
    {
        this.firstName = firstName;
    }

    public String getMiddleName()
    {
        return middleName;
    }

    public void setMiddleName(String middleName)
    {
        this.middleName = middleName;
    }

    public String getLastName()
    {
        return lastName;
    }

    public void setLastName(String lastName)
    {
        this.lastName = lastName;
    }

    public String getAddress()
    {
        return address;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public String getOrganization()
    {
        return organization;
    }

    public void setOrganization(String organization)
    {
        this.organization = organization;
    }

    public String getEmailAddress()
    {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress)
    {
        this.emailAddress = emailAddress;
    }

    public String getPhone()
    {
        return phone;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    public boolean isCorrespondingAuthor()
    {
        return correspondingAuthor;
    }

    public void setCorrespondingAuthor(boolean correspondingAuthor)
    {
        this.correspondingAuthor = correspondingAuthor;
    }
}
