/*
 * Swaps System.out for an in-memory UTF-8 stream while the body runs and restores it in finally,
 * so a failing body still puts output back. The body's exception then propagates and nothing is
 * returned.
 */
package jp.ne.fenmerix.torix;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * Captures what a main prints.
 */
public class Out {
	public interface Body {
		void run() throws Exception;
	}

	public static String capture(Body body) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
		try {
			body.run();
		} finally {
			System.setOut(old);
		}
		return buf.toString(StandardCharsets.UTF_8);
	}
}
