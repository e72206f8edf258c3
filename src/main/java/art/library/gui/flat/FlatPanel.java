package art.library.gui.flat;

import javax.swing.JPanel;

/**
 * A flat panel component.
 * 
 */
public class FlatPanel extends JPanel {
}
