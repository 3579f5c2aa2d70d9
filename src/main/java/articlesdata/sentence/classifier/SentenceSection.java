/*
 * Read-only record for the classifier job's database input: DistributedClassifier registers this
 * class with DataDrivenDBInputFormat for each row of the sentence and section join, and
 * ClassifierMapper reads its id, text and section name.
 */
package articlesdata.sentence.classifier;

import articlesdata.database.inputformat.DBWritable;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SentenceSection implements DBWritable {

    private long sentenceId;
    private String sentenceString;
    private String sectionName;

    @Override
    public void write(PreparedStatement statement) throws SQLException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void readFields(ResultSet resultSet) throws SQLException {
        // These column labels must match the aliases sentence_id, text and section_name in
        // DistributedClassifier's input query.
        sentenceId = resultSet.getLong("sentence_id");
        sentenceString = resultSet.getString("text");
        sectionName = resultSet.getString("section_name");
    }

    public String getSectionName() {
        return sectionName;
    }

    public long getSentenceId() {
        return sentenceId;
    }

    public String getSentenceString() {
        return sentenceString;
    }
}
