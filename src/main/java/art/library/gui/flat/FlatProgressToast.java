package art.library.gui.flat;

import art.library.gui.FlatGUI;
import art.library.icons.FlatIcons;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;

import javax.swing.JDialog;

/**
 * Displays progress in a toast that appears above Swing applications.
 * 
 */
public class FlatProgressToast extends JDialog implements ComponentListener, WindowListener {
	/** The height of the progress bar. */
	private static final int PROGRESS_BAR_HEIGHT		= 10;
	/** The starting y-position of the progress bar. */
	private static final int PROGRESS_BAR_START_POS		= 35;
	/** The starting x-position of the progress bar. */
	private static final int PROGRESS_BAR_X_OFFSET		= 50;
	/** The line width of the progress bar. */
	private static final int PROGRESS_BAR_LINE_WIDTH	= 5;
	/** The icon to display. */
	private static final BufferedImage infoImage		= getScaledImage(FlatGUI.readImage(Color.BLACK, new Color(72, 129, 211), 10, FlatIcons.x64.INFO.getBufferedImage()), 32, 32);
	/** The total number of steps measured as the maximum value. */
	private final int total_steps;
	/** The current step. */
	private int currentStep = 0;
	/** A flag indicating that the toast has been disposed. */
	private boolean disposed = false;
	/** The text to display. */
	private String title;
	
	/**
	 * Creates a new instance of this class with default text <b>and</b> the maximum
	 * value <i>total_steps</i>.
	 * 
	 * @param total_steps
	 * 	the maximum value
	 */
	public FlatProgressToast(int total_steps) {
		// An empty title makes paint skip the text line, so this toast shows only the icon and the
		// bar.
		this("", total_steps);
	}
	
	/**
	 * Creates a new instance of this class with the given text <b>and</b> the maximum
	 * value <i>total_steps</i>.
	 * 
	 * @param title
	 * 	the given text
	 * @param total_steps
	 * 	the maximum value
	 */
	public FlatProgressToast(String title, int total_steps) {
		this.title = title;
		this.total_steps = total_steps;
		// Called after both fields are assigned, so the listeners and sizing see the final title
		// and step count.
		initialise();
	}
	
	/**
	 * Creates a new instance of this class with default text <b>and</b> a default
	 * maximum value of 100.
	 */
	public FlatProgressToast() {
		this("", 100);
	}
	
	/**
	 * Creates a new instance of this class with the given text <b>and</b> a default
	 * maximum value of 100.
	 * 
	 * @param title
	 * 	the text to display
	 */
	public FlatProgressToast(String title) {
		this(title, 100);
	}
	
	/**
	 * Increments the progress bar's value.
	 */
	public void addStep() {
		// There is no upper clamp. Once currentStep reaches total_steps, the next paint disposes
		// the toast.
		currentStep++;
		repaint();
	}
	
	/**
	 * Resets the progress bar's value.
	 */
	public void resetSteps() {
		currentStep = 0;
		repaint();
	}
	
	/**
	 * Sets the current value of the progress bar.
	 * 
	 * @param step
	 * 	the current value
	 */
	public void setStep(int step) {
		this.currentStep = step;
		repaint();
	}
	
	@Override
	public void dispose() {
		// This guard makes the fade run once, even though dispose can be reached from paint, from
		// an icon click and from outside callers.
		if(disposed) {
			return;
		}
		// Set before fading so that paint calls made during the fade do not call dispose again.
		disposed = true;
		
		// Opacity drops by 0.01 every 10 ms until it is at or below 0.1. From full opacity that is
		// about 90 steps, so the calling thread is blocked for roughly 0.9 s.
		while(getOpacity() > .1f) {
			setOpacity(getOpacity() - .01f);
			repaint();
			try {
				Thread.sleep(10);
			} catch(Exception e) {
				// do nothing.
			}
		}
		
		super.dispose();
	}

