/*
 * Runs one serializable Task in a separate JVM and brings its Result back through files.
 * invokeTask serializes the task to a temp file, startProcess launches this class's main in a new
 * java process with the task, result and alive file paths, waits for it while draining its output,
 * and the result file is then deserialized. In the child, main runs the task on a worker thread
 * and writes either the result or the thrown Throwable. Meanwhile the child's main thread watches
 * the alive file's modification time and gives up if the parent stops refreshing it.
 */
package jp.ne.fenmerix.torix.util.task;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*
 * 処理を切り分けられる単位
 * 空メモリを一律に指定
 * 
 * 入出力はファイル経由
 * 
 */
public class ProcessRunner {
	/**
	 * Longest allowed gap in milliseconds (60 000, one minute) between now and the alive file's
	 * last modification before the child treats its parent as dead.
	 */
	private static final long KEEP_ALIVE = 60 * 1000;
	/**
	 * Replaced on each startProcess call and only assigned there, so getOutputStd and
	 * getOutputError throw NullPointerException before any child has been started.
	 */
	StringBuffer stdOutput;
	StringBuffer errOutput;
	Task task;
	private Process process;
	/**
	 * Heartbeat file of this parent; its path is the child's third argument.
	 */
	File aliveFile;
	
	public ProcessRunner(Task task, File aliveFile) {
		this.task = task;
		this.aliveFile = aliveFile;
	}

	/**
	 * Returns the child's Result, or null when the result file was left empty. An Exception
	 * written by the child is rethrown by ObjectFile.read and wrapped in TaskFailException; launch
	 * and I/O failures become ProcessException.
	 */
	public Result invokeTask() throws TaskFailException, ProcessException {
		File taskFile = null, resultFile = null;
		try {
			taskFile = File.createTempFile(task.getClass().getSimpleName() + "Task", ".dat");
			resultFile = File.createTempFile(task.getClass().getSimpleName() + "Result", ".dat");
			// deleteOnExit covers files left behind if this JVM exits before the finally block
			// runs.
			taskFile.deleteOnExit();
			resultFile.deleteOnExit();

			//タスクをファイルに書き出し
			ObjectFile<Task> taskObjectFile = new ObjectFile<Task>(taskFile);
			taskObjectFile.write(task);
	
			//子プロセスを起動
			if (!startProcess(taskFile, resultFile)) {
				throw new ProcessException("Fail to run child process");
			}
	
			//結果を受け取る
			ObjectFile<Result> resultObjectFile = new ObjectFile<Result>(resultFile);
			try {
				return resultObjectFile.read();
			} catch (ClassCastException e) {
				// Example: the child wrote an OutOfMemoryError. read returns it as an Object, the
				// implicit cast to Result throws ClassCastException, and this branch rereads the
				// file and wraps the error in TaskFailException.
				if (resultObjectFile.read() instanceof Throwable) {
					throw new TaskFailException((Throwable) resultObjectFile.read());
				} else {
					throw e;
				}
			} catch (Exception e) {
				throw new TaskFailException(e);
			}
		} catch (TaskFailException e) {
			// Rethrown as is, so task failures are not rewrapped as ProcessException by the next
			// catch.
			throw e;
		} catch (Exception e) {
			throw new ProcessException(e);
		} finally {
			if (taskFile != null && taskFile.exists()) {
				taskFile.delete();
			}
			if(resultFile != null && resultFile.exists()) {
				resultFile.delete();
			}
		}
	}
	
	
	/**
	 * Returns false only if launching or waiting throws IOException or InterruptedException, and
	 * otherwise true once the child has ended and both readers are done, whatever its exit value.
	 * The finally block calls stop on both paths.
	 */
	private boolean startProcess(File taskFile, File resultFile) {
		Runtime rt = Runtime.getRuntime();
		List<String> command = getRunProcessCommand();
		// The child's main reads these positionally as args[0], args[1] and args[2], so this order
		// must stay task, result, alive.
		command.add(taskFile.getAbsolutePath());
		command.add(resultFile.getAbsolutePath());
		command.add(aliveFile.getAbsolutePath());
		
		try{
			stdOutput = new StringBuffer();
			errOutput = new StringBuffer();
			process = rt.exec(command.toArray(new String[0]));
			// Both streams are drained on their own threads so the child cannot stall on a full
			// pipe before waitFor returns; the readers finish before stop() closes the streams.
			Thread stdReader = readOutput(stdOutput, process.getInputStream());
			Thread errReader = readOutput(errOutput, process.getErrorStream());
			process.waitFor();
			stdReader.join();
			errReader.join();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (InterruptedException e) {
			e.printStackTrace();
			return false;
		} finally {
			stop();
		}
		return true;
	}
	
	private List<String> getRunProcessCommand() {
		Runtime rt = Runtime.getRuntime();
		// The child's heap limit in MiB comes from this JVM's own maximum. For example, 2 147 483
		// 648 bytes gives 2048 and the flag -Xmx2048m.
		long memory = rt.maxMemory() / (1024 * 1024);
		String fileSeparator = System.getProperty("file.separator");
		String splitter = System.getProperty("path.separator");
		// java.classPathを取得
		String classPath = System.getProperty("java.class.path") + splitter + ".";
		String java = System.getProperty("java.home") + fileSeparator + "bin" + fileSeparator + "java";
		// The child runs ProcessRunner.main with the same java binary and class path, plus the
		// current directory. Each argument stays whole, spaces included.
		List<String> defaultCommand = new ArrayList<String>(Arrays.asList(java, String.format("-Xmx%dm", memory), "-cp", classPath, ProcessRunner.class.getName()));
		return defaultCommand;
	}
	
	
	/**
	 * Each line is appended followed by \n. An IOException, such as the stream being closed, ends
	 * the copy silently. StringBuffer is synchronized, so another thread may read buf.
	 */
	private Thread readOutput(final StringBuffer buf, final InputStream is) {
		Runnable runner = new Runnable() {
			@Override
			public void run() {
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);
				try {
					String line;
					while((line = br.readLine()) != null) {
						buf.append(line);
						buf.append("\n");
					}
				} catch (IOException e) {
				}
			}
			
		};
		Thread th = new Thread(runner);
		th.start();
		return th;
	}

