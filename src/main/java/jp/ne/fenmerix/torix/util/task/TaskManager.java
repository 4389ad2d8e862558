/*
 * Runs a queue of tasks with at most processNum at once, each either in a child JVM through
 * TaskRunner or on a thread through TaskThreadRunner, and collects their outcomes. start is a
 * polling loop. Each pass fills free slots from remainTaskList, checks every running runner, and
 * files results into resultMap or errors into failTaskMap. It also enforces the optional time
 * limit with retries and notifies every registered TaskListener. In process mode a heartbeat
 * thread keeps touching a temp alive file for as long as start runs. addTask and setTask lock
 * remainTaskList, which start also locks while taking tasks.
 */
package jp.ne.fenmerix.torix.util.task;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * 子プロセスを実行させるためのクラス
 * 
 * エラー判定こみ
 */
public class TaskManager<T extends Task<R>, R extends Result>
{
	/**
	 * Every task ever added, in order; unlike remainTaskList it never shrinks.
	 */
	List<T> taskList;
	List<T> remainTaskList;
	/**
	 * A LinkedHashMap, so results keep the order in which start found their tasks finished.
	 */
	Map<T, R> resultMap;
	Map<T, Throwable> failTaskMap;
	private int processNum;
	/**
	 * Set by stop and checked at the top of each pass of start's loop; start resets it to false on
	 * entry.
	 */
	boolean isStop = false;
	/**
	 * Wall-clock limit per run in milliseconds, measured from when start launched the runner; 0 or
	 * less disables it.
	 */
	long processTimeLimit;
	/**
	 * Extra runs allowed after time-ups, so a task may run at most retryNum + 1 times.
	 */
	int retryNum;
	boolean isThread;
	Set<TaskListener<T, R>> listenerSet;
	
	boolean isShowException = true;
	boolean isShowOutput = true;
	
	/*
	 * 進捗が表示されることを確認するためだけのメソッドとクラス
	 */
	static int base = 0;
	/**
	 * Demo in thread mode: six tasks sleep 0, 1, ..., 5 seconds against a 5000 ms limit with one
	 * retry, then the results and the elapsed time are printed.
	 */
	public static void main(String[] args)
	{
		Random rand = new Random();
		
		TaskManager<Task<Result>, Result> manager = new TaskManager<Task<Result>, Result>(2, true);
		manager.setProcessTimeLimit(5000);
		manager.setRetryNum(1);
		for(int i = 0; i < 6; i++)
		{
			Task<Result> task = new Task<Result>(){
				// The static counter gives each anonymous task its own index, 0 to 5, as it is
				// created.
				int idx = base ++;
				@Override
				public Result invokeTask()
				{
					int sleepTime = idx*1000;
					try
					{
						Thread.sleep(sleepTime);
					}
					catch(InterruptedException e)
					{
						e.printStackTrace();
					}
					return new Result() { public String toString(){return idx + "";} };
				}
				public String toString(){ return "Task " + idx; };
			
			};
			System.out.println("add " + task);
			manager.addTask(task);
		}
		
		long startTime = System.currentTimeMillis();
		
		manager.start();
		
		System.out.println(manager.getResultList().size());
		for(Result r : manager.getResultList())
		{
			System.out.println("Result:" + r);
		}
		
		System.out.println(System.currentTimeMillis() - startTime);
	}
	
	public TaskManager(int processNum)
	{
		this(processNum, false);
	}
	/**
	 * isThread true runs tasks on threads in this JVM with no alive file; false launches child
	 * processes.
	 */
	public TaskManager(int processNum, boolean isThread)
	{
		resultMap = new LinkedHashMap<T, R>();
		remainTaskList = new ArrayList<T>();
		failTaskMap = new HashMap<T, Throwable>();
		taskList = new ArrayList<T>();
		this.processNum = processNum;
		
		this.isThread = isThread;
		
		listenerSet = new HashSet<TaskListener<T, R>>();
	}

	public void setTask(Collection<T> taskCollection) {
		synchronized(remainTaskList) {
			remainTaskList.addAll(taskCollection);
			taskList.addAll(taskCollection);
		}
	}
	
	
	/**
	 * Callable while start runs; the task is picked up when a slot frees. resultMap and
	 * failTaskMap are keyed by task, so equal tasks keep only one outcome.
	 */
	public void addTask(T task) {
		synchronized(remainTaskList) {
			remainTaskList.add(task);
			taskList.add(task);
		}
	}
	
