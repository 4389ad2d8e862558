/*
 * Demo task run in child processes. It sleeps ten seconds, creates an empty file named test plus
 * System.nanoTime() plus .dat in the working directory, and returns the current time. main runs
 * three of them two at a time and prints each returned time.
 */
package jp.ne.fenmerix.torix.util.task;

import java.io.File;
import java.io.IOException;

public class ProcessTest implements Task<SimpleResult<Long>>
{

	public static void main(String[] args) {
		TaskManager<ProcessTest, SimpleResult<Long>> manager 
			= new TaskManager<ProcessTest, SimpleResult<Long>>(
					2, 
					false);
		manager.addTask(new ProcessTest());
		manager.addTask(new ProcessTest());
		manager.addTask(new ProcessTest());
		
		manager.start();
		
		for(SimpleResult<Long> result : manager.getResultList())
		{
			System.out.println(result.getValue());
		}
	}

	@Override
	public SimpleResult<Long> invokeTask()
	{
		try {
			Thread.sleep(10000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		File f = new File("test" + System.nanoTime() + ".dat");
		try {
			f.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return new SimpleResult<Long>(System.currentTimeMillis());
	}

}
