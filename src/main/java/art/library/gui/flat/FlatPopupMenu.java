package art.library.gui.flat;

import javax.swing.JPopupMenu;

/**
 * A flat popup menu component.
 * 
 */
public class FlatPopupMenu extends JPopupMenu {
}