	public boolean addListener(TaskListener<T, R> listener) {
		return listenerSet.add(listener);
	}
	
	public boolean removeListener(Object listener) {
		return listenerSet.remove(listener);
	}
	
	public List<T> getFinishedTaskList() {
		return new ArrayList<T>(resultMap.keySet());
	}
	
	/**
	 * Blocks until the queue and all runners are empty, until stop is called, or until a runner
	 * reports ParentProcessDeadException, which is rethrown. Each pass sleeps 10 ms, so outcomes
	 * and time-ups are noticed within about that delay plus the pass's work.
	 */
	public void start()
	{
		if(!isThread)
		{
			startKeepAlive();
		}
		
		Map<TaskRunner<T, R>, Long> runnerMap = new HashMap<TaskRunner<T, R>, Long>();
		Map<T, Integer> timeupTaskMap = new HashMap<T, Integer>();
		isStop = false;
		// The finally below stops the heartbeat on every way out, a thrown exception included.
		try
		{
		while ( (!remainTaskList.isEmpty() || !runnerMap.isEmpty()) && ! isStop ) {
			synchronized(remainTaskList) {
				while(runnerMap.size() < processNum && !remainTaskList.isEmpty() ) {
					T task = remainTaskList.remove(0);
					TaskRunner<T, R> runner;
					if(isThread)
					{
						runner = new TaskThreadRunner<T, R>(task);
						runner.setShowError(isShowException);
						runner.setShowOutput(isShowOutput);
					}
					else
					{
						// Process mode hands each runner the heartbeat file created by
						// startKeepAlive.
						runner = new TaskRunner<T, R>(task, aliveFile);
						runner.setShowError(isShowException);
						runner.setShowOutput(isShowOutput);
					}
					runner.start();
					runnerMap.put(runner, System.currentTimeMillis());
				}
			}
			
			Iterator<TaskRunner<T, R>> it = runnerMap.keySet().iterator();
			while(it.hasNext())
			{
				TaskRunner<T, R> runner = it.next();
				if(!runner.isRunning())
				{
					// end of task
					Throwable e = runner.getException();
					if( e != null)
					{
						// runtime error
						if(isShowException)
						{
							e.printStackTrace();
						}
						// A dead parent ends the whole run rather than failing one task; the
						// finally below still stops the heartbeat.
						if(e instanceof ParentProcessDeadException)
						{
							throw (ParentProcessDeadException)e;
						}
						
						//fail task
						failTaskMap.put(runner.getTask(), e);
						for(TaskListener<T, R> listener : listenerSet)
						{
							listener.taskFailed(runner.getTask(), e);
						}
					}
					else
					{
						R result = runner.getResult();
						if(result != null)
						{
							synchronized(resultMap)
							{
								//success task
								resultMap.put(runner.getTask(), result);
								for(TaskListener<T, R> listener : listenerSet)
								{
									listener.taskFinished(runner.getTask(), result);
								}
							}
						}
						else
						{
							// A run that ends with neither an exception nor a result is recorded
							// as failed with a fresh NullPointerException.
							NullPointerException ne = new NullPointerException();
							if(isShowException)
							{
								ne.printStackTrace();
							}
							failTaskMap.put(runner.getTask(), ne);
							for(TaskListener<T, R> listener : listenerSet)
							{
								listener.taskFailed(runner.getTask(), ne);
							}
						}
					}
					// Removing through the iterator lets runnerMap shrink during the iteration
					// without ConcurrentModificationException.
					it.remove();
					continue;
				}
				
				
				if(processTimeLimit > 0)
				{
					// Example with retryNum 1: the first time-up stores a count of 1 and requeues
					// the task. On the second, 1 < 1 is false, so it fails with
					// ProcessTimeupException and listeners get taskTimeup. With retryNum 0 the
					// first time-up fails it.
					if( (System.currentTimeMillis() - runnerMap.get(runner)) > processTimeLimit )
					{
						// time up
						runner.stop();
						it.remove();
						T task = runner.getTask();
						if(timeupTaskMap.containsKey(task))
						{
							if(timeupTaskMap.get(task) < retryNum)
							{
								timeupTaskMap.put(task, timeupTaskMap.get(task) + 1);
								// Requeued tasks go to the end of the queue and get a new start
								// time when relaunched.
								remainTaskList.add(task);
								continue ;
							}
							else
							{
								failTaskMap.put(task, new ProcessTimeupException());
								for(TaskListener<T, R> listener : listenerSet)
								{
									listener.taskTimeup(runner.getTask());
								}
								continue;
							}
						}
						else
						{
							if(retryNum > 0)
							{
								timeupTaskMap.put(task, 1);
								remainTaskList.add(task);
								continue ;
							}
							else
							{
								failTaskMap.put(task, new ProcessTimeupException());
								for(TaskListener<T, R> listener : listenerSet)
								{
									listener.taskTimeup(runner.getTask());
								}
							}
						}
					}
				}
			}
			
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		}
		finally
		{
		// aliveFile stays null in thread mode, so the heartbeat is only stopped in process mode.
		if( aliveFile != null )
		{
			stopKeepAlive();
		}
		}
	}

	protected File aliveFile = null;
	/**
	 * Volatile so the heartbeat thread sees stopKeepAlive clear it.
	 */
	protected volatile boolean isProcessing;

	/**
	 * Creates the temp alive file, throwing the unchecked ProcessException if that fails. It then
	 * starts a thread that sets the file's modification time to now every 10 ms while isProcessing
	 * holds.
	 */
	private void startKeepAlive()
	{
		isProcessing = true;
		try
		{
			aliveFile = File.createTempFile("tm_alive", ".tmp");
			aliveFile.deleteOnExit();
		}
		catch(IOException e)
		{
			throw new ProcessException("Fail to create processfile");
		}

		Thread th = new Thread(new Runnable(){

			@Override
			public void run()
			{
				while(isProcessing)
				{
					long currentTime = System.currentTimeMillis();
					aliveFile.setLastModified(currentTime);
					try
					{
						Thread.sleep(10);
					}
					catch(InterruptedException e)
					{
						e.printStackTrace();
					}
				}	
			}
			
		});
		th.start();
	}
	
	/**
	 * The 20 ms pause is twice the heartbeat's 10 ms sleep, giving its loop time to see the
	 * cleared flag before the file is deleted.
	 */
	private void stopKeepAlive()
	{
		isProcessing = false;
		try
		{
			Thread.sleep(20);
		}
		catch(InterruptedException e)
		{
			e.printStackTrace();
		}
		aliveFile.delete();
	}
	
	public Map<T, R> getResultMap() {
		// A HashMap copy, so completion order is lost here; getResultList keeps it.
		return new HashMap<T, R>(resultMap);
	}

	public R getResult(T task) {
		synchronized(resultMap)
		{
			return resultMap.get(task);
		}
	}
	
	public List<R> getResultList() {
		synchronized(resultMap)
		{
			return new ArrayList<R>(resultMap.values());
		}
	}

	/**
	 * Only ends start's loop; runners still running are not stopped by it.
	 */
	public void stop() {
		isStop = true;
		
	}

	public long getProcessTimeLimit() {
		return processTimeLimit;
	}

	public void setProcessTimeLimit(long processTimeLimit) {
		this.processTimeLimit = processTimeLimit;
	}

	public int getRetryNum() {
		return retryNum;
	}

	public void setRetryNum(int retryNum) {
		this.retryNum = retryNum;
	}

	public Map<T, Throwable> getFailTaskMap()
	{
		// Returns the live map, not a copy; start writes to it while running.
		return failTaskMap;
	}
	public List<T> getTaskList()
	{
		return Collections.unmodifiableList(taskList);
	}
	/**
	 * Counts queued tasks only, requeued ones included but running ones not; the same as
	 * getRemainNum.
	 */
	public int size() {
		return remainTaskList.size();
	}
	/**
	 * マシンの利用可能コア数を返すメソッド
	 */
	public static int getProcessorNum()
	{
		return Runtime.getRuntime().availableProcessors();
	}
	public boolean isShowException()
	{
		return isShowException;
	}
	public void setShowException(boolean isShowException)
	{
		this.isShowException = isShowException;
	}
	public void setShowOutput(boolean isShowOutput)
	{
		this.isShowOutput = isShowOutput;
	}
	public boolean isShowOutput()
	{
		return isShowOutput;
	}
	public int getRemainNum() {
		return remainTaskList.size();
	}
}
