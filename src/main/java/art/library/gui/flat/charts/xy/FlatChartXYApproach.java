/*
 * Shows one JFreeChart XY plot built from a list of data sets, with two vertical bars over the
 * plot's data area that mark a selected window on the domain axis. createChart gives each data set
 * its own hidden domain and range axis, and configureDataset picks that data set's renderer from
 * its typeApproach code. A popup menu changes that code and rebuilds everything through
 * initialise. PanelCanvas paints the chart, then shades the area outside the bars and draws the
 * bars. The mouse handlers share mousex and the selection flags: a press decides what is grabbed,
 * a drag moves the bars in domain values, and a release reports the window to the listener.
 */
package art.library.gui.flat.charts.xy;

import art.library.gui.FlatGUI;
import art.library.gui.flat.FlatMenu;
import art.library.gui.flat.FlatMenuItem;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatPopupMenu;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.ClusteredXYBarRenderer;
import org.jfree.chart.renderer.xy.SamplingXYLineRenderer;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYAreaRenderer;
import org.jfree.chart.renderer.xy.XYBarPainter;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYDifferenceRenderer;
import org.jfree.chart.renderer.xy.XYErrorRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.renderer.xy.XYShapeRenderer;
import org.jfree.chart.renderer.xy.XYSplineRenderer;
import org.jfree.chart.renderer.xy.XYStepAreaRenderer;
import org.jfree.chart.renderer.xy.XYStepRenderer;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.RectangleInsets;

public class FlatChartXYApproach extends FlatPanel {

    /**
     * Each data set's index in this list is also its dataset, renderer and axis index in the plot,
     * and the name of its menu items. Entry 0 supplies the base dataset and orientation, so an
     * empty list makes createChart throw at get(0). initialise catches that, and the panel stays
     * empty after removeAll.
     */
    public List<FlatChartXYData> ldata = new ArrayList<>();
    protected PanelCanvas canvas;
    protected ChartPanel chartPanel;
    protected JFreeChart chart;
    protected FlatChartXYListener listener;

    private int mousex = 0, mousey = 0;
    /**
     * Bar positions are kept as values on the first domain axis, not as pixels, so the bars stay
     * on the same data when the panel is resized. Every pixel conversion below uses
     * plot.getDomainAxis(), which is the axis of data set 0. The drag code keeps xdomain1 <=
     * xdomain2.
     */
    private double xdomain1 = -1, xdomain2 = -1;
    /**
     * bar1selected and bar2selected record which bar a press grabbed, and betweenbars records a
     * press between the bars, which makes a drag pan both bars. initialised is set by the first
     * paint and never reset, so a rebuild through initialise keeps the current bar values.
     */
    private boolean bar1selected = false, bar2selected = false, mousein = false, betweenbars = false, initialised = false;

    public FlatChartXYApproach(List<FlatChartXYData> ldata) {
        this.ldata = ldata;
        initialise();
    }

    // ********************************************************************************************* 
    // *
    // *				Operations Methods
    // *
    // *********************************************************************************************
    protected void initialise() {
        // Drops the previous canvas, so a rebuild from a menu item replaces the chart instead of
        // adding a second one.
        removeAll();

        // Any exception while building is swallowed. If removeAll has already run, the panel shows
        // nothing.
        try {
            chartPanel = new ChartPanel(chart = createChart());
            chartPanel.addMouseListener(new MyMouseListener());
            chartPanel.addMouseMotionListener(new MyMouseMotionListener());
            // A minimum draw size of 0 and a maximum of 9999 make ChartPanel draw at the panel's
            // real size instead of scaling. The data area in its rendering info then lines up with
            // the mouse coordinates that the bar handlers compare against.
            chartPanel.setMinimumDrawWidth(0);
            chartPanel.setMinimumDrawHeight(0);
            chartPanel.setMaximumDrawWidth(9999);
            chartPanel.setMaximumDrawHeight(9999);
            // Zooming is off so a drag only moves the bars, with no ChartPanel zoom rectangle
            // drawn.
            chartPanel.setRangeZoomable(false);
            chartPanel.setDomainZoomable(false);
            chartPanel.setDisplayToolTips(false);
            FlatPopupMenu popup = new FlatPopupMenu();
            // One submenu per data set sits under this menu, and each lists the renderer types for
            // that data set.
            FlatMenu menu = new FlatMenu("", FlatGUI.configuration.getMessage("Type"));
            for (int i = 0; i < ldata.size(); i++) {
                FlatChartXYData data = ldata.get(i);
                FlatMenu dataMenu = new FlatMenu("", data.title);
                // The index is stored as the component name. Each action parses it back with
                // Integer.parseInt to find its data set, so names must stay the plain index.
                dataMenu.setName(i + "");
                FlatMenuItem menuItem = new FlatMenuItem(FlatGUI.configuration.getMessage("XY Line"));
                menuItem.setName(i + "");
                dataMenu.add(menuItem);
                // Each item writes one typeApproach code and calls initialise, which rebuilds the
                // chart, axes and this popup from ldata. The codes must match the cases in
                // configureDataset. Code 3 (shape) has a renderer case but no item here.
                menuItem.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        FlatMenuItem source = (FlatMenuItem) e.getSource();
                        FlatChartXYData data = ldata.get(Integer.parseInt(source.getName()));
                        data.typeApproach = 0;
                        // A full rebuild rather than a renderer swap. The bars keep their domain
                        // values because initialised stays true.
                        initialise();
                    }
                });

