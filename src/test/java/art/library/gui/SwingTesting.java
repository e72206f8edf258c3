package art.library.gui;

import java.awt.EventQueue;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/**
 * Runs test steps on the event dispatch thread and waits for the window system.
 */
public class SwingTesting {
	/**
	 * Runs a step on the event dispatch thread and waits for it.
	 */
	public static void onEdt(Runnable step) throws Exception {
		// invokeAndWait throws an Error when called on the event dispatch thread itself, so steps
		// are started from the test thread.
		EventQueue.invokeAndWait(step);
	}
	
	/**
	 * Waits up to ten seconds for a condition checked on the event dispatch thread.
	 */
	public static void waitFor(String what, BooleanSupplier condition) throws Exception {
		// An array, so the lambda can hand its result back.
		boolean[] met = {false};
		// 200 checks 50 ms apart give about ten seconds. Sleeping first gives the window system
		// time before the first check.
		for(int i = 0; (i < 200) && !met[0]; i++) {
			Thread.sleep(50);
			onEdt(() -> met[0] = condition.getAsBoolean());
		}
		assertTrue(what, met[0]);
	}
}
