package articlesdata.database.inputformat;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.apache.hadoop.classification.InterfaceAudience;
import org.apache.hadoop.classification.InterfaceStability;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.mapreduce.InputSplit;

/**
 * Generates input splits for a column from a result set describing the
 * range of values to import.
 */
@InterfaceAudience.Public
@InterfaceStability.Evolving
public interface DBSplitter extends org.apache.hadoop.mapreduce.lib.db.DBSplitter {
  /**
   * conf is the job's Hadoop Configuration, passed so implementations can read job settings when
   * deciding how to divide the range.
   */
  List<InputSplit> split(Configuration conf, ResultSet results, String colName)
      throws SQLException;
}
