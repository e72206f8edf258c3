package art.library.gui.flat;

import art.library.gui.FlatGUI;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.plaf.basic.BasicCheckBoxUI;

/**
 * A flat radio button component.
 * 
 */
public class FlatRadioButton extends JCheckBox {
	// ===== PRIVATE GLOBALS =====
	/** Mutable UI properties. */
	private Look look = null;
	/** Object whose field is updated by this component. */
	private Object object = null;
	/** Name of the field updated by this component. */
	private String fieldName = null;
	
	/**
	 * Creates a new radio button.
	 */
	public FlatRadioButton() {
		// JCheckBox's constructor installs a UI, which triggers the overridden revalidate. The field
		// initialiser clears look again afterwards, and setText's revalidate builds it anew.
		super();
		setText("");
		// Replacing the UI calls revalidate again. That reapplies the already created look, which
		// the next lines rely on.
		setUI(new FlatCheckBoxUI());
		
		look.selectedText = "";
		look.deselectedText = "";

		initialise();
	}

	/**
	 * Creates a new radio button with the given text.
	 * 
	 * @param text
	 * 	the button text
	 */
	public FlatRadioButton(String text) {
		// The text changes from null here, so setText's revalidate creates look.
		setText(text);
		setUI(new FlatCheckBoxUI());
		
		look.selectedText = text;
		look.deselectedText = text;
		
		initialise();
	}
	
	/**
	 * Creates a new radio button with texts for the selected and deselected states.
	 * 
	 * @param selectedText
	 * 	the text to display when selected
	 * @param deselectedText
	 * 	the text to display when deselected
	 */
	public FlatRadioButton(String selectedText, String deselectedText) {
		// A new button starts deselected, so the deselected text is shown first.
		setText(deselectedText);
		setUI(new FlatCheckBoxUI());
		
		look.selectedText = selectedText;
		look.deselectedText = deselectedText;
		
		initialise();
	}

