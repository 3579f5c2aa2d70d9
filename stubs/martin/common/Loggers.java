/*
 * Plain stand-in for the species matcher's logger factory (no registry serves it).
 */
package martin.common;

import java.util.logging.Logger;

public class Loggers {

	public static Logger getDefaultLogger(ArgParser argParser) {
		return Logger.getLogger("linnaeus");
	}
}
