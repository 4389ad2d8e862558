/*
 * Prints a progress line to standard output for each outcome reported by the TaskManager it
 * listens to. It counts successes and failures and estimates the remaining time from the average
 * so far. addTaskManager is the only way to create one, since the constructor is private.
 */
package jp.ne.fenmerix.torix.util.task;

import jp.ne.fenmerix.torix.util.ProcessTime;

public class TaskProcessViewer implements TaskListener 
{
	public static void addTaskManager(TaskManager taskManager)
	{
		TaskProcessViewer tpv = new TaskProcessViewer(taskManager);
		taskManager.addListener(tpv);
	}
	
	int successNum;
	int failNum;
	TaskManager taskManager;
	/**
	 * ProcessTimeインスタンス
	 */
	ProcessTime processTime;
	private TaskProcessViewer(TaskManager taskManager) {
		this.taskManager = taskManager;
		successNum = 0;
		processTime = new ProcessTime();
	}

	@Override
	public void taskTimeup(Task task)
	{
		System.out.println("Timeup");
	}

	@Override
	public void taskFinished(Task task, Result result)
	{
		synchronized(this)
		{
			double ptime = processTime.getProcessTime();
			// Average time per finished task, this one included, as the counts are raised below.
			double oneTime = ptime/(successNum + failNum + 1);
			// Example: ptime 6000 after two successes gives 6000 / 3 = 2000 per task; with 4
			// queued the estimate is 8000, printed as 8.000.
			double restTime = taskManager.size() * oneTime;
			System.out.printf("Finish task %d\t%d\t%d\t%.3f\t%.3f\n", successNum, failNum, taskManager.getRemainNum(), ptime/1000.0, restTime/1000.0);
			successNum ++;
		}
	}

	@Override
	public void taskFailed(Task task, Throwable e)
	{
		synchronized(this)
		{
			System.out.printf("Finish task %d\t%d\t%d\t%.3f\n", successNum, failNum, taskManager.getRemainNum(), processTime.getProcessTime()/1000.0);
			e.printStackTrace();
			failNum++;
		}
	}

}
