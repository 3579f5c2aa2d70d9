/*
 * Declares storage operations for negation spans and hedge spans, with the same four for each
 * kind: single insert, batch insert, delete by sentence id and start index, and lookup by a list
 * of sentence ids.
 */
package articlesdata.sentence.neghedge;

import java.sql.SQLException;
import java.util.List;

public interface NegHedgeSpanDAO {
	void insertNegationSpan(NegHedgeSpan negationSpan) throws SQLException;
	void insertNegationSpanInBatch(List<NegHedgeSpan> negationSpanList) throws SQLException;
	void deleteNegationSpan(long sentenceId, int startIndex) throws SQLException;
	List<NegHedgeSpan> getNegationSpanListBySentenceIdList(List<Long> sentenceIdList) throws SQLException;
	
	void insertHedgeSpan(NegHedgeSpan hedgeSpan) throws SQLException;
	void insertHedgeSpanInBatch(List<NegHedgeSpan> hedgeSpanList) throws SQLException;
	void deleteHedgeSpan(long sentenceId, int startIndex) throws SQLException;
	List<NegHedgeSpan> getHedgeSpanListBySentenceIdList(List<Long> sentenceIdList) throws SQLException;
}
