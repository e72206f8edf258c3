/*
 * Tests the approach chart in an 800 by 500 frame with two entries: one red series, and one green
 * and one blue. It checks that every colour is drawn and that dragging either bar of the selected
 * window, or its middle, reports the new window to the listener in domain units. It also checks a
 * bar dragged past the other, the Type menu's codes and renderers, and Restore. Positions are
 * taken from the data area after the first drawing and turned into domain values through the
 * domain axis, so the expected values follow the actual layout.
 */
package art.library.gui.flat.charts.xy;

import static art.library.gui.SwingTesting.onEdt;
import static art.library.gui.SwingTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.ClusteredXYBarRenderer;
import org.jfree.chart.renderer.xy.SamplingXYLineRenderer;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYAreaRenderer;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYDifferenceRenderer;
import org.jfree.chart.renderer.xy.XYErrorRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.renderer.xy.XYSplineRenderer;
import org.jfree.chart.renderer.xy.XYStepAreaRenderer;
import org.jfree.chart.renderer.xy.XYStepRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class FlatChartXYApproachTest {

    private JFrame frame;
    private FlatChartXYApproach chart;
    /**
     * Holds each window the listener receives, as {xmin, xmax}, in the order received.
     */
    private final List<double[]> windows = new ArrayList<>();
    private int left, right;

    /** An entry with one flat series of 101 points per colour, each 10 higher than the last. */
    private static FlatChartXYData entry(Color... colors) {
        FlatChartXYData data = new FlatChartXYData();
        XYSeriesCollection dataset = new XYSeriesCollection();
        for (int s = 0; s < colors.length; s++) {
            XYSeries series = new XYSeries(s);
            for (int x = 0; x <= 100; x++) {
                // Series s is a flat line at y = 10 * s, with x running from 0 to 100.
                series.add(x, 10 * s);
            }
            dataset.addSeries(series);
            FlatChartXYDataSerie serie = new FlatChartXYDataSerie();
            serie.color1 = colors[s];
            serie.lineWidth = 3;
            data.series.add(serie);
        }
        data.dataset1 = dataset;
        return data;
    }

    @Before
    public void show() throws Exception {
        onEdt(() -> {
            chart = new FlatChartXYApproach(Arrays.asList(entry(Color.RED), entry(Color.GREEN, Color.BLUE)));
            chart.setListener((xmin, xmax) -> windows.add(new double[]{xmin, xmax}));
            frame = new JFrame();
            frame.add(chart);
            frame.setSize(800, 500);
            frame.setVisible(true);
        });
        // The data area stays empty until the chart has been painted, so this waits for a drawing
        // at frame size.
        waitFor("chart drawn", () -> dataArea().getWidth() > 500);
        // Sets the window 100 pixels into the data area and 300 pixels wide.
        left = (int) dataArea().getMinX() + 100;
        right = left + 300;
    }

    @After
    public void close() throws Exception {
        onEdt(() -> frame.dispose());
    }

    private Rectangle2D dataArea() {
        return chart.chartPanel.getChartRenderingInfo().getPlotInfo().getDataArea();
    }

    private double value(double x) {
        XYPlot plot = chart.chart.getXYPlot();
        return plot.getDomainAxis().java2DToValue(x, dataArea(), plot.getDomainAxisEdge());
    }

    private void mouse(int id, int x) throws Exception {
        // A release carries no button-down mask, while press and drag events carry button 1 down,
        // as real mouse events do.
        int modifiers = id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK;
        onEdt(() -> chart.chartPanel.dispatchEvent(new MouseEvent(chart.chartPanel, id, 0, modifiers, x, 100, 1, false, MouseEvent.BUTTON1)));
    }

    /** Presses at the first x, drags through the others and releases at the last. */
    private void drag(int... xs) throws Exception {
        mouse(MouseEvent.MOUSE_PRESSED, xs[0]);
        for (int i = 1; i < xs.length; i++) {
            mouse(MouseEvent.MOUSE_DRAGGED, xs[i]);
        }
        mouse(MouseEvent.MOUSE_RELEASED, xs[xs.length - 1]);
    }

    /** Checks the window the listener got last, in pixels. */
    private void assertWindow(double x1, double x2) {
        double[] window = windows.get(windows.size() - 1);
        // Both sides are domain values, so the comparison allows a small tolerance instead of
        // expecting exact equality.
        assertEquals(value(x1), window[0], 1e-6);
        assertEquals(value(x2), window[1], 1e-6);
    }

    private void select(int x1, int x2) throws Exception {
        // Sets the window through the method the listener interface declares, without going
        // through the mouse.
        onEdt(() -> chart.windowSelection(value(x1), value(x2)));
    }

    @Test
    public void drawsEveryEntry() throws Exception {
        BufferedImage image = new BufferedImage(chart.getWidth(), chart.getHeight(), BufferedImage.TYPE_INT_RGB);
        // The image is sized from the chart off the event dispatch thread, after show has waited
        // for the first drawing.
        onEdt(() -> chart.paint(image.getGraphics()));
        for (Color color : new Color[]{Color.RED, Color.GREEN, Color.BLUE}) {
            boolean found = false;
            for (int x = 0; x < image.getWidth() && !found; x++) {
                for (int y = 0; y < image.getHeight() && !found; y++) {
                    // The colour must match exactly, including alpha, which TYPE_INT_RGB always
                    // reports as FF.
                    found = image.getRGB(x, y) == color.getRGB();
                }
            }
            assertTrue(color.toString(), found);
        }
    }

    @Test
    public void dragsMoveEachBarAndPanTheWindow() throws Exception {
        select(left, right);
        // Setting the window this way does not call the listener back, so windows stays empty.
        assertTrue("windowSelection does not call back", windows.isEmpty());
        // The left bar is moved from left to left + 40 while the right edge stays put.
        drag(left, left + 20, left + 40);
        assertWindow(left + 40, right);
        // Dragging from the middle by -20 moves both edges by -20, which gives [left + 20, right -
        // 20].
        drag((left + right) / 2, (left + right) / 2 - 20);
        assertWindow(left + 20, right - 20);
        // The right bar, now at right - 20, is dragged to right + 30, and the left edge stays at
        // left + 20.
        drag(right - 20, right + 30);
        assertWindow(left + 20, right + 30);
    }

    @Test
    public void barDraggedAcrossTheOtherKeepsTheOtherEdge() throws Exception {
        select(left, right);
        // The left bar dragged past the right one gives [right, right + 60], so the edge it
        // crossed is kept as the new left edge.
        drag(left, right + 50, right + 60);
        assertWindow(right, right + 60);
        // The bar at right + 60 is dragged to 20 pixels left of the data area, and the expected
        // window is cut at the data area's left edge.
        drag(right + 60, (int) dataArea().getMinX() - 20);
        assertWindow(dataArea().getMinX(), right);
    }

    @Test
    public void typeMenuChangesTheChartAtOnce() throws Exception {
        // Menu items 0 to 10 are expected to carry these codes in order; codes 3 and 10 to 15 have
        // no item.
        int[] codes = {0, 1, 2, 4, 5, 6, 7, 8, 9, 16, 17};
        Class<?>[] renderers = {StandardXYItemRenderer.class, SamplingXYLineRenderer.class, XYErrorRenderer.class,
            ClusteredXYBarRenderer.class, XYBarRenderer.class, XYAreaRenderer.class, XYLineAndShapeRenderer.class,
            XYStepRenderer.class, XYStepAreaRenderer.class, XYDifferenceRenderer.class, XYSplineRenderer.class};
        for (int i = 0; i < codes.length; i++) {
            int item = i;
            // Opens item i of submenu 1 of the popup's first menu; the asserts expect it to change
            // entry 1 of ldata and renderer 1.
            onEdt(() -> ((JMenu) ((JMenu) chart.chartPanel.getPopupMenu().getComponent(0)).getItem(1)).getItem(item).doClick());
            assertEquals(codes[i], chart.ldata.get(1).typeApproach);
            assertEquals(renderers[i], chart.chart.getXYPlot().getRenderer(1).getClass());
            // Each choice redraws the chart, so the test waits for the data area before making the
            // next click.
            waitFor("new chart drawn", () -> dataArea().getWidth() > 500);
        }
    }

    @Test
    public void restoreSelectsAllData() throws Exception {
        select(left, right);
        // Popup component 2 is expected to be the Restore item, which reports the whole data area
        // as the window.
        onEdt(() -> ((JMenuItem) chart.chartPanel.getPopupMenu().getComponent(2)).doClick());
        assertWindow(dataArea().getMinX(), dataArea().getMaxX());
    }
}
