/*
 * Tests the radio button that switches between two texts. Each click flips the selection, swaps
 * the shown text and mnemonic, recolours the icon's centre, and passes the new state to the setter
 * of the bound object. A field with no setter must leave clicking working, and a single text
 * serves both states.
 */
package art.library.gui.flat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

import org.junit.Test;

public class FlatRadioButtonTest {
	/** The object a button is bound to: records what its setter is given. */
	public static class Bound {
		public List<Boolean> values = new ArrayList<>();
		
		/**
		 * setField(bound, "checked") reaches this method, so values records each state the button
		 * passes on.
		 */
		public void setChecked(boolean checked) {
			values.add(checked);
		}
	}
	
	/** Paints the button and returns the colour of its icon's centre. */
	private static int iconCentre(FlatRadioButton button) {
		// An unsized button has zero width, and a BufferedImage of zero width throws, so the
		// button is given its preferred size first.
		button.setSize(button.getPreferredSize());
		button.paint(new BufferedImage(button.getWidth(), button.getHeight(), BufferedImage.TYPE_INT_ARGB).getGraphics());
		
		// The cast expects the icon to be an ImageIcon over a BufferedImage.
		return ((BufferedImage) ((ImageIcon) button.getIcon()).getImage()).getRGB(8, 8);
	}
	
	@Test
	public void clicksSwitchTextIconAndBoundField() {
		FlatRadioButton button = new FlatRadioButton("&On", "O&ff");
		Bound bound = new Bound();
		button.setField(bound, "checked");
		
		assertEquals("Off", button.getText());
		// The mnemonic is a key code in upper case, such as VK_F, so it is lowered before it is
		// compared with 'f'.
		assertEquals('f', Character.toLowerCase((char) button.getMnemonic()));
		assertEquals(button.getLook().colorBackground.getRGB(), iconCentre(button));
		
		button.doClick();
		assertTrue(button.isSelected());
		assertEquals("On", button.getText());
		assertEquals('O', button.getMnemonic());
		assertEquals(button.getLook().colorForegroundSelected.getRGB(), iconCentre(button));
		
		button.doClick();
		assertEquals("Off", button.getText());
		assertEquals(button.getLook().colorBackground.getRGB(), iconCentre(button));
		// Only the two clicks reach the setter; setField itself recorded nothing.
		assertEquals("[true, false]", bound.values.toString());
		
		FlatRadioButton single = new FlatRadioButton("&Single");
		single.doClick();
		assertEquals("Single", single.getText());
		assertEquals('S', single.getMnemonic());
	}
	
	@Test
	public void fieldWithoutSetterLeavesClickWorking() {
		FlatRadioButton button = new FlatRadioButton("On", "Off");
		// The object has no setMissing, and the test expects the click to go through without an
		// exception.
		button.setField(new Bound(), "missing");
		
		button.doClick();
		assertTrue(button.isSelected());
		assertEquals("On", button.getText());
	}
}
