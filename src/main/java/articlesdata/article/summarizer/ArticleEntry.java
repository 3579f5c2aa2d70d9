/*
 * Holds one article's id and title, read from a database result set, and serves as the value the
 * summarizer mapper receives for each article.
 */
package articlesdata.article.summarizer;

import articlesdata.database.inputformat.DBWritable;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ArticleEntry implements DBWritable{
	private int articleId;
	private String title;
		
	@Override
	public void write(PreparedStatement statement) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * Reads the article_id and title columns by name, so any query feeding these rows must return
	 * both columns.
	 */
	@Override
	public void readFields(ResultSet resultSet) throws SQLException {
		this.articleId = resultSet.getInt("article_id");
		this.title = resultSet.getString("title");
	}
	
	public int getArticleId(){
		return this.articleId;
	}
	
	public String getTitle(){
		return this.title;
	}
}
