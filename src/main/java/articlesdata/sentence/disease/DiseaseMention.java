/*
 * Holds one disease found in one sentence as a Hadoop Writable pair of sentence id and disease id.
 * readFields reads the fields back in the same order write emits them.
 */
package articlesdata.sentence.disease;

import articlesdata.sentence.tagged.TaggedMention;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import org.apache.hadoop.io.Writable;

public class DiseaseMention extends TaggedMention implements Writable {

    private long sentenceId;
    private int diseaseId;

    public DiseaseMention() {
    }

    public int getDiseaseId() {
        return this.diseaseId;
    }

    public void setDiseaseId(int diseaseId) {
        this.diseaseId = diseaseId;
    }

    public long getSentenceId() {
        return this.sentenceId;
    }

    public void setSentenceId(long sentenceId) {
        this.sentenceId = sentenceId;
    }

    /**
     * The serialized form is 12 bytes: the 8-byte sentence id, then the 4-byte disease id.
     */
    @Override
    public void write(DataOutput out) throws IOException {
        out.writeLong(sentenceId);
        out.writeInt(diseaseId);
    }

    @Override
    public void readFields(DataInput in) throws IOException {
        sentenceId = in.readLong();
        diseaseId = in.readInt();
    }

    /**
     * TextOutputFormat writes the key, a tab, then this string, so each output line reads key,
     * sentence id and disease id, separated by tabs.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(sentenceId).append("\t").append(diseaseId);
        return sb.toString();
    }

    @Override
    public int getTaggedEntityId() {
        return diseaseId;
    }

    /**
     * No name is carried, so the disease is identified only through getTaggedEntityId.
     */
    @Override
    public String getTaggedEntityName() {
        return null;
    }
}