	@Override
	public void paint(Graphics g) {
		// The toast closes itself once progress reaches the maximum. Because disposed is checked
		// first, repeated paints trigger this only once.
		if((!disposed) && (currentStep >= total_steps)) {
			dispose();
		}
		
		super.paint(g);
		
		Graphics2D g2d = (Graphics2D)g;
		
		g2d.setColor(new Color(149, 193, 240, 255));
		// The outer colour fills the whole area first. The inner fill then covers it, leaving a 3
		// px strip on the left and 1 px strips on the right and bottom as a border.
		g2d.fillRect(0, 0, getWidth(), getHeight());
		
		g2d.setColor(new Color(219, 236, 255, 255));
		g2d.fillRect(3, 0, getWidth() - 4, getHeight() - 1);
		
		g2d.drawImage(infoImage, 10, 5, null);
		
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
		g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		
		// This leaves a 50 px left margin (PROGRESS_BAR_X_OFFSET) and a 30 px right margin. With
		// the default width of 300 the bar is 220 px wide.
		int barWidth = getWidth() - 80;
		
		g2d.setColor(new Color(149, 193, 209, 255));
		g2d.fillRect(PROGRESS_BAR_X_OFFSET, PROGRESS_BAR_START_POS, barWidth, PROGRESS_BAR_HEIGHT);
		g2d.setColor(new Color(129, 173, 189, 255));
		
		// This is integer percentage math, for example 3 of 7 steps gives 42. A total_steps of 0
		// throws ArithmeticException here.
		int percentageToFill = currentStep * 100 / total_steps;
		
		int currentRed 		= g2d.getColor().getRed();
		int currentBlue 	= g2d.getColor().getBlue();
		int currentGreen 	= g2d.getColor().getGreen();
		
		// Each stripe is a slanted 5 px parallelogram drawn every 10 px. Only stripes that fit
		// entirely before the fill limit are drawn, so the fill advances in 10 px jumps.
		for(int offset = PROGRESS_BAR_X_OFFSET; offset + PROGRESS_BAR_LINE_WIDTH * 2 <= getWidthToFill(percentageToFill, barWidth); offset += PROGRESS_BAR_LINE_WIDTH * 2) {
			int[] xPos = {offset + PROGRESS_BAR_LINE_WIDTH, offset + PROGRESS_BAR_LINE_WIDTH * 2, offset + PROGRESS_BAR_LINE_WIDTH, offset, offset + PROGRESS_BAR_LINE_WIDTH};
			int[] yPos = {PROGRESS_BAR_START_POS, PROGRESS_BAR_START_POS, PROGRESS_BAR_START_POS + PROGRESS_BAR_HEIGHT, PROGRESS_BAR_START_POS + PROGRESS_BAR_HEIGHT, PROGRESS_BAR_START_POS};
			
			// Post-decrement means the first stripe uses the base colour and each following stripe
			// is one unit darker per channel.
			g2d.setColor(new Color(currentRed--, currentGreen--, currentBlue--));
			g2d.fillPolygon(xPos, yPos, xPos.length);
		}
		
		if((title != null) && (!title.isEmpty())) {
			g2d.setColor(Color.black);
			g2d.setFont(new Font("Segoe UI", Font.PLAIN, 13));
			g2d.drawString(title, PROGRESS_BAR_X_OFFSET, 20);
		}
	}
	
	/**
	 * Computes the maximum size of the progress bar.
	 * 
	 * @param percentageToFill
	 * 	the percentage to be filled
	 * @param barWidth
	 * 	the width used to template the computation
	 * 
	 * @return the maximum size of the progress bar
	 */
	public int getWidthToFill(int percentageToFill, int barWidth) {
		// Stripes start at x = 50, so the limit is an absolute x rather than a width. At 100% with
		// barWidth 220 the result is 270, the bar's right end; at 50% it is 160.
		return PROGRESS_BAR_X_OFFSET + percentageToFill * barWidth / 100;
	}
	
