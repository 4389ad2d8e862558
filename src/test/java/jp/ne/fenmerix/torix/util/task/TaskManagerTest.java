/*
 * Exercises TaskManager running Square tasks both in threads of this JVM and in child processes.
 * It checks collected results, the failure map, the listener events, printed progress, time-limit
 * retries, and the heartbeat file when a listener throws. ProcessRunner is also driven directly to
 * check class paths containing spaces and a child JVM that cannot start. The static RUNS counter
 * is shared by every Square run in this JVM, so a test that counts runs resets it just before
 * starting.
 */
package jp.ne.fenmerix.torix.util.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import jp.ne.fenmerix.torix.Out;

import org.junit.Test;

public class TaskManagerTest {
	/**
	 * Child processes increment their own copy of this counter, so it only reflects runs inside
	 * the test JVM.
	 */
	static final AtomicInteger RUNS = new AtomicInteger();

	/** Returns the square of its number and the id of the JVM it ran in; number 0 throws. */
	static class Square implements Task<SimpleResult<long[]>> {
		private static final long serialVersionUID = 1L;
		final int number;
		final long sleep;

		Square(int number, long sleep) {
			this.number = number;
			this.sleep = sleep;
		}

		@Override
		public SimpleResult<long[]> invokeTask() {
			RUNS.incrementAndGet();
			try {
				Thread.sleep(sleep);
			} catch (InterruptedException e) {
			}
			if (number == 0) {
				throw new IllegalStateException("no square of 0");
			}
			// The product is computed in int and then widened. The pid lets a test tell which JVM
			// ran the task.
			return new SimpleResult<long[]>(new long[] { number * number, ProcessHandle.current().pid() });
		}
	}

	/**
	 * Keeps listener calls as strings in the order they arrive, so tests can compare exact event
	 * lists.
	 */
	static class Recorder implements TaskListener<Square, SimpleResult<long[]>> {
		List<String> events = new ArrayList<String>();

		public void taskFinished(Square task, SimpleResult<long[]> result) {
			events.add("finished " + task.number);
		}

		public void taskFailed(Square task, Throwable e) {
			events.add("failed " + task.number + " " + e.getMessage());
		}

		public void taskTimeup(Square task) {
			events.add("timeup " + task.number);
		}
	}

	/**
	 * Only the squares are kept, in a set, so result order and the pid element are ignored.
	 */
	static Set<Long> squares(TaskManager<Square, SimpleResult<long[]>> manager) {
		Set<Long> squares = new HashSet<Long>();
		for (SimpleResult<long[]> result : manager.getResultList()) {
			squares.add(result.getValue()[0]);
		}
		return squares;
	}

	@Test
	public void threadsReturnResultsAndReportFailures() throws Exception {
		// The true flag runs two tasks at a time in this JVM; the false case below shows results
		// coming from other pids.
		TaskManager<Square, SimpleResult<long[]>> manager = new TaskManager<Square, SimpleResult<long[]>>(2, true);
		manager.setShowException(false);
		Recorder recorder = new Recorder();
		manager.addListener(recorder);
		TaskProcessViewer.addTaskManager(manager);
		for (int i = 0; i < 4; i++) {
			manager.addTask(new Square(i, 10));
		}
		// start returns only after every task has ended, so all results and failures can be
		// checked right after.
		String out = Out.capture(manager::start);
		// Task 0 throws, so only 1, 4 and 9 come back.
		assertEquals(Set.of(1L, 4L, 9L), squares(manager));
		assertEquals(1, manager.getFailTaskMap().size());
		assertTrue(manager.getFailTaskMap().values().iterator().next() instanceof IllegalStateException);
		assertTrue(recorder.events.contains("failed 0 no square of 0"));
		// "Finish task" is printed once for each of the four tasks, the failing one included.
		// Splitting on it gives one more piece than there are matches.
		assertEquals(4, out.split("Finish task").length - 1);
	}

