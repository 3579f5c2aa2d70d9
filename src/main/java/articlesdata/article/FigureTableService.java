/*
 * Gives callers the figure and table data operations by forwarding each call unchanged to a
 * FigureTableDAOJdbcImpl created in its constructor. It adds no checks or caching, so null
 * results, empty-list handling and generated-key write-back are exactly those of the JDBC
 * implementation.
 */
package articlesdata.article;

import java.sql.SQLException;
import java.util.List;

public class FigureTableService {

	/**
	 * Typed as the interface, so only the constructor names the JDBC class.
	 */
	private FigureTableDAO figureTableDAO;
	
	/**
	 * Exceptions from creating the JDBC DAO pass straight through, so constructing the service can
	 * fail with ClassNotFoundException or SQLException.
	 */
	public FigureTableService() throws ClassNotFoundException, SQLException {
		figureTableDAO = new FigureTableDAOJdbcImpl();
	}
	
	public void insertFigureData(FigureData figureData) throws SQLException {
		figureTableDAO.insertFigureData(figureData);
	}
	
	/**
	 * On return, each list element holds its generated id, assigned in list order.
	 */
	public void insertFigureDataBatch(List<FigureData> figureDataList) throws SQLException {
		figureTableDAO.insertFigureDataBatch(figureDataList);
	}
	
	public void updateFigureData(FigureData figureData) throws SQLException {
		figureTableDAO.updateFigureData(figureData);
	}
	
	public void deleteFigureData(long figureDataId) throws SQLException {
		figureTableDAO.deleteFigureData(figureDataId);
	}
	
	/**
	 * Returns null when no figure has the id.
	 */
	public FigureData getFigureDataById(long figureDataId) throws SQLException {
		return figureTableDAO.getFigureDataById(figureDataId);
	}
	
	/**
	 * Null or empty input gives an empty list without a query; results come in database order, not
	 * input order.
	 */
	public List<FigureData> getFigureDataByFigureDataIdList(List<Long> figureDataIdList) throws SQLException {
		return figureTableDAO.getFigureDataByFigureDataIdList(figureDataIdList);
	}
	
	public List<FigureData> getFigureDataListByArticleId(int articleId) throws SQLException {
		return figureTableDAO.getFigureDataListByArticleId(articleId);
	}
	
	public List<FigureData> getFigureDataListByArticleIdList(List<Integer> articleIds) throws SQLException {
		return figureTableDAO.getFigureDataListByArticleIdList(articleIds);
	}
	
	/**
	 * Returns null when nothing matches the pair.
	 */
	public FigureData getFigureDataByArticleIdAndReferenceKey(int articleId, String referenceKey) throws SQLException {
		return figureTableDAO.getFigureDataByArticleIdAndReferenceKey(articleId, referenceKey);
	}
	
	public void insertTableData(TableData tableData) throws SQLException {
		figureTableDAO.insertTableData(tableData);
	}
	
	public void insertTableDataBatch(List<TableData> tableDataList) throws SQLException {
		figureTableDAO.insertTableDataBatch(tableDataList);
	}
	
	public void updateTableData(TableData tableData) throws SQLException {
		figureTableDAO.updateTableData(tableData);
	}
	
	public void deleteTableData(long tableDataId) throws SQLException {
		figureTableDAO.deleteTableData(tableDataId);
	}
	
	/**
	 * Returns null when no table row has the id.
	 */
	public TableData getTableDataById(long tableDataId) throws SQLException {
		return figureTableDAO.getTableDataById(tableDataId);
	}
	
	public List<TableData> getTableDataListByArticleId(int articleId) throws SQLException {
		return figureTableDAO.getTableDataListByArticleId(articleId);
	}

}
