package art.library.gui.flat;

import javax.swing.JMenuItem;

/**
 * A flat menu item component.
 * 
 */
public class FlatMenuItem extends JMenuItem {
	/**
	 * Creates a new menu item with the given text.
	 * 
	 * @param text
	 * 	the item text
	 */
	public FlatMenuItem(String text) {
		// JMenuItem shows the text exactly as given and takes no mnemonic from it.
		super(text);
	}
}
