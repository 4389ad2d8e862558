/*
 * Runs the mecab command on short Japanese text and checks the words, the nouns and the raw output
 * lines it returns, for one line and for several lines of input. It also checks that over-long
 * input is refused. Finally it runs MecabRunner.main after making sure the executable path main
 * expects exists, and checks the word counts main prints.
 */
package jp.ne.fenmerix.torix.util.nlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import jp.ne.fenmerix.torix.Out;

import org.junit.Test;

/**
 * Runs Debian's mecab with its IPA dictionary.
 */
public class MecabRunnerTest {

	@Test
	public void wordsNounsAndLinesOfOneAndOfSeveralLines() throws Exception {
		// The runner is given only the command name, so mecab must be reachable from the PATH. The
		// finally block closes the runner even when an assertion fails.
		MecabRunner runner = new MecabRunner("mecab");
		try {
			assertEquals(Arrays.asList("猫", "が", "魚", "を", "食べる"), runner.toWord("猫が魚を食べる"));
			assertEquals(Arrays.asList("猫", "魚"), runner.toNoun("猫が魚を食べる"));
			List<String> lines = runner.toLine("猫が魚を食べる");
			assertEquals(5, lines.size());
			// Each raw line holds the surface form, a tab, then comma-separated features. The five
			// lines match the five words, so no end-of-sentence marker line is counted.
			assertTrue(lines.get(0).startsWith("猫\t名詞,"));

			// Words from both input lines come back as one list in text order.
			assertEquals(Arrays.asList("猫", "が", "走る", "犬", "が", "寝る"), runner.toWord("猫が走る\n犬が寝る"));
			assertEquals(Arrays.asList("猫", "犬"), runner.toNoun("猫が走る\n犬が寝る"));
			// Six lines for six words shows that the line break adds no output lines.
			assertEquals(6, runner.toLine("猫が走る\n犬が寝る").size());
		} finally {
			runner.close();
		}
	}

	@Test(expected = MecabException.class)
	public void tooLongLineIsRefused() throws Exception {
		// One character over ENABLE_LENGTH is the smallest length that must raise MecabException.
		char[] text = new char[MecabRunner.ENABLE_LENGTH + 1];
		Arrays.fill(text, '猫');
		new MecabRunner("mecab").toWord(new String(text));
	}

	@Test
	public void mainCountsTheWordsOfTheShippedText() throws Exception {
		// the main names MeCab's Windows path, relative to the working folder here
		Path link = Paths.get("C:/usr/MeCab/bin/Mecab.exe");
		// If the path is missing, the parent folders are made and the path is linked to the first
		// executable mecab found on the PATH. If none is found, no link is made and main cannot
		// run mecab.
		if (!Files.exists(link)) {
			Files.createDirectories(link.getParent());
			for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
				if (Files.isExecutable(Paths.get(dir, "mecab"))) {
					Files.createSymbolicLink(link, Paths.get(dir, "mecab"));
					break;
				}
			}
		}
		// Standard output of main is captured and split into lines so the check ignores line order
		// and extra lines.
		List<String> lines = Arrays.asList(Out.capture(() -> MecabRunner.main(new String[0])).split("\n"));
		// The expected lines include bare numbers 0 to 3 and word-tab-count lines such as "は\t3".
		assertTrue(lines.containsAll(Arrays.asList("0", "1", "2", "3", "。\t4", "猫\t1", "は\t3")));
	}
}
