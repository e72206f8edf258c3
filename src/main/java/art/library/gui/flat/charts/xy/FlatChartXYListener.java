package art.library.gui.flat.charts.xy;

/**
 * Is told the window that a {@link FlatChartXYApproach} selects.
 */
public interface FlatChartXYListener {

    /**
     * Called when the selected window changes, in domain units.
     */
    void windowSelection(double xmin, double xmax);
}
