/*
 * Loads the whole file into memory at once; bytes that are not valid UTF-8 make the read throw an
 * IOException.
 */
package jp.ne.fenmerix.torix.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Reads the lines of a UTF-8 text file.
 */
public class LineReader {

	public static Iterable<String> read(String fileName) throws IOException {
		return Files.readAllLines(Paths.get(fileName), StandardCharsets.UTF_8);
	}
}