	public String getOutputStd() {
		return stdOutput.toString();
	}
	public String getOutputError() {
		return errOutput.toString();
	}

	/**
	 * Does nothing before a child is launched; errors while closing or destroying are swallowed,
	 * so repeated calls are harmless.
	 */
	public void stop() {
		if(process != null) {
			try {
				process.getOutputStream().close();
				process.getInputStream().close();
				process.getErrorStream().close();
				process.destroy();
			} catch(Exception e) {}
		}
	}
	
	/**
	 * Child entry that runs the task on the calling thread with no parent watchdog, writing the
	 * result or any Throwable to the result file.
	 */
	@Deprecated
	public static void main2(final String[] args) {
		final String taskFileName = args[0];
		final String resultFileName = args[1];
		final String aliveFileName = args[2];
		
		try {
			ObjectFile<Task> taskFile = new ObjectFile<Task>(taskFileName);
			Task task = taskFile.read();
			Result result = task.invokeTask();

			ObjectFile<Result> resultFile = new ObjectFile<Result>(resultFileName);
			resultFile.write(result);
		} catch (Throwable e) {
			ObjectFile<Throwable> resultFile = new ObjectFile<Throwable>(resultFileName);
			try {
				resultFile.write(e);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		
	}
	
	/**
	 * The task runs on a worker thread so this thread can poll the alive file every 100 ms.
	 * Polling ends once the worker finishes.
	 */
	public static void main(final String[] args) {
		final String taskFileName = args[0];
		final String resultFileName = args[1];
		final File aliveFile = new File(args[2]);

		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ObjectFile<Task> taskFile = new ObjectFile<Task>(taskFileName);
					Task task = taskFile.read();
					Result result = task.invokeTask();
		
					ObjectFile<Result> resultFile = new ObjectFile<Result>(resultFileName);
					resultFile.write(result);
				} catch (Throwable e) {
					ObjectFile<Throwable> resultFile = new ObjectFile<Throwable>(resultFileName);
					try {
						resultFile.write(e);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		});
		th.start();

		while(th.isAlive()){
			// File.lastModified returns 0 for a missing file, so once the alive file is deleted
			// the gap equals the current epoch time and the timeout fires on this poll.
			long lastModified = aliveFile.lastModified();
			if(System.currentTimeMillis() - lastModified > KEEP_ALIVE) {
				// timeup
				ObjectFile<Exception> resultFile = new ObjectFile<Exception>(resultFileName);
				try {
					resultFile.write(new ParentProcessDeadException("Fail to find parent process alive for " + ((System.currentTimeMillis() - lastModified)/1000.0) + "s"));
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				// Exits with status 1 at once, ending the worker thread mid-task.
				System.exit(1);
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
