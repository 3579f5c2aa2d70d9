/*
 * Declares the persistence operations for figure and table data attached to articles. Figure data
 * can be looked up by id list, by one or many article ids, or by an article id together with a
 * reference key. Table data supports single-record and per-article operations. Every operation
 * declares SQLException.
 */
package articlesdata.article;

import java.sql.SQLException;
import java.util.List;

public interface FigureTableDAO
{
    void insertFigureData(FigureData figureData) throws SQLException;
    void insertFigureDataBatch(List<FigureData> figureDataList) throws SQLException;
    void updateFigureData(FigureData figureData) throws SQLException;
    void deleteFigureData(long figureDataId) throws SQLException;
    FigureData getFigureDataById(long figureDataId) throws SQLException;
    /**
     * The public modifier is implicit for interface methods, so this declaration behaves exactly
     * like its neighbors.
     */
    public List<FigureData> getFigureDataByFigureDataIdList(List<Long> figureDataIdList) throws SQLException;
    List<FigureData> getFigureDataListByArticleId(int articleId) throws SQLException;
    List<FigureData> getFigureDataListByArticleIdList(List<Integer> articleIdList) throws SQLException;
    FigureData getFigureDataByArticleIdAndReferenceKey(int articleId, String referenceKey) throws SQLException;

    void insertTableData(TableData tableData) throws SQLException;
    void insertTableDataBatch(List<TableData> tableDataList) throws SQLException;
    void updateTableData(TableData tableData) throws SQLException;
    void deleteTableData(long tableDataId) throws SQLException;
    TableData getTableDataById(long tableDataId) throws SQLException;
    List<TableData> getTableDataListByArticleId(int articleId) throws SQLException;
}