                menuItem = new FlatMenuItem(FlatGUI.configuration.getMessage("XY Sampling line"));
                menuItem.setName(i + "");
                dataMenu.add(menuItem);
                menuItem.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        FlatMenuItem source = (FlatMenuItem) e.getSource();
                        FlatChartXYData data = ldata.get(Integer.parseInt(source.getName()));
                        data.typeApproach = 1;
                        initialise();
                    }
                });

                menuItem = new FlatMenuItem(FlatGUI.configuration.getMessage("XY Dot"));
                menuItem.setName(i + "");
                dataMenu.add(menuItem);
                menuItem.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        FlatMenuItem source = (FlatMenuItem) e.getSource();
                        FlatChartXYData data = ldata.get(Integer.parseInt(source.getName()));
                        data.typeApproach = 2;
                        initialise();
                    }
                });

                menuItem = new FlatMenuItem(FlatGUI.configuration.getMessage("XY Bar"));
                menuItem.setName(i + "");
                dataMenu.add(menuItem);
                menuItem.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        FlatMenuItem source = (FlatMenuItem) e.getSource();
                        FlatChartXYData data = ldata.get(Integer.parseInt(source.getName()));
                        // Code 4 is the bar type, whose renderer gets MyXYBarPainter to place the
                        // bars of each series side by side.
                        data.typeApproach = 4;
                        initialise();
                    }
                });

                menuItem = new FlatMenuItem(FlatGUI.configuration.getMessage("XY Stacked bars"));
                menuItem.setName(i + "");
                dataMenu.add(menuItem);
                menuItem.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        FlatMenuItem source = (FlatMenuItem) e.getSource();
                        FlatChartXYData data = ldata.get(Integer.parseInt(source.getName()));
                        data.typeApproach = 5;
                        initialise();
                    }
                });

                menuItem = new FlatMenuItem(FlatGUI.configuration.getMessage("XY Area"));
                menuItem.setName(i + "");
                dataMenu.add(menuItem);
                menuItem.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        FlatMenuItem source = (FlatMenuItem) e.getSource();
                        FlatChartXYData data = ldata.get(Integer.parseInt(source.getName()));
                        data.typeApproach = 6;
                        initialise();
                    }
                });

                menuItem = new FlatMenuItem(FlatGUI.configuration.getMessage("XY Line and shape"));
                menuItem.setName(i + "");
                dataMenu.add(menuItem);
                menuItem.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        FlatMenuItem source = (FlatMenuItem) e.getSource();
                        FlatChartXYData data = ldata.get(Integer.parseInt(source.getName()));
                        data.typeApproach = 7;
                        initialise();
                    }
                });

                menuItem = new FlatMenuItem(FlatGUI.configuration.getMessage("XY Step"));
                menuItem.setName(i + "");
                dataMenu.add(menuItem);
                menuItem.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        FlatMenuItem source = (FlatMenuItem) e.getSource();
                        FlatChartXYData data = ldata.get(Integer.parseInt(source.getName()));
                        data.typeApproach = 8;
                        initialise();
                    }
                });

                menuItem = new FlatMenuItem(FlatGUI.configuration.getMessage("XY Step area"));
                menuItem.setName(i + "");
                dataMenu.add(menuItem);
                menuItem.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        FlatMenuItem source = (FlatMenuItem) e.getSource();
                        FlatChartXYData data = ldata.get(Integer.parseInt(source.getName()));
                        data.typeApproach = 9;
                        initialise();
                    }
                });

                menuItem = new FlatMenuItem(FlatGUI.configuration.getMessage("XY Difference"));
                menuItem.setName(i + "");
                dataMenu.add(menuItem);
                menuItem.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        FlatMenuItem source = (FlatMenuItem) e.getSource();
                        FlatChartXYData data = ldata.get(Integer.parseInt(source.getName()));
                        // The codes jump from 9 to 16. A new type needs the same number here and
                        // in the switch of configureDataset.
                        data.typeApproach = 16;
                        initialise();
                    }
                });

                menuItem = new FlatMenuItem(FlatGUI.configuration.getMessage("XY Spline"));
                menuItem.setName(i + "");
                dataMenu.add(menuItem);
                menuItem.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        FlatMenuItem source = (FlatMenuItem) e.getSource();
                        FlatChartXYData data = ldata.get(Integer.parseInt(source.getName()));
                        data.typeApproach = 17;
                        initialise();
                    }
                });

                menu.add(dataMenu);
            }
            popup.add(menu);

            popup.addSeparator();
            // Restore resets the window to the whole visible domain and notifies the listener.
            FlatMenuItem restoreItem = new FlatMenuItem(FlatGUI.configuration.getMessage("Restore"));
            restoreItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    restore();
                }
            });
            popup.add(restoreItem);

            // Replaces ChartPanel's own popup, so only the Type and Restore entries are offered.
            chartPanel.setPopupMenu(popup);
            // The canvas wraps chartPanel so that its paint override can draw the bars after the
            // chart has painted.
            canvas = new PanelCanvas();
            canvas.setLayout(new BorderLayout());
            canvas.add(chartPanel, BorderLayout.CENTER);
            this.setLayout(new BorderLayout());
            this.add(canvas, BorderLayout.CENTER);
            // The new canvas has no size until the panel is laid out again.
            revalidate();
            // Schedules a paint. The first paint sets the bars if they have not been set yet.
            repaint();

        } catch (Exception ex) {
        }
    }

    /**
     * myMouseReleased calls the listener without a null check, so a listener should be set before
     * the user can drag a bar. In restore the call sits inside the try block.
     */
    public void setListener(FlatChartXYListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the bars to the given domain values and repaints, without notifying the listener. The
     * values are not clamped or swapped, so a caller should pass xmin <= xmax. If this runs before
     * the first paint, that paint overwrites both values with the data-area edges.
     */
    public void windowSelection(double xmin, double xmax) {
        xdomain1 = xmin;
        xdomain2 = xmax;
        repaint();
    }

    /**
     * Converts the pixel edges of the last drawn data area back to domain values. For example, a
     * data area from x=50 to x=550 on an axis showing 0 to 100 gives xdomain1=0 and xdomain2=100.
     * Before any paint, or with no listener, the exception is swallowed.
     */
    public void restore() {
        try {
            XYPlot plot = (XYPlot) chart.getPlot();
            Rectangle2D plotDataArea = chartPanel.getChartRenderingInfo().getPlotInfo().getDataArea();
            PlotRenderingInfo plotInfo = chartPanel.getChartRenderingInfo().getPlotInfo();
            xdomain1 = plot.getDomainAxis().java2DToValue(plotDataArea.getMinX(), plotInfo.getDataArea(), plot.getDomainAxisEdge());
            xdomain2 = plot.getDomainAxis().java2DToValue(plotDataArea.getMaxX(), plotInfo.getDataArea(), plot.getDomainAxisEdge());
            listener.windowSelection(xdomain1, xdomain2);
            repaint();
        } catch (Exception ex) {
        }
    }
        
    // ********************************************************************************************* 
    // *
    // *				Aux Methods
    // *
    // *********************************************************************************************        
    private JFreeChart createChart() {
        // The three false flags turn off the legend, tooltips and URLs. Data set 0 is placed in
        // the chart here, and the loop below only builds axes for every data set.
        chart = ChartFactory.createXYLineChart("", "", "", ldata.get(0).dataset1, ldata.get(0).orientation, false, false, false);
        List<ValueAxis> axesX = new ArrayList<>();
        List<ValueAxis> axesY = new ArrayList<>();
        for (int i = 0; i < ldata.size(); i++) {
            FlatChartXYData data = ldata.get(i);

            // Axes
            ValueAxis xAxis = null;
            // A SimpleDateFormat picks a DateAxis that formats ticks with it; any other format
            // gives a NumberAxis.
            if (data.formatX instanceof SimpleDateFormat) {
                xAxis = new DateAxis();
                ((DateAxis) xAxis).setDateFormatOverride((SimpleDateFormat) data.formatX);
            } else {
                xAxis = new NumberAxis();
                // Restricts ticks to whole numbers.
                if (data.integerUnitsX) {
                    ((NumberAxis) xAxis).setStandardTickUnits(NumberAxis.createIntegerTickUnits());
                }
            }
            // With auto range off, the axis is fixed to rangeX1..rangeX2.
            xAxis.setAutoRange(data.autoRangeX);
            if (!data.autoRangeX) {
                xAxis.setRange(data.rangeX1, data.rangeX2);
            }
            xAxis.setLabelFont(FlatGUI.lookDesign.getFont("chart.xy.domain.font"));
            xAxis.setVisible(data.showAxleX);
            xAxis.setLabelPaint(FlatGUI.lookDesign.getColor("chart.xy.domain.font.color"));
            xAxis.setTickMarkPaint(FlatGUI.lookDesign.getColor("chart.xy.domain.color.tick"));
            xAxis.setTickLabelPaint(FlatGUI.lookDesign.getColor("chart.xy.domain.color.tick"));
            // This sets the location of the primary domain axis only, and each pass overwrites it,
            // so the last data set's locationX is the one that applies.
            chart.getXYPlot().setDomainAxisLocation(data.locationX);
            if (!data.showTitleX) {
                xAxis.setLabel("");
            } else {
                xAxis.setLabel(data.titleX);
            }
            // This later call overrides the showAxleX setting above, so every domain axis ends up
            // hidden.
            xAxis.setVisible(false);
            axesX.add(xAxis);

            ValueAxis yAxis = null;
            if (data.formatY instanceof SimpleDateFormat) {
                yAxis = new DateAxis();
                ((DateAxis) yAxis).setDateFormatOverride((SimpleDateFormat) data.formatY);
            } else {
                yAxis = new NumberAxis();
                if (data.integerUnitsY) {
                    ((NumberAxis) yAxis).setStandardTickUnits(NumberAxis.createIntegerTickUnits());
                }
            }
            yAxis.setAutoRange(data.autoRangeY);
            if (!data.autoRangeY) {
                yAxis.setRange(data.rangeY1, data.rangeY2);
            }
            yAxis.setLabelFont(FlatGUI.lookDesign.getFont("chart.xy.range.font"));
            yAxis.setVisible(data.showAxleY);
            yAxis.setLabelPaint(FlatGUI.lookDesign.getColor("chart.xy.range.font.color"));
            yAxis.setTickMarkPaint(FlatGUI.lookDesign.getColor("chart.xy.range.color.tick"));
            yAxis.setTickLabelPaint(FlatGUI.lookDesign.getColor("chart.xy.range.color.tick"));
            // As with the domain side, only the primary range axis location is set, and the last
            // data set wins.
            chart.getXYPlot().setRangeAxisLocation(data.locationY);
            if (!data.showTitleY) {
                yAxis.setLabel("");
            } else {
                yAxis.setLabel(data.titleY);
            }
            // Overrides showAxleY in the same way, so every range axis is hidden.
            yAxis.setVisible(false);
            axesY.add(yAxis);
        }
        // Replaces the plot's axes with one pair per data set. Index i belongs to data set i
        // through the mapping at the end of configureDataset.
        chart.getXYPlot().setDomainAxes(axesX.toArray(new ValueAxis[axesX.size()]));
        chart.getXYPlot().setRangeAxes(axesY.toArray(new ValueAxis[axesY.size()]));

        // Dataset 0 is already in the chart from ChartFactory, so it is only configured. The
        // others are added and then configured.
        configureDataset(0, ldata.get(0));
        for (int i = 1; i < ldata.size(); i++) {
            addDataset(i, ldata.get(i));
        }
        return chart;
    }

    /**
     * Places the dataset at index number before configuring it, so the renderer and the axis
     * mapping below refer to an existing dataset.
     */
    private void addDataset(int number, FlatChartXYData data) {
        // Dataset & Plot
        chart.getXYPlot().setDataset(number, data.dataset1);
        configureDataset(number, data);
    }

    /**
     * The chart and plot settings are written again on every call with the same look values. The
     * renderer, series styles and axis mapping are specific to index number.
     */
    private void configureDataset(int number, FlatChartXYData data) {
        // Chart
        chart.setBackgroundPaint(FlatGUI.lookDesign.getColor("chart.xy.background"));
        chart.setBorderVisible(false);
        chart.setTextAntiAlias(true);

        // Plot
        XYPlot plot = (XYPlot) chart.getPlot();
        plot.setDomainGridlinePaint(FlatGUI.lookDesign.getColor("chart.xy.color.domain.grid.line"));
        plot.setRangeGridlinePaint(FlatGUI.lookDesign.getColor("chart.xy.color.range.grid.line"));
        // Foreground alpha is plot-wide and is reset here on every call. Only the last data set's
        // call decides the final value, including any 0.5 set below.
        plot.setForegroundAlpha(FlatGUI.lookDesign.getFloat("chart.xy.foreground.alpha"));
        plot.setBackgroundPaint(FlatGUI.lookDesign.getColor("chart.xy.color.background.paint"));
        plot.setDomainGridlineStroke(new BasicStroke(FlatGUI.lookDesign.getFloat("chart.xy.domain.thickness")));
        plot.setRangeGridlineStroke(new BasicStroke(FlatGUI.lookDesign.getFloat("chart.xy.range.thickness")));
        // Zero axis offset puts the data area right against the axes, and the bars are drawn
        // within that area.
        plot.setAxisOffset(RectangleInsets.ZERO_INSETS);
        plot.setOutlinePaint(FlatGUI.lookDesign.getColor("chart.xy.border.color"));
        plot.setRangeGridlinesVisible(false);
        plot.setDomainGridlinesVisible(false);
        // An unknown code installs no renderer here. For data set 0, the renderer created by
        // ChartFactory stays.
        switch (data.typeApproach) {
            case 0: // XY line
                plot.setRenderer(number, new StandardXYItemRenderer());
                break;
            case 1: // XY sampling line
                plot.setRenderer(number, new SamplingXYLineRenderer());
                break;
            case 2: // XY dot
                plot.setRenderer(number, new XYErrorRenderer());
                break;
            case 3: // XY shape
                plot.setRenderer(number, new XYShapeRenderer());
                break;
            case 4: // XY bar
                // MyXYBarPainter overwrites each bar's x and width, so this renderer's geometry
                // only supplies the bar position and height.
                ClusteredXYBarRenderer renderer = new ClusteredXYBarRenderer(1.0, true);
                renderer.setBarPainter(new MyXYBarPainter(data));
                plot.setRenderer(number, renderer);
                break;
            case 5: // XY stacked bars
                plot.setRenderer(number, new XYBarRenderer());
                // With any series present, the plot is made half transparent so overlapping bars
                // stay visible. The area, step area and difference cases below do the same.
                if (data.series.size() > 0) {
                    plot.setForegroundAlpha(0.5f);
                }
                break;
            case 6: // XY area
                plot.setRenderer(number, new XYAreaRenderer());
                if (data.series.size() > 0) {
                    plot.setForegroundAlpha(0.5f);
                }
                break;
            case 7: // XY line and shape
                plot.setRenderer(number, new XYLineAndShapeRenderer());
                break;
            case 8: // XY step
                plot.setRenderer(number, new XYStepRenderer());
                break;
            case 9: // XY step area
                plot.setRenderer(number, new XYStepAreaRenderer());
                if (data.series.size() > 0) {
                    plot.setForegroundAlpha(0.5f);
                }
                break;
            case 16: // XY difference
                plot.setRenderer(number, new XYDifferenceRenderer());
                if (data.series.size() > 0) {
                    plot.setForegroundAlpha(0.5f);
                }
                break;
            case 17: // XY spline
                plot.setRenderer(number, new XYSplineRenderer());
                break;
            default:
                break;
        }
        // Series
        for (int i = 0; i < data.series.size(); i++) {
            FlatChartXYDataSerie serie = data.series.get(i);
            plot.getRenderer(number).setSeriesStroke(i, new BasicStroke(serie.lineWidth));
            plot.getRenderer(number).setSeriesPaint(i, serie.color1);
        }

        // Ties the dataset to the axes with the same index, built in createChart.
        plot.mapDatasetToDomainAxis(number, number);
        plot.mapDatasetToRangeAxis(number, number);
    }

    /**
     * Forwards motion to the outer handlers, which compute hover cursors and drag movement.
     */
    private class MyMouseMotionListener implements MouseMotionListener {

        @Override
        public void mouseDragged(MouseEvent e) {
            myMouseDragged(e);
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            myMouseMoved(e);
        }
    }

    /**
     * Press and release go to the outer handlers. Click and enter only record the pointer
     * position.
     */
    private class MyMouseListener implements MouseListener {

        @Override
        public void mouseClicked(MouseEvent e) {
            mousex = e.getX();
            mousey = e.getY();
        }

        @Override
        public void mousePressed(MouseEvent e) {
            myMousePressed(e);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            myMouseReleased(e);
        }

        @Override
        public void mouseEntered(MouseEvent e) {
            mousex = e.getX();
            mousey = e.getY();
            mousein = true;
        }

        @Override
        public void mouseExited(MouseEvent e) {
            // Repaint after leaving so the overlay is redrawn without a hover state.
            mousein = false;
            repaint();
        }
    }

    /**
     * Container for chartPanel whose paint draws the selection overlay on top of the chart.
     */
    private class PanelCanvas extends JPanel {

        public PanelCanvas() {
        }

        @Override
        public void paint(Graphics g) {

            // Antialias
            Graphics2D g2 = (Graphics2D) g;

            // The hints are set on this Graphics before super.paint, so they also apply to the
            // overlay drawn afterwards.
            g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g2.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DEFAULT);
            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
            g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
            g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
            g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);

            // Paints chartPanel first so the overlay lands on top. The rendering info read next
            // describes that chart drawing.
            super.paint(g);
            XYPlot plot = (XYPlot) chart.getPlot();
            Rectangle2D plotDataArea = chartPanel.getChartRenderingInfo().getPlotInfo().getDataArea();
            PlotRenderingInfo plotInfo = chartPanel.getChartRenderingInfo().getPlotInfo();

            g2.setFont(FlatGUI.lookDesign.getFont("chart.xy.approach.font"));
            // On the first paint, the bars start at the data-area edges, so the whole visible
            // domain is selected.
            if (!initialised) {
                xdomain1 = plot.getDomainAxis().java2DToValue(plotDataArea.getMinX(), plotInfo.getDataArea(), plot.getDomainAxisEdge());
                xdomain2 = plot.getDomainAxis().java2DToValue(plotDataArea.getMaxX(), plotInfo.getDataArea(), plot.getDomainAxisEdge());
                initialised = true;
            }

            // Domain values are turned back into pixels for the current data area, so the bars
            // follow resizes and axis changes.
            double xbar1 = plot.getDomainAxis().valueToJava2D(xdomain1, plotInfo.getDataArea(), plot.getDomainAxisEdge());
            double xbar2 = plot.getDomainAxis().valueToJava2D(xdomain2, plotInfo.getDataArea(), plot.getDomainAxisEdge());
            g2.setColor(FlatGUI.lookDesign.getColor("chart.xy.background"));
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, FlatGUI.lookDesign.getFloat("chart.xy.approach.alpha")));
            // Shades from one pixel inside the left edge up to just before bar 1. With minX=50 and
            // xbar1=150, the rectangle starts at 51 and is 98 wide. When bar 1 is on the edge the
            // width is negative and nothing is filled.
            g2.fill(new Rectangle2D.Double(plotDataArea.getMinX() + 1, plotDataArea.getMinY() + 1, xbar1 - plotDataArea.getMinX() - 2, plotDataArea.getHeight() - 1));
            // Shades from bar 2 to two pixels before the right edge. With xbar2=400 and maxX=550,
            // the rectangle starts at 400 and is 148 wide.
            g2.fill(new Rectangle2D.Double(xbar2, plotDataArea.getMinY() + 1, plotDataArea.getMaxX() - xbar2 - 2, plotDataArea.getHeight() - 1));
            // Back to full opacity so the bar lines are solid.
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
            g2.setColor(FlatGUI.lookDesign.getColor("chart.xy.approach.color"));
            g2.setStroke(new BasicStroke(1.25f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
            // Each bar is a vertical line across the full data-area height.
            g2.draw(new Line2D.Double(xbar1, plotDataArea.getMinY(), xbar1, plotDataArea.getMaxY()));
            g2.draw(new Line2D.Double(xbar2, plotDataArea.getMinY(), xbar2, plotDataArea.getMaxY()));
            g2.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
        }
    }

    /**
     * Sets the cursor from where the pointer is relative to the bars, using a 2-pixel hit zone.
     * The press handler uses 3 pixels, so a press up to one pixel outside the resize cursor's zone
     * still grabs a bar.
     */
    private void myMouseMoved(MouseEvent e) {
        mousex = e.getX();
        mousey = e.getY();
        XYPlot plot = (XYPlot) chart.getPlot();
        Rectangle2D plotDataArea = chartPanel.getChartRenderingInfo().getPlotInfo().getDataArea();

        double xbar1 = plot.getDomainAxis().valueToJava2D(xdomain1, plotDataArea, plot.getDomainAxisEdge());
        double xbar2 = plot.getDomainAxis().valueToJava2D(xdomain2, plotDataArea, plot.getDomainAxisEdge());

        // Resets to the hand cursor first. The branches below override it when needed.
        setCursor(FlatGUI.lookDesign.getCursor("cursor.hand"));
        repaint();

        // Bar 1 is tested first, so when the bars are within 4 pixels the overlapping zone goes to
        // bar 1.
        if (mousex >= xbar1 - 2 && mousex <= xbar1 + 2) {
            setCursor(FlatGUI.lookDesign.getCursor("cursor.resize.right"));
            repaint();
        } else if (mousex >= xbar2 - 2 && mousex <= xbar2 + 2) {
            setCursor(FlatGUI.lookDesign.getCursor("cursor.resize.right"));
            repaint();
        } else if (mousex > xbar1 && mousex < xbar2) {
            setCursor(FlatGUI.lookDesign.getCursor("cursor.hand"));
            bar1selected = false;
            bar2selected = false;
            repaint();
        } else {
            setCursor(FlatGUI.lookDesign.getCursor("cursor.hand"));
            repaint();
        }
    }

    /**
     * Decides what a drag will move: bar 1, bar 2, both bars (a press between them) or nothing.
     * The hit zone is ±3 pixels, so with xbar1=150 a press at 153 grabs bar 1. Bar 1 is tested
     * first, as in hover.
     */
    private void myMousePressed(MouseEvent e) {
        mousex = e.getX();
        XYPlot plot = (XYPlot) chart.getPlot();
        Rectangle2D plotDataArea = chartPanel.getChartRenderingInfo().getPlotInfo().getDataArea();
        double xbar1 = plot.getDomainAxis().valueToJava2D(xdomain1, plotDataArea, plot.getDomainAxisEdge());
        double xbar2 = plot.getDomainAxis().valueToJava2D(xdomain2, plotDataArea, plot.getDomainAxisEdge());

        if (mousex >= xbar1 - 3 && mousex <= xbar1 + 3) {
            setCursor(FlatGUI.lookDesign.getCursor("cursor.resize.right"));
            bar1selected = true;
            bar2selected = false;
            betweenbars = false;
            repaint();
        } else if (mousex >= xbar2 - 3 && mousex <= xbar2 + 3) {
            setCursor(FlatGUI.lookDesign.getCursor("cursor.resize.right"));
            bar1selected = false;
            bar2selected = true;
            betweenbars = false;
            repaint();
        } else if (mousex > xbar1 && mousex < xbar2) {
            setCursor(FlatGUI.lookDesign.getCursor("cursor.pan"));
            bar1selected = false;
            bar2selected = false;
            betweenbars = true;
            repaint();
        } else {
            setCursor(FlatGUI.lookDesign.getCursor("cursor.hand"));
            bar1selected = false;
            bar2selected = false;
            betweenbars = false;
            repaint();
        }
    }

    /**
     * mousex holds the previous event's x, so each drag step uses the movement since the last
     * event.
     */
    private void myMouseDragged(MouseEvent e) {
        PlotRenderingInfo plotInfo = chartPanel.getChartRenderingInfo().getPlotInfo();
        double aux;
        XYPlot plot = (XYPlot) chart.getPlot();
        Rectangle2D plotDataArea = chartPanel.getChartRenderingInfo().getPlotInfo().getDataArea();

        // Panning shifts both bars by the same pixel delta. With bars at 150 and 400, mousex=300
        // and e.getX()=320, they move to 170 and 420. A step that would push either bar outside
        // the data area is skipped whole, which keeps the window width.
        if (betweenbars) {
            double xbar1 = plot.getDomainAxis().valueToJava2D(xdomain1, plotInfo.getDataArea(), plot.getDomainAxisEdge());
            double xbar2 = plot.getDomainAxis().valueToJava2D(xdomain2, plotInfo.getDataArea(), plot.getDomainAxisEdge());
            double newxbar1 = xbar1 - (mousex - e.getX());
            double newxbar2 = xbar2 - (mousex - e.getX());
            if (newxbar1 >= plotDataArea.getMinX() && newxbar2 <= plotDataArea.getMaxX()) {
                xdomain1 = plot.getDomainAxis().java2DToValue(newxbar1, plotInfo.getDataArea(), plot.getDomainAxisEdge());
                xdomain2 = plot.getDomainAxis().java2DToValue(newxbar2, plotInfo.getDataArea(), plot.getDomainAxisEdge());
            }
        }

        // Updated even when a pan step was skipped, so movement during a blocked step is dropped
        // rather than saved up.
        mousex = e.getX();
        // A bar dragged past the data area stops at the area's edge. Only the grabbed bar moves,
        // so the other bar keeps its edge.
        double xbar = Math.max(plotDataArea.getMinX(), Math.min(plotDataArea.getMaxX(), mousex));
        if (bar1selected) {
            xdomain1 = plot.getDomainAxis().java2DToValue(xbar, plotInfo.getDataArea(), plot.getDomainAxisEdge());
        }
        if (bar2selected) {
            xdomain2 = plot.getDomainAxis().java2DToValue(xbar, plotInfo.getDataArea(), plot.getDomainAxisEdge());
        }
        if (bar1selected || bar2selected) {
            // The swap keeps xdomain1 <= xdomain2 when one bar is dragged across the other. The
            // bar*selected flags are swapped too, so the grabbed bar goes on following the mouse.
            if (xdomain1 > xdomain2) {
                aux = xdomain2;
                xdomain2 = xdomain1;
                xdomain1 = aux;
                bar1selected = !bar1selected;
                bar2selected = !bar2selected;
            }
        }
        repaint();
    }

    /**
     * The listener hears about the window only after a drag that grabbed a bar or the space
     * between them, even if the pointer did not move. A press outside both leaves it silent. Press
     * sets at most one mode, so at most one call is made.
     */
    private void myMouseReleased(MouseEvent e) {
        mousex = e.getX();
        if (bar1selected || bar2selected) {
            listener.windowSelection(xdomain1, xdomain2);
        }
        if (betweenbars) {
            listener.windowSelection(xdomain1, xdomain2);
        }
        bar1selected = false;
        bar2selected = false;
        betweenbars = false;
        repaint();
    }

    /**
     * Written by MyXYBarPainter on every bar it paints.
     */
    private double barWidth = 0;

    /**
     * Paints the bars of each series side by side with a width computed from the panel size,
     * replacing the renderer's own width.
     */
    private class MyXYBarPainter implements XYBarPainter {

        private FlatChartXYData data = null;

        public MyXYBarPainter(FlatChartXYData data) {
            this.data = data;
        }

        @Override
        public void paintBarShadow(Graphics2D g2, XYBarRenderer renderer, int row, int column, RectangularShape bar, RectangleEdge base, boolean pegShadow) {

        }

        @Override
        public void paintBar(Graphics2D g2, XYBarRenderer renderer, int row, int column, RectangularShape bar, RectangleEdge base) {
            // The width of the panel minus 96 pixels is split over getNumberSerieElements() times
            // getNumberSeries(). For example, 896 pixels, 10 elements and 2 series give 800/20 =
            // 40. A zero product gives an infinite or NaN width rather than an exception, because
            // the division is done in double.
            barWidth = (FlatChartXYApproach.this.getWidth() - 96.0) / (data.getNumberSerieElements() * data.getNumberSeries());
            // row is the series index. The bar group is centered on the renderer's bar x, and each
            // series steps one width to the right. With x=200, width 40 and 2 series, row 0 starts
            // at 160 and row 1 at 200.
            double x = bar.getX() - (barWidth * data.getNumberSeries() / 2) + (barWidth * row);
            bar.setFrame(x, bar.getY(), barWidth, bar.getHeight());
            // The colour comes from the series entry at row, so data.series needs an entry for
            // every series the dataset holds.
            g2.setColor(data.series.get(row).color1);
            g2.fill(bar);
        }

    }

}