	/**
	 * Prepares the toast.
	 */
	private void initialise() {
		this.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// This hit box must match where paint draws the icon, at (10,5) and 32x32, so only
				// a click on the icon closes the toast.
				Rectangle rectBounds = new Rectangle(10, 5, infoImage.getWidth(), infoImage.getHeight());
				
				if(rectBounds.contains(e.getPoint())) {
					FlatProgressToast.this.dispose();
				}
			}
		});
		
		this.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				Rectangle rectBounds = new Rectangle(10, 5, infoImage.getWidth(), infoImage.getHeight());
				FlatProgressToast.this.setCursor(new Cursor(rectBounds.contains(e.getPoint()) ? Cursor.HAND_CURSOR : Cursor.DEFAULT_CURSOR));
			}
		});
		
		setSize(300, 50);
		setUndecorated(true);
		
		// allow transparency for this dialog component.
		getRootPane().setOpaque(false);
		// A fully transparent background together with the non-opaque root pane leaves the visible
		// surface to what paint draws.
		setBackground(new Color(0, 0, 0, 0));
		
		// allows the toast to appear above all Java canvas components.
		setAlwaysOnTop(true);
	}
	
	/**
	 * Displays the toast above the parent window.
	 * 
	 * @param parentWindow
	 * 	the parent window where the toast will be shown
	 */
	public void show(Window parentWindow) {
		// listeners are implemented to update the location and visibility rules of the toast.
		parentWindow.addComponentListener(this);
		// These listeners are not removed in dispose. checkDisposed removes them on the first
		// parent event after disposal.
		parentWindow.addWindowListener(this);
		
		// Positioned before it becomes visible so the toast never appears at the default location
		// first.
		updateLocation(parentWindow);
		
		setVisible(true);
	}

	/**
	 * The toast location is updated here at the bottom-right side of the parent window.
	 * 
	 * @param parentWindow
	 * 	the parent window
	 */
	private void updateLocation(Window parentWindow) {
		int parentW = parentWindow.getWidth();
		int parentH = parentWindow.getHeight();
		// getLocationOnScreen throws IllegalComponentStateException if the parent window is not
		// showing.
		int parentX = parentWindow.getLocationOnScreen().x;
		int parentY = parentWindow.getLocationOnScreen().y;
		
		// This anchors the toast 16 px in from the parent's right edge and 35 px up from its
		// bottom edge.
		int xStartingPoint = parentX + parentW - this.getWidth() - 16;
		int yStartingPoint = parentY + parentH - this.getHeight() - 35;
		
		setLocation(xStartingPoint, yStartingPoint);
	}
	
	/**
	 * <p>Scales the <i>srcImg</i> by the dimensions provided.</p>
	 * @param srcImg
	 * 	The source image that will be scaled.
	 * @param w
	 * 	The desired width.
	 * @param h
	 * 	The desired height.
	 * @return
	 * 	The scaled image.
	 */
	private static BufferedImage getScaledImage(Image srcImg, int w, int h){
		
	    BufferedImage resizedImg = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
	    Graphics2D g2 = resizedImg.createGraphics();

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
        g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);	    

	    g2.drawImage(srcImg, 0, 0, w, h, null);
	    g2.dispose();

	    return resizedImg;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		if(checkDisposed(e)) {
			return;
		}
		
		updateLocation((Window)e.getSource());
	}

	/**
	 * Determines if the toast has been disposed. If so, it removes all listeners.
	 * 
	 * @param e
	 * 	the component event
	 * 
	 * @return <code>true</code> if disposed; <code>false</code> otherwise
	 */
	public boolean checkDisposed(ComponentEvent e) {
		// Listener cleanup happens lazily here because the parent window is only known from the
		// event source.
		if(disposed) {
			// all listeners are removed if disposed
			((Window)e.getSource()).removeComponentListener(this);
			((Window)e.getSource()).removeWindowListener(this);
			
			return true;
		}
		
		return false;
	}

	@Override
	public void componentMoved(ComponentEvent e) {
		if(checkDisposed(e)) {
			return;
		}
		
		updateLocation((Window)e.getSource());
	}

	@Override
	public void componentShown(ComponentEvent e) {
		if(checkDisposed(e)) {
			return;
		}
		
		setVisible(true);
	}

	@Override
	public void componentHidden(ComponentEvent e) {
		if(checkDisposed(e)) {
			return;
		}
		
		setVisible(false);
	}

	@Override
	public void windowOpened(WindowEvent e) {
		
	}

	@Override
	public void windowClosing(WindowEvent e) {
		
	}

	@Override
	public void windowClosed(WindowEvent e) {
		if(checkDisposed(e)) {
			return;
		}
		
		setVisible(false);
	}

	@Override
	public void windowIconified(WindowEvent e) {
		if(checkDisposed(e)) {
			return;
		}
		
		setVisible(false);
	}

	@Override
	public void windowDeiconified(WindowEvent e) {
		if(checkDisposed(e)) {
			return;
		}
		
		setVisible(true);
	}
	
	@Override
	public void windowActivated(WindowEvent e) {
		
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
		
	}
}
