/*
 * Builds a demo window on the event dispatch thread and prints what its components report to
 * standard output. A two-state radio button is bound to a Settings object, and an XY chart of two
 * generated entries prints each window its listener is given. A button opens a progress toast over
 * the frame and adds a step every half second until the toast is no longer displayable.
 */
package art.library.gui;

import art.library.gui.flat.FlatProgressToast;
import art.library.gui.flat.FlatRadioButton;
import art.library.gui.flat.charts.xy.FlatChartXYApproach;
import art.library.gui.flat.charts.xy.FlatChartXYData;
import art.library.gui.flat.charts.xy.FlatChartXYDataSerie;
import art.library.gui.flat.charts.xy.FlatChartXYListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Shows the three flat components in one window and prints what happens.
 * 
 */
public class Example {
	/**
	 * A small object whose field the radio button is bound to.
	 * 
	 */
	public static class Settings {
		/**
		 * FlatGUI.setValue turns the field name "enabled" into "setEnabled" and invokes the first
		 * public one-argument method of that name, which is this one.
		 */
		public void setEnabled(boolean enabled) {
			System.out.println("setEnabled(" + enabled + ")");
		}
	}
	
	public static void main(String[] args) {
		// The components are created and shown on the event dispatch thread, as Swing requires.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				final JFrame frame = new JFrame("Flat components");
				
				// As FlatRadioButtonTest shows, the second text is shown while unselected and the
				// first while selected, and "&" marks the mnemonic letter and is left out of the
				// shown text.
				FlatRadioButton radioButton = new FlatRadioButton("&Enabled", "&Disabled");
				radioButton.setField(new Settings(), "enabled");
				
				// "Speed" gets one series and "Load" two.
				final FlatChartXYApproach chart = new FlatChartXYApproach(Arrays.asList(entry("Speed", 1), entry("Load", 2)));
				chart.setListener(new FlatChartXYListener() {
					@Override
					public void windowSelection(double xmin, double xmax) {
						System.out.println("windowSelection(" + xmin + ", " + xmax + ")");
					}
				});
				
				JButton button = new JButton("Show progress");
				button.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// A new five-step toast is made on each click, so several toasts and
						// timers can run at once.
						final FlatProgressToast toast = new FlatProgressToast("Working", 5);
						toast.show(frame);
						System.out.println("toast shown at " + toast.getLocation());
						
						// The timer is not kept anywhere; it stops itself through the event source
						// once the toast has gone, whether after its last step or after a click on
						// its icon.
						new Timer(500, new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								// The check comes before addStep, so no step is added to a toast
								// that is already disposed.
								if(!toast.isDisplayable()) {
									System.out.println("toast closed");
									((Timer) e.getSource()).stop();
									
									return;
								}
								toast.addStep();
								System.out.println("toast step");
							}
						}).start();
					}
				});
				
				JPanel top = new JPanel(new BorderLayout());
				top.add(radioButton, BorderLayout.WEST);
				top.add(button, BorderLayout.EAST);
				frame.add(top, BorderLayout.NORTH);
				frame.add(chart, BorderLayout.CENTER);
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.setSize(800, 600);
				frame.setVisible(true);
			}
		});
	}
	
	/**
	 * Builds a chart entry with the given number of series of 50 points each.
	 */
	private static FlatChartXYData entry(String title, int numberSeries) {
		FlatChartXYData data = new FlatChartXYData();
		XYSeriesCollection dataset = new XYSeriesCollection();
		
		for(int s = 0; s < numberSeries; s++) {
			XYSeries series = new XYSeries(title + " " + s);
			for(int x = 0; x < 50; x++) {
				// Each series oscillates by 8 around (title length + s) * 10, and its phase is
				// shifted by 10 * s: "Speed" lies around 50, and "Load" lies around 40 and 50.
				series.add(x, (title.length() + s) * 10 + 8 * Math.sin((x + 10 * s) / 5.0));
			}
			dataset.addSeries(series);
			
			FlatChartXYDataSerie serie = new FlatChartXYDataSerie();
			// The blue part is 211 - 80 * numberSeries, which stays in 0..255 only while
			// numberSeries is at most 2: one series gives (72, 129, 131), and two give (72, 129,
			// 51) and (152, 129, 51).
			serie.color1 = new Color(72 + 80 * s, 129, 211 - 80 * numberSeries);
			serie.lineWidth = 1.5f;
			// The styles are added in the same order as the dataset's series, one per series.
			data.series.add(serie);
		}
		data.title = title;
		data.dataset1 = dataset;
		
		return data;
	}
}
