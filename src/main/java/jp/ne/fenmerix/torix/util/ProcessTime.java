/*
 * Measures elapsed time from construction and prints a progress line when show is called once per
 * processed item. Once max is set, each line also gives a projected remaining time and finish
 * time.
 */
package jp.ne.fenmerix.torix.util;

import java.util.Calendar;

public class ProcessTime {
	long startTime;
	long max;
	long step = 1;
	long count;
	long countStartTime = 0;

	public ProcessTime() {
		startTime = System.currentTimeMillis();
	}

	public long getProcessTime() {
		return System.currentTimeMillis() - startTime;
	}

	public long getMax() {
		return max;
	}

	/**
	 * Resets the baseline for the projection, so call it before counting starts.
	 */
	public void setMax(long max) {
		this.max = max;
		countStartTime = getProcessTime();
	}

	public void resetCount() {
		count = 0;
		step = 1;
	}

	public void show() {
		count++;
		// Printing thins out tenfold each decade: counts 1 to 10, then 20, 30 up to 100, then 200
		// up to 1000.
		if (count % step == 0) {
			if (count == step * 10)
				step = step * 10;
			if (max != 0) {
				// Average ms per item since setMax, times the items left; 2000 ms for 10 of 100
				// items projects 18000 ms.
				double predictionTime = getProcessTime() - countStartTime;
				predictionTime = predictionTime / count;
				predictionTime = predictionTime * (max - count);
				Calendar finishAt = Calendar.getInstance();
				finishAt.add(Calendar.SECOND, ((int) predictionTime) / 1000);
				System.out.printf("%d\t%d\t%.3f\t%.3f\t%s\n", count, max,
						getProcessTime() / 1000.0, predictionTime / 1000.0,
						CalendarTools.toDateTime(finishAt));
			} else {
				System.out.printf("%d\t%.3f\n", count, getProcessTime() / 1000.0);
			}
		}
	}

	@Override
	public String toString() {
		return String.format("%.3f", getProcessTime() / 1000.0);
	}
}
