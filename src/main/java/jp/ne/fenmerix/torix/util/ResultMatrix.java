/*
 * Collects lists of double samples in a grid keyed by row and column, and reports their average,
 * sum or standard deviation through Maths. Every access goes through getList, which creates
 * missing rows and cells on demand and records the keys in rowSet and columnSet. Key order is
 * first-seen or natural sorting, as chosen in the constructor. Text output walks every row and
 * column pair.
 */
package jp.ne.fenmerix.torix.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import jp.ne.fenmerix.torix.util.math.Maths;

public class ResultMatrix<R, C> implements Serializable {
	private static final long serialVersionUID = 1L;
	Map<R, Map<C, List<Double>>> resultMap = new HashMap<R, Map<C, List<Double>>>();
	Set<R> rowSet;
	Set<C> columnSet;

	public ResultMatrix() {
		this(false, false);
	}

	/**
	 * Sorted sets need Comparable keys; otherwise rows and columns keep the order they were first
	 * seen.
	 */
	public ResultMatrix(boolean sortRow, boolean sortColumn) {
		if (sortRow) {
			rowSet = new TreeSet<R>();
		} else {
			rowSet = new LinkedHashSet<R>();
		}
		if (sortColumn) {
			columnSet = new TreeSet<C>();
		} else {
			columnSet = new LinkedHashSet<C>();
		}
	}

	/**
	 * Even read-only callers such as getAverage or getSize create an empty cell and register its
	 * row and column, so asking about a cell that was never filled makes it appear in later
	 * output.
	 */
	public List<Double> getList(R r, C c) {
		if (!resultMap.containsKey(r)) {
			resultMap.put(r, new LinkedHashMap<C, List<Double>>());
			rowSet.add(r);
		}
		Map<C, List<Double>> columnMap = resultMap.get(r);
		if (!columnMap.containsKey(c)) {
			columnMap.put(c, new ArrayList<Double>());
		}
		// Added on every call, while rowSet grows only when a row is new.
		columnSet.add(c);
		return columnMap.get(c);
	}

	public void add(R r, C c, Double value) {
		getList(r, c).add(value);
	}

	/**
	 * Replaces the cell's samples with this single value.
	 */
	public void put(R r, C c, double value) {
		getList(r, c).clear();
		add(r, c, value);
	}

	/**
	 * Reads the other matrix through getList, so its missing cells are created there as empty
	 * lists and add nothing here.
	 */
	public void addAll(ResultMatrix<R, C> matrix) {
		for (R r : matrix.getRowSet()) {
			for (C c : matrix.getColumnSet()) {
				addAll(r, c, matrix.getList(r, c));
			}
		}
	}

	public void addAll(R r, C c, List<Double> list) {
		getList(r, c).addAll(list);
	}

	public Double getAverage(R r, C c) {
		return Maths.getAverage(getList(r, c));
	}

	public Double getSum(R r, C c) {
		return Maths.getSum(getList(r, c));
	}

	public Double getStandardDeviation(R r, C c) {
		return Maths.getStandardDeviation(getList(r, c));
	}

	public int getSize(R r, C c) {
		return getList(r, c).size();
	}

	/**
	 * Clears the samples but keeps the row and column keys.
	 */
	public void remove(R r, C c) {
		getList(r, c).clear();
	}

	public Set<R> getRowSet() {
		return rowSet;
	}

	public Set<C> getColumnSet() {
		return columnSet;
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		for (C c : getColumnSet()) {
			buf.append("\t" + c.toString());
		}
		buf.append("\n");
		for (R r : getRowSet()) {
			buf.append(r.toString());
			for (C c : getColumnSet()) {
				buf.append("\t" + getAverage(r, c));
			}
			buf.append("\n");
		}
		return buf.toString();
	}

	public String toAverageDeviationString() {
		StringBuffer buf = new StringBuffer();
		for (C c : getColumnSet()) {
			buf.append("\t" + c.toString());
			buf.append("\t" + c.toString() + "(stddev)");
		}
		buf.append("\n");
		for (R r : getRowSet()) {
			buf.append(r.toString());
			for (C c : getColumnSet()) {
				buf.append("\t" + getAverage(r, c));
				buf.append("\t" + getStandardDeviation(r, c));
			}
			buf.append("\n");
		}
		return buf.toString();
	}

	/**
	 * Built with the default constructor, so the result takes this matrix's iteration order as its
	 * insertion order and holds one summed value per cell.
	 */
	public ResultMatrix<R, C> toSumMatrix() {
		ResultMatrix<R, C> sumMatrix = new ResultMatrix<R, C>();
		for (R r : rowSet) {
			for (C c : columnSet) {
				sumMatrix.add(r, c, Maths.getSum(getList(r, c)));
			}
		}
		return sumMatrix;
	}

}
