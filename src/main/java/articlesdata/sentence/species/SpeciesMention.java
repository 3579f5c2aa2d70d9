/*
 * Value record for one species mention: the species id, the sentence it was found in, the
 * character span and the matched text. It moves between map and reduce tasks through Writable
 * serialization, and TextOutputFormat prints it through toString. It also exposes its species id
 * through the TaggedMention contract.
 */
package articlesdata.sentence.species;

import articlesdata.sentence.tagged.TaggedMention;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import org.apache.hadoop.io.Writable;

public class SpeciesMention extends TaggedMention implements Writable {

    private int speciesId;
    private long sentenceId;
    private int start;
    private int end;
    private String text;

    public long getSentenceId() {
        return sentenceId;
    }

    public void setSentenceId(long sentenceId) {
        this.sentenceId = sentenceId;
    }

    public int getSpeciesId() {
        return speciesId;
    }

    public void setSpeciesId(int speciesId) {
        this.speciesId = speciesId;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Writes the fields in a fixed order that readFields must read back in the same order.
     * writeUTF throws NullPointerException when text is null.
     */
    @Override
    public void write(DataOutput d) throws IOException {
        d.writeInt(speciesId);
        d.writeLong(sentenceId);
        d.writeInt(start);
        d.writeInt(end);
        d.writeUTF(text);
    }

    @Override
    public void readFields(DataInput di) throws IOException {
        speciesId = di.readInt();
        sentenceId = di.readLong();
        start = di.readInt();
        end = di.readInt();
        text = di.readUTF();
    }

    @Override
    public String toString() {
        // Tab-separated fields follow the key that TextOutputFormat prints. For example, species
        // 9606 found at 10 to 15 in sentence 42 prints as 42, 42, 9606, 10, 15 and the text.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(sentenceId).append("\t").append(speciesId);
        stringBuilder.append("\t").append(start);
        stringBuilder.append("\t").append(end);
        stringBuilder.append("\t").append(text);
        return stringBuilder.toString();
    }

    @Override
    public int getTaggedEntityId() {
        return speciesId;
    }

    @Override
    public String getTaggedEntityName() {
        // No name is stored, so this always returns null.
        return null;
    }
    
}
