/*
 * Reads rows of the figure_summary table over JDBC and turns each row into a FigureSummary. Both
 * lookups start from one shared select, add a where clause and bind the ids as parameters. They
 * run the query on the connection from the ArticlesDataDBConnection singleton and map each row
 * through mapResultSetToFigureSummary. The list lookup builds one placeholder per requested id, so
 * the whole list goes in a single query.
 */
package articlesdata.article.summarizer;

import articlesdata.database.ArticlesDataDBConnection;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class FigureSummaryDAOJdbcImpl implements FigureSummaryDAO{
	
	private static final Logger LOGGER = Logger.getLogger(FigureSummaryDAOJdbcImpl.class);
	
	/**
	 * Base query with no where clause; each lookup appends its own condition, and the column names
	 * here must match those read in mapResultSetToFigureSummary.
	 */
	private static final String SELECT_FIGURE_SUMMARY = "select figure_data_id, background_sentence_id, method_sentence_id, "
			+ "result_sentence_id, conclusion_sentence_id from figure_summary";
	
	private ArticlesDataDBConnection dbConnection;
	
	/**
	 * Takes the shared connection holder at construction, so its class-loading and SQL failures
	 * propagate to whoever creates this object.
	 */
	public FigureSummaryDAOJdbcImpl() throws ClassNotFoundException, SQLException{
		dbConnection = ArticlesDataDBConnection.getInstance();
	}

	@Override
	public FigureSummary getFigureSummaryByFigureDataId(long figureDataId) throws SQLException {
		LOGGER.info("Retrieving figure summary by figure data id");
		
		StringBuilder selectStatement = new StringBuilder(SELECT_FIGURE_SUMMARY);
		selectStatement.append(" where figure_data_id=?");
		
		PreparedStatement selectSql = dbConnection.getConnection().prepareStatement(selectStatement.toString());
		selectSql.setLong(1, figureDataId);
		
		FigureSummary figureSummary = null;
		ResultSet rs = selectSql.executeQuery();
		// Only the first row is mapped; when no row matches, null is returned.
		if (rs.next()){
			figureSummary = mapResultSetToFigureSummary(rs);
		}
		rs.close();
		selectSql.close();
		return figureSummary;
	}

	@Override
	public List<FigureSummary> getFigureSummaryListByFigureDataIdList(List<Long> figureDataIdList) throws SQLException {
		LOGGER.info("Retrieving figure summary list by figure data id list");
		
		// A null or empty list returns without touching the database, since "in ()" with no
		// placeholders would not be valid SQL.
		if (figureDataIdList == null || figureDataIdList.isEmpty()){
			return Collections.EMPTY_LIST;
		}
		
		StringBuilder selectStatement = new StringBuilder(SELECT_FIGURE_SUMMARY);
		// One placeholder per id: for three ids the clause becomes "where figure_data_id in
		// (?,?,?)", with the first ? added here and two more from the loop starting at 1.
		selectStatement.append(" where figure_data_id in (?");
		for (int i =1;i<figureDataIdList.size(); i++){
			selectStatement.append(",?");
		}
		selectStatement.append(")");
		
		PreparedStatement selectSql = dbConnection.getConnection().prepareStatement(selectStatement.toString());
		// JDBC parameter indexes start at 1, and ids are bound in list order to match the
		// placeholders.
		int index = 1;
		for (long figureDataId : figureDataIdList){
			selectSql.setLong(index, figureDataId);
			index++;
		}
		
		List<FigureSummary> figureSummaryList = new LinkedList<FigureSummary>();
		ResultSet rs = selectSql.executeQuery();
		// Rows arrive in whatever order the database returns them, not in the order of the
		// requested ids, and ids with no row are simply absent.
		while (rs.next()){
			FigureSummary figureSummary = mapResultSetToFigureSummary(rs);
			figureSummaryList.add(figureSummary);
		}
		rs.close();
		selectSql.close();
		return figureSummaryList;
	}
	
	protected FigureSummary mapResultSetToFigureSummary(ResultSet rs) throws SQLException{
		FigureSummary figureSummary = new FigureSummary();
		// A SQL NULL in any of these columns reads as 0 through getLong, which FigureSummary then
		// prints as \N.
		figureSummary.setFigureId(rs.getLong("figure_data_id"));
		figureSummary.setBackgroundSentenceId(rs.getLong("background_sentence_id"));
		figureSummary.setMethodSentenceId(rs.getLong("method_sentence_id"));
		figureSummary.setResultSentenceId(rs.getLong("result_sentence_id"));
		figureSummary.setConclusionSentenceId(rs.getLong("conclusion_sentence_id"));
		
		return figureSummary;
	}

}