	/**
	 * Registers the action and mouse listeners.
	 */
	private void initialise() {
		addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				try {
					if(isSelected()) {
						// setText throws on a null text. The empty catch ensures the bound field
						// below is still updated.
						setText(look.selectedText);
					} else {
						setText(look.deselectedText);
					}
				} catch(Exception e) { }
				
				// The bound field is written on every action event, after the label has been
				// switched.
				setValue(isSelected());
			}
		});
		
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				if(!isEnabled()) {
					// A null cursor makes the button use its parent's cursor while it is disabled.
					setCursor(null);
					
					return;
				}
				
				setCursor(FlatGUI.lookDesign.getCursor("cursor.scope"));
			}
			
			@Override
			public void mousePressed(MouseEvent e) {
				if(!isEnabled()) {
					setCursor(null);
					
					return;
				}
				
				setCursor(FlatGUI.lookDesign.getCursor("cursor.action"));
			}
			
			@Override
			public void mouseReleased(MouseEvent e) {
				if(!isEnabled()) {
					setCursor(null);
					
					return;
				}
				
				setCursor(FlatGUI.lookDesign.getCursor("cursor.scope"));
			}
		});
	}
	
	/**
	 * Specifies the use of getter and setter methods to manipulate
	 * values of this component.
	 * 
	 * @param object
	 * 	the object that has field <i>fieldName</i>
	 * @param fieldName
	 * 	the field's name
	 */
	public void setField(Object object, String fieldName) {
		this.object 			= object;
		// Nothing is validated here. A wrong object or field name only makes setValue fail
		// silently.
		this.fieldName		= fieldName;
	}

	@Override
	public void setText(String text) {
		// The first '&' marks the mnemonic character and is removed from the shown text.
		// Characters before it are unchanged, so its index is still valid afterwards: "&Save"
		// shows "Save" with mnemonic 'S'. A last '&' marks no character and sets no mnemonic.
		super.setText(text.replace("&", ""));
		
		int mnemonicIndex = text.indexOf("&");
		
		if((mnemonicIndex >= 0) && (mnemonicIndex < getText().length())) {
			setMnemonic((int) text.replace("&", "").charAt(mnemonicIndex));
		}
	}

	/**
	 * Retrieves the UI properties of this component.
	 * 
	 * @return the UI properties
	 */
	public Look getLook() {
		return look;
	}
	
	/**
	 * Provides UI properties of a {@link FlatRadioButton}.
	 * 
	 */
	public class Look {
		// ===== PUBLIC VISIBLE GLOBALS =====
		public int horizontalTextPosition;
		public int verticalTextPosition;
		public int horizontalAlignment;
		public int verticalAlignment;
		
		/** Font to use for all button states. */
		public Font font, fontSelected;
		
		/** Properties to use for all button states. */
		public boolean opaque, border, focus;
		
		/** Border thickness. */
		public int borderThickness;
		
		/** Margin for the button UI. */
		public Insets margin;
		
		/** Colors for all button states. */
		public Color
			colorBackground,
			colorForeground,
			colorIcon,
			colorBackgroundRollover,
			colorForegroundRollover,
			colorBackgroundSelected,
			colorForegroundSelected,
			colorBackgroundDisabled,
			colorForegroundDisabled;
		
		/** Gap between the icon and the text. */
		public int iconTextGap;
		
		/** Position translation coordinates by x and y offsets if pressed. */
		public int translatex, translatey;
		
		// ===== PRIVATE GLOBALS =====
		/** Text to display when selected. */
		private String selectedText;
		/** Text to display when deselected. */
		private String deselectedText;
	}
	
	/**
	 * Defines the UI of the button.
	 * 
	 */
	private class FlatCheckBoxUI extends BasicCheckBoxUI {
		// ===== DEFAULT LOOK =====
		private int tx = 1;
		private int ty = 1;
		
		@Override
		public void paint(Graphics g, JComponent c) {
			/* Paint button border and icon */
			paintBorder();
			// The border and icon are set before super.paint so that this frame is drawn with
			// them.
			paintIcon();
			
			/* Update button mouse cursor */
			if(!FlatRadioButton.this.isEnabled()) {
				FlatRadioButton.this.setCursor(null);
			} else if(FlatRadioButton.this.getModel().isPressed()) {
				FlatRadioButton.this.setCursor(FlatGUI.lookDesign.getCursor("cursor.pressed"));
			} else {
				FlatRadioButton.this.setCursor(FlatGUI.lookDesign.getCursor("cursor.rollover"));
			}
			
			try {
				Graphics2D g2 = (Graphics2D) g;
				
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
		        g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		        
				FlatRadioButton.this.setFont(look.font);
				
				if(!FlatRadioButton.this.getModel().isEnabled()) {
					FlatRadioButton.this.setBackground(look.colorBackgroundDisabled);
					FlatRadioButton.this.setForeground(look.colorForegroundDisabled);
				} else if(FlatRadioButton.this.getModel().isRollover()) {
					FlatRadioButton.this.setBackground(look.colorBackgroundRollover);
					FlatRadioButton.this.setForeground(look.colorForegroundRollover);
				} else {
					FlatRadioButton.this.setBackground(look.colorBackground);
					FlatRadioButton.this.setForeground(look.colorForeground);
				}
			} catch(Exception e) { }
			
			super.paint(g, c);
		}
        
		@Override
		public void paintButtonPressed(Graphics g, AbstractButton b) {
			// Runs while the button is pressed and overrides the font and colours that paint
			// applied just before.
			FlatRadioButton.this.setFont(look.fontSelected);
			FlatRadioButton.this.setBackground(look.colorBackgroundSelected);
			FlatRadioButton.this.setForeground(look.colorForegroundSelected);
		}
	    
		@Override
	    protected void paintFocus(Graphics g, Rectangle textRect, Dimension size) {
			try {
				Graphics2D g2 = (Graphics2D)g;
				
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
		        g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		        
				g2.setColor(getForeground());
				
				float dash[] = {1.0f, 1.0f};
				BasicStroke dashed = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 10.0f, dash, 0.0f);
				
				g2.setStroke(dashed);
				g2.draw(new Rectangle2D.Double(textRect.getX() - 2, textRect.getY(), textRect.getWidth() + 4, textRect.getHeight()));
			} catch(Exception e) { }
	    }
				
		@Override
		protected void paintText(Graphics g, JComponent c, Rectangle textRect, String text) {
			if(FlatRadioButton.this.getModel().isPressed()) {
				// The offset is undone afterwards so that the focus and later painting are not
				// shifted.
				g.translate(look.translatex, look.translatey);
				super.paintText(g, c, textRect, text);
				g.translate(-look.translatex, -look.translatey);
			} else {
				super.paintText(g, c, textRect, text);
			}
		}
		
		// ===== PRIVATE GLOBALS =====
		private Color iconBackground 	= null;
		private Color iconForeground 	= null;
		private boolean selected	 	= false;

		/**
		 * Draws button icon.
		 */
		private void paintIcon() {
			Color background = look.colorBackground;
			Color foreground = look.colorIcon;
			
			if(!FlatRadioButton.this.getModel().isEnabled()) {
				background = look.colorBackgroundDisabled;
				foreground = look.colorForegroundDisabled;
			} else if(FlatRadioButton.this.getModel().isRollover()) {
				background = look.colorBackgroundRollover;
				foreground = look.colorForegroundRollover;
			} else if(FlatRadioButton.this.getModel().isSelected()) {
				background = look.colorBackgroundSelected;
				foreground = look.colorForegroundSelected;
			}
			
			// The icon image is rebuilt only when the colours (compared by identity) or the
			// selection change, which avoids allocating an image on every paint.
			if((iconBackground == background) && (iconForeground == foreground) && (selected == FlatRadioButton.this.getModel().isSelected())) {
				return;
			}
			
			iconBackground 	= background;
			iconForeground 	= foreground;
			selected		= getModel().isSelected();
			
			// An 18x18 canvas holds a 14 px ring at offset 1. The selected dot is 8 px wide, drawn
			// at 4.5.
			BufferedImage image = new BufferedImage(18, 18, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2 = (Graphics2D)image.getGraphics();
			
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		    
		    // paint background
			g2.setColor(background);
			g2.setStroke(new BasicStroke(1f));
			g2.fill(new Ellipse2D.Double(1, 1, 14, 14));
			
			// paint foreground
			g2.setColor(foreground);
			g2.setStroke(new BasicStroke(1f));
			g2.draw(new Ellipse2D.Double(1, 1, 14, 14));
			
			// paint circle
			if(getModel().isSelected()) {
				g2.fill(new Ellipse2D.Double(4.5, 4.5, 8, 8));
			}
			
			setIcon(new ImageIcon(image));
		}
		
		// ===== PRIVATE GLOBALS =====
		private boolean border 		= false;
		private Color colorBorder 	= null;
		
		/**
		 * Updates the button's border.
		 */
		private void paintBorder() {
			Color colorBorder = look.colorForeground;
			
			if(!getModel().isEnabled()) {
				colorBorder = look.colorForegroundDisabled;
			} else if(getModel().isRollover()) {
				colorBorder = look.colorForegroundRollover;
			} else if(getModel().isSelected()) {
				colorBorder = look.colorForegroundSelected;
			}
			
			// If the border was off and still is off, nothing needs to be reset.
			if(!(look.border || border)) {
				return;
			}
			// While the border stays on, it is rebuilt only when its colour changes.
			if(look.border && border && (this.colorBorder == colorBorder)) {
				return;
			}
			
			this.colorBorder 	= colorBorder;
			this.border 		= look.border;

			// draw border with the configured thickness.
			if(!look.border) {
				// Reached when the border was just switched off. The margin is kept as empty
				// space.
				FlatRadioButton.this.setBorder(new EmptyBorder(look.margin));
			} else {
				FlatRadioButton.this.setBorder(new CompoundBorder(new LineBorder(colorBorder, look.borderThickness), new EmptyBorder(look.margin)));
			}
		}
	}
	
	@Override
	public void revalidate() {
		// The look is built once from the design keys. Later calls only reapply its fields, so
		// changes made through getLook take effect on the next revalidate.
		if(look == null) {
			look 					= new Look();
			look.horizontalTextPosition 		= FlatGUI.lookDesign.getSwingConstants("checkbox.horizontalTextPosition");
			look.verticalTextPosition 		= FlatGUI.lookDesign.getSwingConstants("checkbox.verticalTextPosition");
			look.horizontalAlignment 		= FlatGUI.lookDesign.getSwingConstants("checkbox.horizontalAlignment");
			look.verticalAlignment	 	= FlatGUI.lookDesign.getSwingConstants("checkbox.verticalAlignment");
			look.font		 			= FlatGUI.lookDesign.getFont("checkbox.font");
			look.fontSelected 			= FlatGUI.lookDesign.getFont("checkbox.font.selected");
			look.opaque					= FlatGUI.lookDesign.getBoolean("checkbox.opaque");
			look.border					= FlatGUI.lookDesign.getBoolean("checkbox.border");
			look.focus					= FlatGUI.lookDesign.getBoolean("checkbox.focus");
			look.borderThickness		= FlatGUI.lookDesign.getInteger("checkbox.border.thickness");
			look.margin					= FlatGUI.lookDesign.getInsets("checkbox.margin");
			look.colorBackground 		= FlatGUI.lookDesign.getColor("checkbox.color.background");
			look.colorForeground 		= FlatGUI.lookDesign.getColor("checkbox.color.foreground");
			look.colorIcon		 		= FlatGUI.lookDesign.getColor("checkbox.color.icon");
			look.colorBackgroundRollover	= FlatGUI.lookDesign.getColor("checkbox.color.rollover.background");
			look.colorForegroundRollover	= FlatGUI.lookDesign.getColor("checkbox.color.rollover.foreground");
			look.colorBackgroundSelected	= FlatGUI.lookDesign.getColor("checkbox.color.selected.background");
			look.colorForegroundSelected	= FlatGUI.lookDesign.getColor("checkbox.color.selected.foreground");
			look.colorBackgroundDisabled	= FlatGUI.lookDesign.getColor("checkbox.color.disabled.background");
			look.colorForegroundDisabled	= FlatGUI.lookDesign.getColor("checkbox.color.disabled.foreground");
			look.iconTextGap			= FlatGUI.lookDesign.getInteger("checkbox.icon.gap");
			look.translatex 			= FlatGUI.lookDesign.getInteger("checkbox.selected.translate.x");
			look.translatey 			= FlatGUI.lookDesign.getInteger("checkbox.selected.translate.y");
		}
		
		setHorizontalTextPosition(look.horizontalTextPosition);
		setVerticalTextPosition(look.verticalTextPosition);
		setHorizontalAlignment(look.horizontalAlignment);
		setVerticalAlignment(look.verticalAlignment);
		setOpaque(look.opaque);
		setBorderPainted(look.border);
		setFocusable(look.focus);
		setMargin(look.margin);
		setIconTextGap(look.iconTextGap);
		
		super.revalidate();
	}
	
	/**
	 * <p>Automatically sets the value of the bound field.</p>
	 * @param value
	 * 	The value to be set.
	 */
	private void setValue(boolean value) {
		try {
			// The value is boxed for the reflective setter. Any failure, including an unset field,
			// is ignored.
			FlatGUI.setValue(fieldName, new Boolean(value), object);
		} catch(Exception e) { }
	}
}
