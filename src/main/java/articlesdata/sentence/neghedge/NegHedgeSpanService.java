/*
 * Forwards each span operation to a JDBC-backed NegHedgeSpanDAO created in the constructor. It
 * also offers a static helper that groups any list of spans by sentence id.
 */
package articlesdata.sentence.neghedge;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NegHedgeSpanService {
	private NegHedgeSpanDAO negHedgeSpanDAO;
	/**
	 * Creating the service creates the DAO, so it fails with the same exceptions as the JDBC
	 * implementation's constructor.
	 */
	public NegHedgeSpanService() throws ClassNotFoundException, SQLException {
		negHedgeSpanDAO = new NegHedgeSpanDAOJdbcImpl();
	}
	public void insertNegationSpan(NegHedgeSpan negationSpan) throws SQLException {
		negHedgeSpanDAO.insertNegationSpan(negationSpan);
	}

	public void insertNegationSpanInBatch(List<NegHedgeSpan> negationSpanList)
			throws SQLException {
		negHedgeSpanDAO.insertNegationSpanInBatch(negationSpanList);
	}

	public void deleteNegationSpan(long sentenceId, int startIndex)
			throws SQLException {
		negHedgeSpanDAO.deleteNegationSpan(sentenceId, startIndex);
	}

	public List<NegHedgeSpan> getNegationSpanListBySentenceIdList(
			List<Long> sentenceIdList) throws SQLException {
		return negHedgeSpanDAO.getNegationSpanListBySentenceIdList(sentenceIdList);
	}

	public void insertHedgeSpan(NegHedgeSpan hedgeSpan) throws SQLException {
		negHedgeSpanDAO.insertHedgeSpan(hedgeSpan);
	}

	public void insertHedgeSpanInBatch(List<NegHedgeSpan> hedgeSpanList)
			throws SQLException {
		negHedgeSpanDAO.insertHedgeSpanInBatch(hedgeSpanList);
	}

	public void deleteHedgeSpan(long sentenceId, int startIndex)
			throws SQLException {
		negHedgeSpanDAO.deleteHedgeSpan(sentenceId, startIndex);
	}

	public List<NegHedgeSpan> getHedgeSpanListBySentenceIdList(
			List<Long> sentenceIdList) throws SQLException {
		return negHedgeSpanDAO.getHedgeSpanListBySentenceIdList(sentenceIdList);
	}
	/**
	 * Groups spans by sentence id and keeps input order within each group. For example, spans for
	 * ids 5, 7, 5 give 5 -> [first, third] and 7 -> [second]. An empty input gives an empty map.
	 */
	public static Map<Long, List<NegHedgeSpan>> getSentenceIdNegHedgeSpanMap(List<NegHedgeSpan> negHedgeSpans) {
		Map<Long, List<NegHedgeSpan>> sentenceIdSpanMap = new HashMap<Long, List<NegHedgeSpan>>();
		for(NegHedgeSpan span: negHedgeSpans) {
			long sentenceId = span.getSentenceId();
			// A list is created the first time each id is seen; later spans with that id are
			// appended to it.
			if(!sentenceIdSpanMap.containsKey(sentenceId)) 
				sentenceIdSpanMap.put(sentenceId, new ArrayList<NegHedgeSpan>(1));
			sentenceIdSpanMap.get(sentenceId).add(span);
		}
		return sentenceIdSpanMap;
	}
}
