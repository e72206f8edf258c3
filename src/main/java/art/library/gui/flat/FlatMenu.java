package art.library.gui.flat;

import javax.swing.JMenu;

/**
 * A flat menu component.
 * 
 */
public class FlatMenu extends JMenu {
	/**
	 * Creates a new menu with the given text.
	 * 
	 * @param icon
	 * 	unused; its callers pass ""
	 * @param text
	 * 	the menu text
	 */
	public FlatMenu(String icon, String text) {
		// JMenu shows the text exactly as given and takes no mnemonic from it.
		super(text);
	}
}
