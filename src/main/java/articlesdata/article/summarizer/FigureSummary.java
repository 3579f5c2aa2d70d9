/*
 * Carries, for one figure, the ids of up to four chosen sentences (background, method, result,
 * conclusion) from the summarizer map step to the reduce step, and renders them as one
 * tab-separated line. Hadoop serializes it through write and readFields. Its text form marks an
 * unset sentence id with \N.
 */
package articlesdata.article.summarizer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import org.apache.hadoop.io.Writable;

public class FigureSummary implements Writable{

	/**
	 * Figure data id this summary belongs to; the mapper also emits it as the record key.
	 */
	private long figureId;
	/**
	 * Each sentence id stays 0 when no sentence was chosen for that slot, and toString treats 0 as
	 * missing.
	 */
	private long backgroundSentenceId;
	private long methodSentenceId;
	private long resultSentenceId;
	private long conclusionSentenceId;
		
	/**
	 * Writes exactly five longs in a fixed order; readFields must read them back in the same
	 * order, or every field after a mismatch takes another slot's value.
	 */
	@Override
	public void write(DataOutput out) throws IOException {
		out.writeLong(figureId);
		out.writeLong(backgroundSentenceId);
		out.writeLong(methodSentenceId);
		out.writeLong(resultSentenceId);
		out.writeLong(conclusionSentenceId);
	}

	@Override
	public void readFields(DataInput in) throws IOException {
		figureId = in.readLong();
		backgroundSentenceId = in.readLong();
		methodSentenceId = in.readLong();
		resultSentenceId = in.readLong();
		conclusionSentenceId = in.readLong();
	}
	
	/**
	 * Produces five tab-separated columns with no trailing tab, writing the two characters
	 * backslash and N for any sentence id of 0; for example figure 7 with only method sentence 12
	 * gives 7, \N, 12, \N, \N joined by tabs. The figure id is printed as a number even when it is
	 * 0.
	 */
	@Override
	public String toString(){
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(figureId).append("\t");
		if (backgroundSentenceId == 0){
			stringBuilder.append("\\N").append("\t");
		} else {
			stringBuilder.append(backgroundSentenceId).append("\t");
		}
		if (methodSentenceId == 0){
			stringBuilder.append("\\N").append("\t");
		} else {
			stringBuilder.append(methodSentenceId).append("\t");
		}
		if (resultSentenceId == 0){
			stringBuilder.append("\\N").append("\t");
		} else {
			stringBuilder.append(resultSentenceId).append("\t");
		}
		if (conclusionSentenceId == 0){
			stringBuilder.append("\\N");
		} else {
			stringBuilder.append(conclusionSentenceId);
		}
		return stringBuilder.toString();
	}

	public long getBackgroundSentenceId() {
		return backgroundSentenceId;
	}

	public void setBackgroundSentenceId(long backgroundSentenceId) {
		this.backgroundSentenceId = backgroundSentenceId;
	}

	public long getConclusionSentenceId() {
		return conclusionSentenceId;
	}

	public void setConclusionSentenceId(long conclusionSentenceId) {
		this.conclusionSentenceId = conclusionSentenceId;
	}

	public long getFigureId() {
		return figureId;
	}

	public void setFigureId(long figureId) {
		this.figureId = figureId;
	}

	public long getMethodSentenceId() {
		return methodSentenceId;
	}

	public void setMethodSentenceId(long methodSentenceId) {
		this.methodSentenceId = methodSentenceId;
	}

	public long getResultSentenceId() {
		return resultSentenceId;
	}

	public void setResultSentenceId(long resultSentenceId) {
		this.resultSentenceId = resultSentenceId;
	}
}
