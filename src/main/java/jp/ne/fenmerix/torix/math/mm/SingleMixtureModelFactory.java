/*
 * Fits one-dimensional gamma, log-normal or Gaussian mixtures to a list of numbers. For a fixed
 * component count, k-means splits the data and each cluster's mean and variance seed one
 * component. That component is weighted by cluster size, then maximize repeats until the relative
 * change in log-likelihood drops below threshold. Methods without a count try counts from 1 upward
 * and keep the model with the lowest AIC, or BIC in one variant. Static helpers build models
 * straight from parameter rows and draw samples from any MixtureModel.
 */
package jp.ne.fenmerix.torix.math.mm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.ne.fenmerix.torix.util.cluster.Cluster;
import jp.ne.fenmerix.torix.util.cluster.DoubleDistanceMethod;
import jp.ne.fenmerix.torix.util.cluster.KMeansClustering;
import jp.ne.fenmerix.torix.util.math.Maths;

import org.apache.commons.math3.distribution.GammaDistribution;
import org.apache.commons.math3.distribution.LogNormalDistribution;
import org.apache.commons.math3.distribution.NormalDistribution;

public class SingleMixtureModelFactory {

	/**
	 * Relative change in log-likelihood below which the fitting loop stops.
	 */
	private static final double DEFAULT_THRESHOLD = 1e-10;
	private static final int DEFAULT_MIXTURE_NUM = 10;

	/**
	 * Largest component count the model-selection methods try.
	 */
	int maxMixtureNum;
	double threshold;

	public SingleMixtureModelFactory() {
		this.maxMixtureNum = DEFAULT_MIXTURE_NUM;
		this.threshold = DEFAULT_THRESHOLD;
	}

	public SingleMixtureModelFactory(int maxMixtureNum) {
		this.maxMixtureNum = maxMixtureNum;
		this.threshold = DEFAULT_THRESHOLD;
	}

	public SingleMixtureModelFactory(int maxMixtureNum, double threshold) {
		this.maxMixtureNum = maxMixtureNum;
		this.threshold = threshold;
	}

	public GammaMixtureModel getGammaMixtureModel(List<Double> dataList) {
		GammaMixtureModel estimateModel = null;
		double minAIC = Double.MAX_VALUE;
		// Tries 1 to maxMixtureNum components; the default of 10 tries 1 to 10.
		for (int n = 1; n <= this.maxMixtureNum; n++) {
			GammaMixtureModel model = getGammaMixtureModel(dataList, n);
			double aic = model.getAIC(dataList);
			// The null check accepts the first model even when its AIC is NaN, since any
			// comparison with NaN is false.
			if (estimateModel == null || minAIC > aic) {
				minAIC = aic;
				estimateModel = model;
			}
		}
		return estimateModel;
	}

	public GammaMixtureModel getGammaMixtureModel(List<Double> dataList, int modelNum) {
		Set<Set<Double>> kmeansSet = getKMeansMixtureModel(dataList, modelNum);
		Map<GammaDistribution, Double> estimateMap = new HashMap<GammaDistribution, Double>();
		for (Set<Double> cluster : kmeansSet) {
			double avg = Maths.getAverage(cluster);
			double var = Maths.getVariance(cluster);
			GammaDistribution gd = GammaMixtureModel.getGammaDistribution(avg, var);
			estimateMap.put(gd, (double) cluster.size());
		}
		GammaMixtureModel model = new GammaMixtureModel(estimateMap);
		double q = model.getLogLiklihood(dataList);
		// Hard cap on steps in case the stopping test never triggers.
		for (int i = 0; i < 100000; i++) {
			model = model.maximize(dataList);
			double nextQ = model.getLogLiklihood(dataList);
			// With q = -100 and nextQ = -99 the ratio is 0.01 and fitting continues; an unchanged
			// value gives 0, and a drop to -101 gives -0.01, either of which stops it. The model
			// returned is the one after that last step.
			if ((q - nextQ) / q < this.threshold) {
				break;
			}
			q = nextQ;
		}
		return model;
	}

	public LogNormalMixtureModel getLognormalMixtureModel(List<Double> dataList) {
		LogNormalMixtureModel estimateModel = null;
		double minAIC = Double.MAX_VALUE;
		// Never asks for more components than there are data points.
		for (int n = 1; n <= Math.min(this.maxMixtureNum, dataList.size()); n++) {
			try {
				LogNormalMixtureModel model = getLogNormalMixtureModel(dataList, n);
				double aic = model.getAIC(dataList);
				if (estimateModel == null || minAIC > aic) {
					minAIC = aic;
					estimateModel = model;
				}
			} catch (Exception e) {}
		}
		return estimateModel;
	}

