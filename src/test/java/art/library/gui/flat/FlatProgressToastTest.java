/*
 * Tests the progress toast. Over a frame, the toast sits at the frame's bottom right, follows it
 * when it moves, hides while it is iconified and disposes itself after its last step. A click on
 * its icon closes it early, and painting after some steps fills part of the bar. The window tests
 * create their frame on the event dispatch thread and poll with waitFor, because the window system
 * moves and shows windows asynchronously.
 */
package art.library.gui.flat;

import static art.library.gui.SwingTesting.onEdt;
import static art.library.gui.SwingTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;

import org.junit.After;
import org.junit.Test;

public class FlatProgressToastTest {
	private JFrame frame;
	private FlatProgressToast toast;
	
	@After
	public void close() throws Exception {
		// stepsFillTheBar never creates a frame, so the field can still be null here.
		if(frame != null) {
			onEdt(() -> frame.dispose());
		}
	}
	
	/** Shows a frame and the toast over it. */
	private void show(int totalSteps) throws Exception {
		onEdt(() -> {
			frame = new JFrame();
			frame.setBounds(100, 100, 600, 400);
			frame.setVisible(true);
		});
		// The frame must be showing before the toast is placed, because bottomRight reads its
		// location on screen.
		waitFor("frame shown", () -> frame.isShowing());
		onEdt(() -> {
			toast = new FlatProgressToast("Working", totalSteps);
			toast.show(frame);
		});
	}
	
	/** Where the toast belongs: at the frame's bottom right. */
	private Point bottomRight() {
		Point frameLocation = frame.getLocationOnScreen();
		
		// The frame is 600 by 400 and the toast 300 by 50, with gaps of 16 and 35: a frame at
		// (100, 100) gives (384, 415).
		return new Point(frameLocation.x + 600 - 300 - 16, frameLocation.y + 400 - 50 - 35);
	}
	
	@Test
	public void followsWindowAndClosesWhenDone() throws Exception {
		show(3);
		waitFor("toast at bottom right", () -> toast.isShowing() && toast.getLocation().equals(bottomRight()));
		
		// After the move, the expected place becomes (534, 515).
		onEdt(() -> frame.setLocation(250, 200));
		waitFor("toast follows the frame", () -> toast.getLocation().equals(bottomRight()));
		
		onEdt(() -> frame.setExtendedState(Frame.ICONIFIED));
		waitFor("toast hidden with the frame", () -> !toast.isVisible());
		onEdt(() -> frame.setExtendedState(Frame.NORMAL));
		waitFor("toast shown again", () -> toast.isVisible());
		
		// totalSteps is 3, so the third step is the last one.
		for(int i = 0; i < 3; i++) {
			onEdt(() -> toast.addStep());
		}
		waitFor("toast disposed after the last step", () -> !toast.isDisplayable());
	}
	
	@Test
	public void clickOnIconClosesEarly() throws Exception {
		show(10);
		waitFor("toast shown", () -> toast.isShowing());
		
		// dispatchEvent runs synchronously on the event dispatch thread, so the assertion that
		// follows already sees the result. Point (300, 30) lies beside the icon, and (20, 20) lies
		// on it.
		onEdt(() -> toast.dispatchEvent(new MouseEvent(toast, MouseEvent.MOUSE_CLICKED, 0, 0, 300, 30, 1, false)));
		assertTrue("a click beside the icon keeps it", toast.isDisplayable());
		onEdt(() -> toast.dispatchEvent(new MouseEvent(toast, MouseEvent.MOUSE_CLICKED, 0, 0, 20, 20, 1, false)));
		assertFalse(toast.isDisplayable());
	}
	
	@Test
	public void stepsFillTheBar() throws Exception {
		// The toast is painted straight into an image, with no frame or screen needed.
		FlatProgressToast toast = new FlatProgressToast(5);
		BufferedImage image = new BufferedImage(300, 50, BufferedImage.TYPE_INT_RGB);
		// getRGB on a TYPE_INT_RGB image always reports alpha FF, so the colour is written opaque.
		int barBackground = 0xFF95C1D1;
		
		toast.setStep(2);
		toast.paint(image.getGraphics());
		// 40 % of the 220 px bar, which starts at x = 50, ends at x = 138: the stripe at 120 is
		// drawn, the one at 130 is not.
		assertEquals(160, toast.getWidthToFill(50, 220));
		assertNotEquals(barBackground, image.getRGB(125, 40));
		assertEquals(barBackground, image.getRGB(135, 40));
	}
}
