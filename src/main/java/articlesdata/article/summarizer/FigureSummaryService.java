/*
 * Gives callers figure summary lookups by delegating to the JDBC-backed DAO it creates, and
 * indexes a fetched list of summaries by figure id.
 */
package articlesdata.article.summarizer;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FigureSummaryService {
	private FigureSummaryDAO figureSummaryDAO;
	
	/**
	 * Creating the DAO opens the path to the database here, so constructing the service can fail
	 * with the same exceptions.
	 */
	public FigureSummaryService() throws ClassNotFoundException, SQLException{
		figureSummaryDAO = new FigureSummaryDAOJdbcImpl();
	}
	
	public FigureSummary getFigureSummaryByFigureDataId(long figureDataId) throws SQLException{
		return figureSummaryDAO.getFigureSummaryByFigureDataId(figureDataId);
	}
	
	public List<FigureSummary> getFigureSummaryListByFigureDataIdList(List<Long> figureDataIdList) throws SQLException{
		return figureSummaryDAO.getFigureSummaryListByFigureDataIdList(figureDataIdList);
	}
	
	/**
	 * Builds a map from figure id to summary without any database access. When two summaries share
	 * a figure id, the later one in the list replaces the earlier. A null list throws
	 * NullPointerException at size().
	 */
	public Map<Long, FigureSummary> getFigureIdFigureSummaryMapFromFigureIdList(List<FigureSummary> figureSummaryList) throws SQLException{
		Map<Long, FigureSummary> figureIdFigureSummary = new HashMap<Long, FigureSummary>(figureSummaryList.size());
		for (FigureSummary figureSummary : figureSummaryList){
			figureIdFigureSummary.put(figureSummary.getFigureId(), figureSummary);
		}
		
		return figureIdFigureSummary;
	}
}