	public LogNormalMixtureModel getLognormalMixtureModelByBIC(List<Double> dataList) {
		LogNormalMixtureModel estimateModel = null;
		double minBIC = Double.MAX_VALUE;
		for (int n = 1; n <= Math.min(this.maxMixtureNum, dataList.size()); n++) {
			try {
				LogNormalMixtureModel model = getLogNormalMixtureModel(dataList, n);
				double bic = model.getBIC(dataList);
				if (estimateModel == null || minBIC > bic) {
					minBIC = bic;
					estimateModel = model;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return estimateModel;
	}

	public LogNormalMixtureModel getLogNormalMixtureModel(List<Double> dataList, int modelNum) {
		Set<Set<Double>> kmeansSet = getKMeansMixtureModel(dataList, modelNum);
		Map<LogNormalDistribution, Double> estimateMap = new HashMap<LogNormalDistribution, Double>();
		for (Set<Double> cluster : kmeansSet) {
			double avg = Maths.getAverage(cluster);
			double var = Maths.getVariance(cluster);
			// A single-value cluster has variance 0, which would give sigma 0 and be rejected by
			// the library, so 1 is used instead.
			if (var == 0) {
				var = 1;
			}
			LogNormalDistribution gd = LogNormalMixtureModel.getLogNormalDistribution(avg, var);
			// Raw cluster sizes serve as weights; clusters of 30 and 70 become 0.3 and 0.7 in the
			// model's constructor.
			estimateMap.put(gd, (double) cluster.size());
		}
		LogNormalMixtureModel model = new LogNormalMixtureModel(estimateMap);
		double q = model.getLogLiklihood(dataList);
		for (int i = 0; i < 100000; i++) {
			model = model.maximize(dataList);
			double nextQ = model.getLogLiklihood(dataList);
			if ((q - nextQ) / q < this.threshold) {
				break;
			}
			q = nextQ;
		}
		return model;
	}

	public GaussianMixtureModel getGaussianMixtureModel(List<Double> dataList) {
		GaussianMixtureModel estimateModel = null;
		double minAIC = Double.MAX_VALUE;
		for (int n = 1; n <= this.maxMixtureNum; n++) {
			GaussianMixtureModel model = getGaussianMixtureModel(dataList, n);
			double aic = model.getAIC(dataList);
			if (estimateModel == null || minAIC > aic) {
				minAIC = aic;
				estimateModel = model;
			}
		}
		return estimateModel;
	}

	public GaussianMixtureModel getGaussianMixtureModel(List<Double> dataList, int modelNum) {
		Set<Set<Double>> kmeansSet = getKMeansMixtureModel(dataList, modelNum);
		Map<NormalDistribution, Double> estimateMap = new HashMap<NormalDistribution, Double>();
		for (Set<Double> cluster : kmeansSet) {
			double avg = Maths.getAverage(cluster);
			double var = Maths.getVariance(cluster);
			NormalDistribution gd = GaussianMixtureModel.getGaussianMixtureModel(avg, var);
			estimateMap.put(gd, (double) cluster.size());
		}
		GaussianMixtureModel model = new GaussianMixtureModel(estimateMap);
		double q = model.getLogLiklihood(dataList);
		// The Gaussian fit is capped at 10000 steps instead of 100000.
		for (int i = 0; i < 10000; i++) {
			model = model.maximize(dataList);
			double nextQ = model.getLogLiklihood(dataList);
			if ((q - nextQ) / q < this.threshold) {
				break;
			}
			q = nextQ;
		}
		return model;
	}

	/**
	 * Each cluster's members come back as a Set, so duplicate values count once in a cluster's
	 * mean, variance and size. Clusters with identical member sets merge in the outer HashSet.
	 */
	public Set<Set<Double>> getKMeansMixtureModel(List<Double> dataList, int numberOfCluster) {
		DoubleDistanceMethod distanceMethod = new DoubleDistanceMethod();
		KMeansClustering<Double> kmeans = new KMeansClustering<Double>(distanceMethod, 0.01, 1000);
		kmeans.setData(dataList);
		Set<Cluster<Double>> clusterSet = kmeans.getClusterSetByNumber(numberOfCluster);
		Set<Set<Double>> modelSet = new HashSet<Set<Double>>();
		for (Cluster<Double> cluster : clusterSet) {
			modelSet.add(cluster.getMemberDataSet());
		}
		return modelSet;
	}

	public static List<Double> getSampleList(MixtureModel model, int count) {
		List<Double> xList = new ArrayList<Double>();
		for (int i = 0; i < count; i++) {
			xList.add(model.sample());
		}
		return xList;
	}

	/**
	 * Each row is {shape, scale, weight} for GammaDistribution; rows need at least three entries.
	 */
	public static GammaMixtureModel getGammaMixtureModel(double[][] dataAry) {
		Map<GammaDistribution, Double> weightMap = new HashMap<GammaDistribution, Double>();
		for (double[] data : dataAry) {
			GammaDistribution gd = new GammaDistribution(data[0], data[1]);
			weightMap.put(gd, data[2]);
		}
		GammaMixtureModel realModel = new GammaMixtureModel(weightMap);
		return realModel;
	}

	/**
	 * Each row is {mean, standard deviation, weight}.
	 */
	public static GaussianMixtureModel getGaussianMixtureModel(double[][] dataAry) {
		Map<NormalDistribution, Double> weightMap = new HashMap<NormalDistribution, Double>();
		for (double[] data : dataAry) {
			NormalDistribution gd = new NormalDistribution(data[0], data[1]);
			weightMap.put(gd, data[2]);
		}
		GaussianMixtureModel realModel = new GaussianMixtureModel(weightMap);
		return realModel;
	}

	/**
	 * Each row is {mu, sigma, weight}; a zero sigma is replaced by the smallest positive double
	 * and written back into the caller's array.
	 */
	public static LogNormalMixtureModel getLogNormalMixtureModel(double[][] dataAry) {
		Map<LogNormalDistribution, Double> weightMap = new HashMap<LogNormalDistribution, Double>();
		for (double[] data : dataAry) {
			if (data[1] == 0) {
				data[1] = Double.MIN_VALUE;
			}
			LogNormalDistribution gd = new LogNormalDistribution(data[0], data[1]);
			weightMap.put(gd, data[2]);
		}
		LogNormalMixtureModel realModel = new LogNormalMixtureModel(weightMap);
		return realModel;
	}
}
