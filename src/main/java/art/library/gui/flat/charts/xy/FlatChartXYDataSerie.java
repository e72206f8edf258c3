package art.library.gui.flat.charts.xy;

import java.awt.Color;

/**
 * How one series of a {@link FlatChartXYData} is drawn.
 */
public class FlatChartXYDataSerie {

    /**
     * This is the stroke width of the series line, drawn in color1.
     */
    public float lineWidth = 1f;
    public Color color1 = Color.BLACK;
}
