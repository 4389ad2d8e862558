/*
 * Two tests share this file. One creates two tables in a scratch database and checks that
 * DBConnector.getTables lists them. The other checks how Logger writes files: it creates missing
 * folders, appends within one instance, and starts the file afresh when a new instance is made.
 */
package jp.ne.fenmerix.torix.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DBConnectorLoggerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Needs MariaDB at 127.0.0.1:3306 with root and the DB_USER login that .ci/run makes.
	 */
	@Test
	public void tablesOfADatabase() throws Exception {
		try (Connection root = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/?user=root&password=");
				Statement st = root.createStatement()) {
			st.execute("DROP DATABASE IF EXISTS torix_test");
			st.execute("CREATE DATABASE torix_test");
			// The finally block drops the scratch database even when the assertion fails.
			try {
				st.execute("CREATE TABLE torix_test.word (id INT)");
				st.execute("CREATE TABLE torix_test.topic (id INT)");
				// The list is in name order, topic before word, even though word was created
				// first.
				assertEquals(List.of("topic", "word"), DBConnector.getTables("torix_test"));
			} finally {
				st.execute("DROP DATABASE torix_test");
			}
		}
	}

	@Test
	public void loggerStartsAFreshFileAndAppends() throws Exception {
		// The log folder does not exist yet, so Logger has to create it.
		File file = new File(folder.getRoot(), "log/run.log");
		Logger logger = new Logger(file.getPath());
		logger.setLog("a\n");
		// The cast selects the Object overload, and its text is appended with no separator after
		// "a\n".
		logger.setLog((Object) 1);
		assertEquals("a\n1", Files.readString(file.toPath(), StandardCharsets.UTF_8));

		// A new Logger on the same path replaces the earlier contents instead of appending. The
		// second argument names the charset.
		new Logger(file.getPath(), "UTF-8").setLog("猫");
		assertEquals("猫", Files.readString(file.toPath(), StandardCharsets.UTF_8));
	}
}
