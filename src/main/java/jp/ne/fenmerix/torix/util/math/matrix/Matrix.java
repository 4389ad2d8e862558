/*
 * Wraps a Commons Math RealMatrix and never changes it: each operation builds a new Matrix around
 * the library's result, so size checks and errors come from the library.
 */
package jp.ne.fenmerix.torix.util.math.matrix;

import java.util.Arrays;

import org.apache.commons.math3.linear.MatrixUtils;
import org.apache.commons.math3.linear.RealMatrix;

/**
 * Dense matrix of doubles; each operation returns a new matrix.
 */
public class Matrix {
	private final RealMatrix matrix;

	public Matrix(double[][] data) {
		this(MatrixUtils.createRealMatrix(data));
	}

	/**
	 * A matrix of one row.
	 */
	public Matrix(double[] row) {
		this(MatrixUtils.createRowRealMatrix(row));
	}

	private Matrix(RealMatrix matrix) {
		this.matrix = matrix;
	}

	public static Matrix identity(int rowNum, int columnNum) {
		double[][] data = new double[rowNum][columnNum];
		// Ones run down the leading diagonal only as far as the shorter side: a 2 × 3 identity has
		// rows 1 0 0 and 0 1 0.
		for (int i = 0; i < Math.min(rowNum, columnNum); i++) {
			data[i][i] = 1;
		}
		return new Matrix(data);
	}

	/**
	 * A matrix whose every element is 1.
	 */
	public static Matrix oneMatrix(int rowNum, int columnNum) {
		double[][] data = new double[rowNum][columnNum];
		for (double[] row : data) {
			Arrays.fill(row, 1);
		}
		return new Matrix(data);
	}

	public Matrix transpose() {
		return new Matrix(matrix.transpose());
	}

	public Matrix times(Matrix m) {
		// This matrix's column count must equal m's row count, or the library throws.
		return new Matrix(matrix.multiply(m.matrix));
	}

	public Matrix times(double d) {
		return new Matrix(matrix.scalarMultiply(d));
	}

	public Matrix minus(Matrix m) {
		return new Matrix(matrix.subtract(m.matrix));
	}

	public Matrix inverse() {
		// For a singular matrix the library throws instead of returning.
		return new Matrix(MatrixUtils.inverse(matrix));
	}

	public double get(int row, int column) {
		return matrix.getEntry(row, column);
	}

	/**
	 * The length of a column, that is the number of rows.
	 */
	public int getColumnNum() {
		return matrix.getRowDimension();
	}
}
