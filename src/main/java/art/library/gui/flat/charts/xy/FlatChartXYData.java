package art.library.gui.flat.charts.xy;

import java.text.Format;
import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.IntervalXYDataset;

/**
 * One entry of a {@link FlatChartXYApproach}: its data, how it is drawn and its axes.
 */
public class FlatChartXYData {

    public String title, titleX, titleY;
    /** The chart type, one of the codes of the chart's Type menu: 0 is a line. */
    public int typeApproach = 0;
    /** The data; the bar types need it to be an interval dataset, such as an XYSeriesCollection. */
    public IntervalXYDataset dataset1;
    public PlotOrientation orientation = PlotOrientation.VERTICAL;
    /** A SimpleDateFormat turns the axis into a date axis. */
    public Format formatX, formatY;
    public boolean integerUnitsX = false, integerUnitsY = false;
    /** The ranges are used only where the auto range is off. */
    public boolean autoRangeX = true, autoRangeY = true;
    /**
     * All four ranges start at 0 until they are set.
     */
    public double rangeX1, rangeX2, rangeY1, rangeY2;
    public boolean showAxleX = true, showAxleY = true;
    public boolean showTitleX = true, showTitleY = true;
    /**
     * In a vertical plot, BOTTOM_OR_LEFT puts the x axis at the bottom and the y axis at the left.
     */
    public AxisLocation locationX = AxisLocation.BOTTOM_OR_LEFT, locationY = AxisLocation.BOTTOM_OR_LEFT;
    /** One per series of dataset1, in the same order. */
    public List<FlatChartXYDataSerie> series = new ArrayList<>();

    /**
     * @return how many series dataset1 holds
     */
    public int getNumberSeries() {
        // dataset1 is null until it is set, so calling this before then throws
        // NullPointerException. The series list is not consulted.
        return dataset1.getSeriesCount();
    }

    /**
     * @return how many items the longest series of dataset1 holds
     */
    public int getNumberSerieElements() {
        // Series may differ in length. Example: series of 50 and 30 items give 50. No series gives
        // 0.
        int elements = 0;
        for (int i = 0; i < dataset1.getSeriesCount(); i++) {
            elements = Math.max(elements, dataset1.getItemCount(i));
        }
        return elements;
    }
}
