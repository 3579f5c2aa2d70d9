/*
 * Hadoop Writable holding a sentence id and its predicted category: the value the classifier job
 * emits for each sentence and the row the classification DAO writes and reads.
 */
package articlesdata.sentence.classifier;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import org.apache.hadoop.io.Writable;

public class SentenceClassification implements Writable {

    private long sentenceId;
    private double predictedCategory;

    public double getPredictedCategory() {
        return predictedCategory;
    }

    public void setPredictedCategory(double predictedCategory) {
        this.predictedCategory = predictedCategory;
    }

    public long getSentenceId() {
        return sentenceId;
    }

    public void setSentenceId(long sentenceId) {
        this.sentenceId = sentenceId;
    }

    @Override
    public void write(DataOutput d) throws IOException {
        d.writeLong(sentenceId);
        d.writeDouble(predictedCategory);
    }

    @Override
    public void readFields(DataInput di) throws IOException {
        sentenceId = di.readLong();
        predictedCategory = di.readDouble();
    }

    @Override
    public String toString() {
        StringBuilder output = new StringBuilder();
        output.append(sentenceId).append("\t").append(predictedCategory);
        return output.toString();
    }
}
