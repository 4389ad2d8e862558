/*
 * Turns each line of a BufferedReader into a double array by splitting it on a delimiter and
 * parsing the parts. It reads one row ahead, so hasNext only checks the buffered row. Lines whose
 * parsing throws NumberFormatException are skipped, and the reader is closed at end of input.
 */
package jp.ne.fenmerix.torix.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

import jp.ne.fenmerix.torix.util.math.Maths;

class DataIterator implements Iterator<double[]> {
	double[] next;

	String deliminator;

	BufferedReader br;

	DataIterator(BufferedReader br, String deliminator) throws IOException {
		this.br = br;
		this.deliminator = deliminator;
		// Reads ahead at once, so hasNext is right before the first next call; empty input gives
		// false straight away.
		createNext();
	}

	public boolean hasNext() {
		if (next != null) {
			return true;
		} else {
			return false;
		}
	}

	public double[] next() {
		if (next == null) {
			throw new NoSuchElementException();
		}
		double[] data = next;
		// The following row is read before this one is returned, so hasNext stays accurate.
		createNext();
		return data;
	}

	private void createNext() {
		try {
			next = null;
			while (true) {
				try {
					String line = br.readLine();
					if (line != null) {
						// String.split treats the delimiter as a regular expression.
						String[] dataString = line.split(deliminator);
						next = Maths.toDoubleArray(dataString);
					}
					break;
				} catch (NumberFormatException e) {
					// skip lines that can not be parsed as numbers
				}
			}
			// Once input is exhausted the reader is released. next then throws before reaching
			// createNext again.
			if (next == null) {
				br.close();
				br = null;
			}
		} catch (IOException e) {
			// Iterator methods cannot throw checked exceptions.
			throw new RuntimeException(e);
		}
	}

	double[] stringToData(String line) throws IOException {
		String[] dataString = line.split(deliminator);
		return Maths.toDoubleArray(dataString);
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}
}