	@Test
	public void timedOutTaskIsRetriedThenRecorded() {
		TaskManager<Square, SimpleResult<long[]>> manager = new TaskManager<Square, SimpleResult<long[]>>(1, true);
		Recorder recorder = new Recorder();
		manager.addListener(recorder);
		// The 100 ms limit is far below the task's 1000 ms sleep, so every attempt times out.
		manager.setProcessTimeLimit(100);
		manager.setRetryNum(2);
		manager.addTask(new Square(5, 1000));
		// RUNS is reset here because earlier tests in this JVM also increment it.
		RUNS.set(0);
		manager.start();
		// One first run plus two retries gives 3 runs. The listener still hears a single timeup,
		// not a failure.
		assertEquals(3, RUNS.get());
		assertTrue(manager.getFailTaskMap().values().iterator().next() instanceof ProcessTimeupException);
		assertEquals(List.of("timeup 5"), recorder.events);
	}

	@Test
	public void childProcessesReturnResultsAndFailures() {
		TaskManager<Square, SimpleResult<long[]>> manager = new TaskManager<Square, SimpleResult<long[]>>(2, false);
		manager.setShowException(false);
		for (int i = 0; i < 3; i++) {
			manager.addTask(new Square(i, 0));
		}
		manager.start();
		assertEquals(Set.of(1L, 4L), squares(manager));
		for (SimpleResult<long[]> result : manager.getResultList()) {
			// Every result must carry a pid other than this JVM's, which proves the tasks ran in
			// child processes.
			assertNotEquals(ProcessHandle.current().pid(), result.getValue()[1]);
		}
		Throwable e = manager.getFailTaskMap().values().iterator().next();
		assertTrue(e instanceof IllegalStateException);
		// The exception type and its message both survive the trip back from the child process.
		assertEquals("no square of 0", e.getMessage());
	}

	@Test
	public void listenerThatThrowsStillStopsTheHeartbeat() {
		TaskManager<Square, SimpleResult<long[]>> manager = new TaskManager<Square, SimpleResult<long[]>>(1, false);
		manager.addListener(new Recorder() {
			public void taskFinished(Square task, SimpleResult<long[]> result) {
				throw new IllegalStateException("listener");
			}
		});
		manager.addTask(new Square(2, 0));
		try {
			manager.start();
			fail();
		} catch (IllegalStateException e) {
			assertEquals("listener", e.getMessage());
		}
		// The exception from the listener propagates out of start, yet the alive file is gone, so
		// the heartbeat was stopped anyway.
		assertFalse(manager.aliveFile.exists());
	}

	@Test
	public void childTakesPathsWithSpacesAndAFailedStartIsAFailure() throws Exception {
		File aliveFile = File.createTempFile("alive", ".tmp");
		aliveFile.deleteOnExit();
		String classPath = System.getProperty("java.class.path");
		// Adding a class-path entry that contains spaces checks that the child's command line
		// keeps each path intact. The original class path is restored in finally.
		System.setProperty("java.class.path", classPath + File.pathSeparator + "no such dir");
		try {
			Result result = new ProcessRunner(new Square(3, 0), aliveFile).invokeTask();
			assertEquals(9, ((SimpleResult<long[]>) result).getValue()[0]);
		} finally {
			System.setProperty("java.class.path", classPath);
		}

		String javaHome = System.getProperty("java.home");
		// A Java home that does not exist keeps the child from starting, which must surface as
		// ProcessException. The real value is restored in finally so later tests are unaffected.
		System.setProperty("java.home", "no such java");
		try {
			new ProcessRunner(new Square(3, 0), aliveFile).invokeTask();
			fail();
		} catch (ProcessException e) {
		} finally {
			System.setProperty("java.home", javaHome);
		}
	}

	@Test
	public void mainPrintsItsResults() throws Exception {
		String out = Out.capture(() -> TaskManager.main(new String[0]));
		assertTrue(out.contains("add Task 5"));
		// main prints its results 0 to 4 in order, one per line.
		assertTrue(out.contains("Result:0\nResult:1\nResult:2\nResult:3\nResult:4\n"));
	}
}
