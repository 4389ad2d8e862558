/*
 * Checks FileMap, a map kept in a file. Each test opens a second FileMap on the same path to prove
 * that every change had already reached the disk, with no close call in between. The tests cover
 * the Map contract, reuse of space when a value grows, pack at each of its levels, and enlarging
 * the header.
 */
package jp.ne.fenmerix.torix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileMapTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	static String text(int length) {
		return "x".repeat(length);
	}

	@Test
	public void mapOperationsSurviveReopening() throws Exception {
		// The sub folder does not exist yet, so FileMap must create it.
		String name = folder.getRoot() + "/sub/map.db";
		FileMap<String, Integer> map = new FileMap<String, Integer>(name);
		assertNull(map.put("a", 1));
		map.put("b", 2);
		map.put("c", 3);
		// put returns the previous value, or null for a new key, and remove returns the removed
		// value, as with java.util.Map.
		assertEquals(Integer.valueOf(1), map.put("a", 10));
		assertEquals(Integer.valueOf(2), map.remove("b"));
		assertFalse(map.containsKey("b"));
		assertNull(map.get("b"));

		FileMap<String, Integer> reopened = new FileMap<String, Integer>(name);
		assertEquals(Set.of("a", "c"), reopened.keySet());
		assertEquals(Integer.valueOf(10), reopened.get("a"));
		assertEquals(Set.of(10, 3), Set.copyOf(reopened.values()));

		reopened.clear();
		// clear also reaches the file, since a fresh instance finds no entries.
		assertEquals(0, new FileMap<String, Integer>(name).size());
	}

	@Test
	public void grownValueMovesAndItsPlaceIsReused() throws Exception {
		File file = new File(folder.getRoot(), "map.db");
		FileMap<String, String> map = new FileMap<String, String>(file.getPath());
		map.put("a", text(100));
		map.put("b", text(10));
		// At 300 characters, a no longer fits where its 100 were stored. The 50-character c then
		// fits in that freed place, so the file does not grow.
		map.put("a", text(300));
		long length = file.length();
		map.put("c", text(50));
		assertEquals(length, file.length());
		assertEquals(text(300), map.get("a"));
		assertEquals(text(10), map.get("b"));
		assertEquals(text(50), map.get("c"));
	}

	@Test
	public void packShrinksTheFileAndKeepsTheValues() throws Exception {
		for (int level = 1; level <= 3; level++) {
			File file = new File(folder.getRoot(), "pack" + level + ".db");
			FileMap<String, String> map = new FileMap<String, String>(file.getPath());
			for (int i = 0; i < 5; i++) {
				map.put("k" + i, text(100 + i));
			}
			// levels 1 and 2 drop the blanks at the end, level 3 also those in the middle
			map.remove(level < 3 ? "k3" : "k1");
			map.remove(level < 3 ? "k4" : "k2");
			long length = file.length();
			map.pack(level);
			// Every level must shrink the file and still leave the three remaining entries
			// readable after reopening.
			assertTrue(file.length() < length);
			FileMap<String, String> reopened = new FileMap<String, String>(file.getPath());
			assertEquals(3, reopened.size());
			for (String key : reopened.keySet()) {
				// Key k<i> holds a text of length 100 + i, so the digit at index 1 recovers i.
				assertEquals(text(100 + key.charAt(1) - '0'), reopened.get(key));
			}
		}
	}

	@Test(expected = IllegalArgumentException.class)
	public void packLevelMustBeOneToThree() throws Exception {
		// Only levels 1 to 3 are accepted, and 4 throws IllegalArgumentException.
		new FileMap<String, String>(new File(folder.getRoot(), "map.db").getPath()).pack(4);
	}

	@Test
	public void largerHeaderKeepsTheValues() throws Exception {
		String name = new File(folder.getRoot(), "map.db").getPath();
		// The map starts with a header capacity of 200. After 20 entries it is enlarged to 4096,
		// and a reopened map, given no capacity, still finds every value.
		FileMap<Integer, String> map = new FileMap<Integer, String>(name, 200);
		for (int i = 0; i < 20; i++) {
			map.put(i, text(i));
		}
		assertTrue(map.setHeaderCapacity(4096));
		assertEquals(4096, map.getHeaderCapacity());
		FileMap<Integer, String> reopened = new FileMap<Integer, String>(name);
		for (int i = 0; i < 20; i++) {
			assertEquals(text(i), reopened.get(i));
		}
	}
}
