/*
 * Runs the task's own invokeTask directly on a new thread, without a ProcessRunner or alive file,
 * and prints no output.
 */
package jp.ne.fenmerix.torix.util.task;

public class TaskThreadRunner<T extends Task<R>, R extends Result> extends TaskRunner<T, R>{
	
	protected TaskThreadRunner(T task){
		super(task, null);
	}
	
	@Override
	public void start(){
		thread = new Thread(new Runnable(){
			public void run() {
				try {
					// Any exception is stored as it is.
					result = task.invokeTask();
				} catch (Exception e) {
					exception = e;
				}
			}
		});
		thread.start();
	}

	@Override
	public void stop(){
		super.stop();
	}
	
}
