/*
 * Holds one row of the job's input query, which readFields fills from the sentence_id and text
 * columns. It only reads rows, since write throws UnsupportedOperationException.
 */
package articlesdata.sentence.neghedge;

import articlesdata.database.inputformat.DBWritable;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SentenceEntry implements DBWritable {
	private long sentenceId;
	private String sentenceString;
	@Override
	public void write(PreparedStatement ps) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void readFields(ResultSet rs) throws SQLException {
		sentenceId = rs.getLong("sentence_id");
		sentenceString = rs.getString("text");
	}

	public long getSentenceId() {
		return sentenceId;
	}

	public String getSentenceString() {
		return sentenceString;
	}	
}
