/*
 * Reads and writes rows of the figure_data and table_data tables over JDBC, converting each row to
 * and from a FigureData or TableData object. Every method gets its connection from the
 * ArticlesDataDBConnection instance held in one field. Lookups on a single numeric key run through
 * that holder's shared Statement with the number appended to the SQL; every other method prepares
 * its own statement and closes it afterwards. Inserts write the generated key back into the object
 * passed in, so callers read the new id from the object rather than from a return value.
 */
package articlesdata.article;

import articlesdata.database.ArticlesDataDBConnection;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class FigureTableDAOJdbcImpl implements FigureTableDAO {

	private static final String CLASSNAME = FigureTableDAOJdbcImpl.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASSNAME);
	
	/**
	 * Column list shared by every figure query; mapResultSetToFigureData reads these columns by
	 * name, so a column removed here makes the mapper throw an SQLException.
	 */
	private static final String SELECT_FIGURE_DATA = "select figure_data_id, article_id, label, caption, path, reference_key from figure_data";
	/**
	 * Same idea for tables, with no path column; mapResultSetToTableData reads exactly these five
	 * columns.
	 */
	private static final String SELECT_TABLE_DATA = "select table_data_id, article_id, label, caption, reference_key from table_data";
	
	/**
	 * Obtained once per DAO object when it is built, since field initializers run as part of the
	 * constructor below; it is protected and non-final, so subclasses can reach or reassign it.
	 */
	protected ArticlesDataDBConnection dataBaseConnection = ArticlesDataDBConnection.getInstance();

	public FigureTableDAOJdbcImpl() throws ClassNotFoundException, SQLException {
	}

	@Override
	public void insertFigureData(FigureData figureData) throws SQLException {
		LOGGER.info("Inserting figure data into database");
		
		PreparedStatement insertSql = dataBaseConnection.getConnection().prepareStatement(
				"insert into figure_data (article_id, label, caption, path, reference_key) values (?, ?, ?, ?, ?)",
				Statement.RETURN_GENERATED_KEYS);

		insertSql.setInt(1, figureData.getArticleId());
		insertSql.setString(2, figureData.getLabel());
		insertSql.setString(3, figureData.getCaption());
		insertSql.setString(4, figureData.getPath());
		insertSql.setString(5, figureData.getReferenceKey());
		
		insertSql.executeUpdate();
		ResultSet rs = insertSql.getGeneratedKeys();

		// A single-row insert yields one generated key, so only the first row is read.
		rs.next();
		long figureDataId = rs.getLong(1);
		rs.close();
		insertSql.close();
		figureData.setFigureDataId(figureDataId);
	}

	@Override
	public void insertFigureDataBatch(List<FigureData> figureDataList) throws SQLException {
		LOGGER.info("Inserting figure data list into database");
		
		PreparedStatement insertSql = dataBaseConnection.getConnection().prepareStatement(
				"insert into figure_data (article_id, label, caption, path, reference_key) values (?, ?, ?, ?, ?)",
				Statement.RETURN_GENERATED_KEYS);

		for (FigureData figureData : figureDataList) {
			insertSql.setInt(1, figureData.getArticleId());
			insertSql.setString(2, figureData.getLabel());
			insertSql.setString(3, figureData.getCaption());
			insertSql.setString(4, figureData.getPath());
			insertSql.setString(5, figureData.getReferenceKey());
			insertSql.addBatch();
		}
		
		insertSql.executeBatch();
		
		// index moves through the list in step with the key rows: with three objects and keys 41,
		// 42 and 43 returned, element 0 gets 41, element 1 gets 42 and element 2 gets 43.
		int index = 0;
		ResultSet rs = insertSql.getGeneratedKeys();
		while (rs.next()) {
			long figureDataId = rs.getLong(1);
			figureDataList.get(index).setFigureDataId(figureDataId);
			index++;
		}
		rs.close();
		insertSql.close();
	}

	@Override
	public void updateFigureData(FigureData figureData) throws SQLException {
		LOGGER.info("Updating figure data in database");
		
		PreparedStatement updateSql = dataBaseConnection.getConnection()
				.prepareStatement("update figure_data set article_id=?, label=?, caption=?, path=?, reference_key=? where figure_data_id=?");

		updateSql.setInt(1, figureData.getArticleId());
		updateSql.setString(2, figureData.getLabel());
		updateSql.setString(3, figureData.getCaption());
		updateSql.setString(4, figureData.getPath());
		updateSql.setString(5, figureData.getReferenceKey());
		updateSql.setLong(6, figureData.getFigureDataId());
		updateSql.executeUpdate();
		updateSql.close();
	}

	@Override
	public void deleteFigureData(long figureDataId) throws SQLException {
		LOGGER.info("Deleting figure data from database");
		
		PreparedStatement deleteSql = dataBaseConnection.getConnection()
				.prepareStatement("delete from figure_data where figure_data_id=?");

		deleteSql.setLong(1, figureDataId);
		deleteSql.executeUpdate();
		deleteSql.close();
	}

	@Override
	public FigureData getFigureDataById(long figureDataId) throws SQLException {
		LOGGER.info("Retrieving figure data by figure data id");
		
		StringBuilder selectStatement = new StringBuilder(SELECT_FIGURE_DATA).append(" where figure_data_id=")
				.append(figureDataId);
		// Runs on the connection holder's shared Statement, which is not closed here. In JDBC the
		// next execution on a Statement closes its open ResultSet, so the row is mapped before any
		// other call reuses that Statement.
		ResultSet rs = dataBaseConnection.getStatement().executeQuery(selectStatement.toString());

		if (rs.next()) {
			FigureData figureData = mapResultSetToFigureData(rs);
			rs.close();
			return figureData;
		}

		rs.close();
		return null;
	}

	@Override
	public List<FigureData> getFigureDataByFigureDataIdList(List<Long> figureDataIdList) throws SQLException {
		LOGGER.info("Retrieving figure data list by figure data id list");
		
		if (figureDataIdList == null || figureDataIdList.isEmpty()) {
			return Collections.emptyList();
		}

		// Builds one ? per id: for three ids, the first ? plus two ",?" gives "in (?,?,?)", and
		// the loop below binds them at positions 1 to 3.
		StringBuilder selectStatement = new StringBuilder(SELECT_FIGURE_DATA).append(" where figure_data_id in (?");
		for (int i = 1; i < figureDataIdList.size(); i++) {
			selectStatement.append(",?");
		}
		selectStatement.append(")");

		PreparedStatement selectSql = dataBaseConnection.getConnection().prepareStatement(selectStatement.toString());
		int index = 1;
		for (long figureDataId : figureDataIdList) {
			selectSql.setLong(index, figureDataId);
			index++;
		}

		ResultSet rs = selectSql.executeQuery();
		List<FigureData> figureDataList = new LinkedList<FigureData>();
		while (rs.next()) {
			FigureData figureData = mapResultSetToFigureData(rs);
			figureDataList.add(figureData);
		}

		rs.close();
		selectSql.close();

		return figureDataList;
	}

	@Override
	public List<FigureData> getFigureDataListByArticleId(int articleId) throws SQLException {
		LOGGER.info("Retrieving figure data list by article id");
		
		StringBuilder selectStatement = new StringBuilder(SELECT_FIGURE_DATA).append(" where article_id=")
				.append(articleId);
		ResultSet rs = dataBaseConnection.getStatement().executeQuery(selectStatement.toString());

		List<FigureData> figureDataList = new LinkedList<FigureData>();
		while (rs.next()) {
			FigureData figureData = mapResultSetToFigureData(rs);
			figureDataList.add(figureData);
		}

		rs.close();
		return figureDataList;
	}

	@Override
	public List<FigureData> getFigureDataListByArticleIdList(List<Integer> articleIds) throws SQLException {
		LOGGER.info("Retrieving figure data list by article id list");
		
		if (articleIds == null || articleIds.isEmpty()) {
			return Collections.emptyList();
		}

		StringBuilder selectStatement = new StringBuilder(SELECT_FIGURE_DATA).append(" where article_id in (?");
		for (int i = 1; i < articleIds.size(); i++) {
			selectStatement.append(",?");
		}
		selectStatement.append(")");

		PreparedStatement selectSql = dataBaseConnection.getConnection().prepareStatement(selectStatement.toString());
		int index = 1;
		for (int articleId : articleIds) {
			selectSql.setInt(index, articleId);
			index++;
		}

		ResultSet rs = selectSql.executeQuery();
		List<FigureData> figureDataList = new LinkedList<FigureData>();
		while (rs.next()) {
			FigureData figureData = mapResultSetToFigureData(rs);
			figureDataList.add(figureData);
		}

		rs.close();
		selectSql.close();

		return figureDataList;
	}

	@Override
	public FigureData getFigureDataByArticleIdAndReferenceKey(int articleId, String referenceKey) throws SQLException {
		LOGGER.info("Retrieving figure data by article id and reference key");
		
		StringBuilder selectStatement = new StringBuilder(SELECT_FIGURE_DATA)
				.append(" where article_id=? and reference_key=?");
		PreparedStatement selectSql = dataBaseConnection.getConnection().prepareStatement(selectStatement.toString());
		selectSql.setInt(1, articleId);
		selectSql.setString(2, referenceKey);

		ResultSet rs = selectSql.executeQuery();

		FigureData figureData = null;
		if (rs.next()) {
			figureData = mapResultSetToFigureData(rs);
		}

		rs.close();
		selectSql.close();

		return figureData;
	}

	/**
	 * Builds a FigureData from the row under the cursor, so the caller must already have called
	 * rs.next(). SQL NULL strings become null fields, and a NULL article_id is read as 0 by
	 * getInt.
	 */
	private FigureData mapResultSetToFigureData(ResultSet rs) throws SQLException {
		FigureData figureData = new FigureData();
		figureData.setFigureDataId(rs.getLong("figure_data_id"));
		figureData.setArticleId(rs.getInt("article_id"));
		figureData.setLabel(rs.getString("label"));
		figureData.setCaption(rs.getString("caption"));
		figureData.setPath(rs.getString("path"));
		figureData.setReferenceKey(rs.getString("reference_key"));
		return figureData;
	}

	@Override
	public void insertTableData(TableData tableData) throws SQLException {
		LOGGER.info("Inserting table data into database");
		
		PreparedStatement insertSql = dataBaseConnection.getConnection().prepareStatement(
				"insert into table_data (article_id, label, caption, reference_key) values (?, ?, ?, ?)",
				Statement.RETURN_GENERATED_KEYS);

		insertSql.setInt(1, tableData.getArticleId());
		insertSql.setString(2, tableData.getLabel());
		insertSql.setString(3, tableData.getCaption());
		insertSql.setString(4, tableData.getReferenceKey());
		
		insertSql.executeUpdate();
		ResultSet rs = insertSql.getGeneratedKeys();

		rs.next();
		long tableDataId = rs.getLong(1);
		rs.close();
		insertSql.close();
		tableData.setTableDataId(tableDataId);
	}

	@Override
	public void insertTableDataBatch(List<TableData> tableDataList) throws SQLException {
		LOGGER.info("Inserting table data into database as a batch");
		
		PreparedStatement insertSql = dataBaseConnection.getConnection().prepareStatement(
				"insert into table_data (article_id, label, caption, reference_key) values (?, ?, ?, ?)",
				Statement.RETURN_GENERATED_KEYS);

		for (TableData tableData : tableDataList) {
			insertSql.setInt(1, tableData.getArticleId());
			insertSql.setString(2, tableData.getLabel());
			insertSql.setString(3, tableData.getCaption());
			insertSql.setString(4, tableData.getReferenceKey());
			insertSql.addBatch();
		}
		
		insertSql.executeBatch();
		
		int index = 0;
		ResultSet rs = insertSql.getGeneratedKeys();
		while (rs.next()) {
			long tableDataId = rs.getLong(1);
			TableData tableData = tableDataList.get(index);
			tableData.setTableDataId(tableDataId);
			index++;
		}
		rs.close();
		insertSql.close();
	}

	@Override
	public void updateTableData(TableData tableData) throws SQLException {
		LOGGER.info("Updating table data in database");
		
		PreparedStatement updateSql = dataBaseConnection.getConnection()
				.prepareStatement("update table_data set article_id=?, label=?, caption=?, reference_key=? where table_data_id=?");

		updateSql.setInt(1, tableData.getArticleId());
		updateSql.setString(2, tableData.getLabel());
		updateSql.setString(3, tableData.getCaption());
		updateSql.setString(4, tableData.getReferenceKey());
		
		updateSql.setLong(5, tableData.getTableDataId());

		updateSql.executeUpdate();
		updateSql.close();
	}

	@Override
	public void deleteTableData(long tableDataId) throws SQLException {
		LOGGER.info("Deleting table data from database");
		
		PreparedStatement deleteSql = dataBaseConnection.getConnection()
				.prepareStatement("delete from table_data where table_data_id=?");

		deleteSql.setLong(1, tableDataId);
		deleteSql.executeUpdate();
		deleteSql.close();
	}

	@Override
	public TableData getTableDataById(long tableDataId) throws SQLException {
		LOGGER.info("Retrieving table data by table data id");
		
		StringBuilder selectStatement = new StringBuilder(SELECT_TABLE_DATA).append(" where table_data_id=")
				.append(tableDataId);
		ResultSet rs = dataBaseConnection.getStatement().executeQuery(selectStatement.toString());

		if (rs.next()) {
			TableData tableData = mapResultSetToTableData(rs);
			rs.close();
			return tableData;
		}

		rs.close();
		return null;
	}

	@Override
	public List<TableData> getTableDataListByArticleId(int articleId) throws SQLException {
		LOGGER.info("Retrieving table data list by article id");
		
		StringBuilder selectStatement = new StringBuilder(SELECT_TABLE_DATA).append(" where article_id=")
				.append(articleId);
		ResultSet rs = dataBaseConnection.getStatement().executeQuery(selectStatement.toString());

		List<TableData> tableDataList = new LinkedList<TableData>();
		while (rs.next()) {
			TableData tableData = mapResultSetToTableData(rs);
			tableDataList.add(tableData);
		}

		rs.close();
		return tableDataList;
	}

	/**
	 * Reads the row under the cursor; a NULL article_id becomes 0, and NULL strings become null.
	 */
	private TableData mapResultSetToTableData(ResultSet rs) throws SQLException {
		TableData tableData = new TableData();
		tableData.setTableDataId(rs.getLong("table_data_id"));
		tableData.setArticleId(rs.getInt("article_id"));
		tableData.setLabel(rs.getString("label"));
		tableData.setCaption(rs.getString("caption"));
		tableData.setReferenceKey(rs.getString("reference_key"));
		return tableData;
	}
}
