/*
 * Hadoop Writable that carries one span as a sentence id plus start and end offsets. This lets it
 * pass between tasks and be printed as a table row. Its serialized form is always 16 bytes: an
 * 8-byte long followed by two 4-byte ints.
 */
package articlesdata.sentence.neghedge;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import org.apache.hadoop.io.Writable;

/**
 * One negation or hedge scope of a sentence: the character offset where it starts and the offset
 * just after it ends. write and readFields keep the same field order.
 */
public class NegHedgeSpan implements Writable {

	private long sentenceId;
	private int startIndex;
	/**
	 * Exclusive, so end minus start is the span length: offsets 4 and 10 cover six characters.
	 */
	private int endIndex;

	public long getSentenceId() {
		return sentenceId;
	}

	public void setSentenceId(long sentenceId) {
		this.sentenceId = sentenceId;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public int getEndIndex() {
		return endIndex;
	}

	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}

	@Override
	public void write(DataOutput out) throws IOException {
		// Any change to the order or types here must also be made in readFields, or the fields
		// read back would shift.
		out.writeLong(sentenceId);
		out.writeInt(startIndex);
		out.writeInt(endIndex);
	}

	@Override
	public void readFields(DataInput in) throws IOException {
		// Overwrites all three fields, so one instance can be reused for many records.
		sentenceId = in.readLong();
		startIndex = in.readInt();
		endIndex = in.readInt();
	}

	/** Tab-separated sentence id, start and end, the columns of negation_span and hedge_span. */
	@Override
	public String toString() {
		return sentenceId + "\t" + startIndex + "\t" + endIndex;
	}
}
