/*
 * A gene name found at a position in a sentence, serialized as a Hadoop Writable and also built
 * from gene_mention rows.
 */
package articlesdata.sentence.gene;

import articlesdata.sentence.tagged.TaggedMention;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import org.apache.hadoop.io.Writable;

public class GeneMention extends TaggedMention implements Writable {
    /**
     * The DAO fills this from the database, but it is not part of the serialized or text form.
     */
    private long geneMentionId;
    private long sentenceId;
    private int position;
    private String geneName;

    public GeneMention() {
    }

    public long getGeneMentionId() {
	return geneMentionId;
    }

    public void setGeneMentionId(long geneMentionId) {
	this.geneMentionId = geneMentionId;
    }

    public String getGeneName() {
	return this.geneName;
    }

    public void setGeneName(String geneName) {
	this.geneName = geneName;
    }

    public int getPosition() {
	return position;
    }

    public void setPosition(int position) {
	this.position = position;
    }

    public long getSentenceId() {
	return this.sentenceId;
    }

    public void setSentenceId(long sentenceId) {
	this.sentenceId = sentenceId;
    }

    /**
     * Writes the sentence id, the position, then the name in modified UTF-8. geneName must be
     * non-null, because writeUTF rejects null.
     */
    @Override
    public void write(DataOutput out) throws IOException {
	out.writeLong(sentenceId);
	out.writeInt(position);
	out.writeUTF(geneName);
    }

    @Override
    public void readFields(DataInput in) throws IOException {
	sentenceId = in.readLong();
	position = in.readInt();
	geneName = in.readUTF();
    }

    /**
     * After the key, the line holds sentence id, position and gene name, separated by tabs.
     */
    @Override
    public String toString() {
	StringBuilder sb = new StringBuilder();
	sb.append(sentenceId).append("\t").append(position).append("\t");
	sb.append(geneName);
	return sb.toString();
    }

    /**
     * Genes are identified by name here, so this returns -1 and getTaggedEntityName supplies the
     * name.
     */
    @Override
    public int getTaggedEntityId() {
	return -1;
    }

    @Override
    public String getTaggedEntityName() {
	return this.geneName;
    }
}
