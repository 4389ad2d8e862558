/*
 * Runs a task on a background thread through a ProcessRunner built from the task and the alive
 * file, keeping its result or failure in fields that callers can poll. start launches the thread,
 * and execTask calls start, waits until the thread ends, then rethrows any stored failure wrapped
 * in ProcessException or returns the result. Captured standard output and error are printed after
 * the run when the show flags allow.
 */
package jp.ne.fenmerix.torix.util.task;

import java.io.File;

public class TaskRunner<T extends Task, R extends Result>{
	
	protected T task;
	protected R result;
	protected Thread thread;
	protected Throwable exception;
	protected ProcessRunner process;
	
	protected boolean isShowOutput = true;
	protected boolean isShowError = true;
	protected File aliveFile;
	
	public TaskRunner(T task, File aliveFile) {
		this.task = task;
		this.aliveFile = aliveFile;
	}

	public void start(){
		thread = new Thread(new Runnable(){
			public void run() {
				process = new ProcessRunner(task, aliveFile);
				try {
					result = (R)process.invokeTask();
					String s = process.getOutputStd();
					if(s != null && isShowOutput){
						System.out.print(s);
					}
					s = process.getOutputError();
					if(s != null && isShowError){
						System.err.print(s);
					}
				} catch (TaskFailException e){
					// A TaskFailException is unwrapped so the stored failure is its cause; other
					// exceptions are stored as they are.
					exception = e.getCause();
				}catch (Exception e) {
					exception = e;
				}
			}
		});
		thread.start();
	}
	
	public R execTask(){
		start();
		while(isRunning()){
			// 終わっていない
		}
		// java 実行エラーハンドリング
		if(exception != null){
			throw new ProcessException(exception);
		}
		return getResult();
	}
	
	public T getTask() {
		return task;
	}
	
	public R getResult(){
		return result;
	}
	
	public boolean isRunning(){
		if(thread == null){
			return false;
		}
		return thread.isAlive();
	}
	
	/**
	 * Does nothing until the worker thread has created the process.
	 */
	public void stop(){
		if(process != null){
			process.stop();
		}
	}
	
	/**
	 * Like isRunning, this returns false before start, so the two are not simple opposites.
	 */
	public boolean isFinish(){
		if(thread == null){
			return false;
		}
		return (!thread.isAlive());
	}
	
	public Throwable getException() {
		return exception;
	}

	public boolean isShowOutput() {
		return isShowOutput;
	}

	public void setShowOutput(boolean isShowOutput) {
		this.isShowOutput = isShowOutput;
	}

	public boolean isShowError() {
		return isShowError;
	}

	public void setShowError(boolean isShowError) {
		this.isShowError = isShowError;
	}
	
}
