/*
 * Declares lookups of stored figure summaries, one by a single figure data id and one by a list of
 * ids.
 */
package articlesdata.article.summarizer;

import java.sql.SQLException;
import java.util.List;

public interface FigureSummaryDAO {
	
	FigureSummary getFigureSummaryByFigureDataId(long figureDataId) throws SQLException;
	List<FigureSummary> getFigureSummaryListByFigureDataIdList(List<Long> figureDataIdList) throws SQLException;
}
