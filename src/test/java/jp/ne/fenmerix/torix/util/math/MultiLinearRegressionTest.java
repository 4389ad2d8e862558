/*
 * Checks that MultiLinearRegression recovers the weights of noise-free data, scores it perfectly
 * and cross-validates using every row. It also runs main on its own data and checks Matrix
 * arithmetic.
 */
package jp.ne.fenmerix.torix.util.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import jp.ne.fenmerix.torix.Out;
import jp.ne.fenmerix.torix.util.Pair;
import jp.ne.fenmerix.torix.util.math.matrix.Matrix;

import org.junit.Test;

public class MultiLinearRegressionTest {

	/**
	 * weights[0] is the intercept and weights[i + 1] goes with feature i. With no noise added, a
	 * least-squares fit must return the weights exactly.
	 */
	static List<Pair<Double, double[]>> exact(double[][] features, double... weights) {
		List<Pair<Double, double[]>> list = new ArrayList<Pair<Double, double[]>>();
		for (double[] x : features) {
			double y = weights[0];
			for (int i = 0; i < x.length; i++) {
				y += weights[i + 1] * x[i];
			}
			list.add(new Pair<Double, double[]>(y, x));
		}
		return list;
	}

	@Test
	public void recoversWeightsOfExactData() {
		// The rows follow y = 1 + 2 x1 - 3 x2.
		MultiLinearRegression mlr = new MultiLinearRegression(exact(new double[][] { { 0, 1 }, { 1, 0 }, { 2, 3 },
				{ 3, 1 }, { 4, 4 }, { 5, 2 } }, 1, 2, -3));
		// The weight list holds the intercept first, then one weight per feature.
		List<Double> weights = mlr.getWeightList();
		assertEquals(3, weights.size());
		assertEquals(1, weights.get(0), 1e-9);
		assertEquals(2, weights.get(1), 1e-9);
		assertEquals(-3, weights.get(2), 1e-9);
		// An exact fit has a coefficient of determination of 1.
		assertEquals(1, mlr.getDetermination(), 1e-9);
		// 1 + 2 * 1 - 3 * 3 = -6.
		assertEquals(-6, mlr.estimate(new double[] { 1, 3 }), 1e-9);
	}

	@Test
	public void crossValidationUsesEveryRow() {
		// two rows to fit, two to test: a row left out would leave one test row and NaN
		MultiLinearRegression mlr = new MultiLinearRegression(exact(new double[][] { { 0 }, { 1 }, { 2 }, { 3 } },
				1, 2));
		assertEquals(1, mlr.crossVaridation(), 1e-9);
	}

	@Test
	public void mainFitsTheShippedData() throws Exception {
		String[] lines = Out.capture(() -> MultiLinearRegression.main(new String[0])).trim().split("\n");
		// The output is six lines, checked by position: a value near 2 on line two, and the last
		// two lines as scores above 0.99 and 0.9.
		assertEquals(6, lines.length);
		assertEquals(2, Double.parseDouble(lines[1].trim().split("\\s+")[1]), 0.1);
		assertTrue(Double.parseDouble(lines[4]) > 0.99);
		assertTrue(Double.parseDouble(lines[5]) > 0.9);
	}

	@Test
	public void matrixOperations() {
		Matrix a = new Matrix(new double[][] { { 1, 2 }, { 3, 4 } });
		// A matrix times its inverse, minus the identity, must be zero in every cell.
		Matrix product = a.times(a.inverse());
		Matrix zero = product.minus(Matrix.identity(2, 2));
		Matrix column = new Matrix(new double[] { 1, 2, 3 }).transpose();
		for (int i = 0; i < 2; i++) {
			for (int j = 0; j < 2; j++) {
				assertEquals(0, zero.get(i, j), 1e-9);
				assertEquals(a.get(j, i), a.transpose().get(i, j), 0);
				assertEquals(a.get(i, j) * 2, a.times(2).get(i, j), 0);
			}
		}
		assertEquals(3, column.getColumnNum());
		// A matrix of ones times the vector sums its entries: 1 + 2 + 3 = 6.
		assertEquals(6, Matrix.oneMatrix(1, 3).times(column).get(0, 0), 0);
		// The top cell of the product is 1 * 1 + 2 * 5 = 11.
		assertEquals(11, a.times(new Matrix(new double[][] { { 1 }, { 5 } })).get(0, 0), 0);
	}
}
