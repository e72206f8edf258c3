package art.library.gui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.util.Properties;

import javax.swing.SwingConstants;

/**
 * Shared services of the flat components: the look design, the messages and helpers.
 * 
 */
public class FlatGUI {
	// ===== PUBLIC VISIBLE GLOBALS =====
	/** The look design, read from <i>design.properties</i>. */
	public static final LookDesign lookDesign = new LookDesign();
	/** The messages, read from <i>messages.properties</i>. */
	public static final Configuration configuration = new Configuration();
	
	/**
	 * Copies an image, giving every pixel close to one colour another colour.
	 * 
	 * @param from
	 * 	the colour to replace
	 * @param to
	 * 	the colour to put in its place
	 * @param tolerance
	 * 	how far each of red, green and blue may lie from <i>from</i>
	 * @param image
	 * 	the source image
	 * 
	 * @return the recoloured copy; each pixel keeps its own alpha
	 */
	public static BufferedImage readImage(Color from, Color to, int tolerance, BufferedImage image) {
		// The copy is always TYPE_INT_ARGB, whatever the source type is, so each source pixel's
		// alpha can be carried over.
		BufferedImage result = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
		
		for(int y = 0; y < image.getHeight(); y++) {
			for(int x = 0; x < image.getWidth(); x++) {
				int argb = image.getRGB(x, y);
				Color color = new Color(argb, true);
				
				// Red, green and blue are each checked on their own, and alpha plays no part in
				// the match. Example: from red 200 with tolerance 10 matches red 190 to 210. A
				// negative tolerance matches no pixel.
				if((Math.abs(color.getRed() - from.getRed()) <= tolerance) && (Math.abs(color.getGreen() - from.getGreen()) <= tolerance) && (Math.abs(color.getBlue() - from.getBlue()) <= tolerance)) {
					// The high byte keeps the source alpha and the low three bytes take the RGB of
					// to, so the alpha of to is never used.
					argb = (argb & 0xFF000000) | (to.getRGB() & 0x00FFFFFF);
				}
				
				result.setRGB(x, y, argb);
			}
		}
		
		return result;
	}
	
	/**
	 * Calls the setter of a field with the given value.
	 * 
	 * @param fieldName
	 * 	the field's name
	 * @param value
	 * 	the value to set
	 * @param object
	 * 	the object that has field <i>fieldName</i>
	 * 
	 * @throws ReflectiveOperationException
	 * 	if the object has no such setter, or the setter fails
	 */
	public static void setValue(String fieldName, Object value, Object object) throws ReflectiveOperationException {
		// Example: "enabled" gives "setEnabled". An empty fieldName makes substring(0, 1) throw
		// StringIndexOutOfBoundsException.
		String setterName = "set" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
		
		// getMethods lists public methods only, inherited ones included. With overloaded
		// one-argument setters, the first one listed wins, and that order is unspecified.
		for(Method method : object.getClass().getMethods()) {
			if(method.getName().equals(setterName) && (method.getParameterCount() == 1)) {
				// An exception thrown by the setter arrives wrapped in InvocationTargetException.
				// A value of the wrong type throws IllegalArgumentException.
				method.invoke(object, value);
				
				return;
			}
		}
		
		throw new NoSuchMethodException(object.getClass().getName() + "." + setterName);
	}
	
	/**
	 * Reads a properties file kept beside this class.
	 * 
	 * @param name
	 * 	the file name
	 * 
	 * @return the properties read
	 */
	private static Properties readProperties(String name) {
		Properties properties = new Properties();
		
		// The name is resolved against this class's package, art/library/gui.
		try(InputStream in = FlatGUI.class.getResourceAsStream(name)) {
			properties.load(in);
		} catch(IOException e) {
			// The unchecked exception escapes the static initialisers of lookDesign and
			// configuration, so it fails FlatGUI's class initialisation.
			throw new UncheckedIOException(e);
		}
		
		return properties;
	}
	
	/**
	 * Provides the texts shown by the components.
	 * 
	 */
	public static class Configuration {
		// ===== PRIVATE GLOBALS =====
		private final Properties messages = readProperties("messages.properties");
		
		/**
		 * Retrieves the text to show for a message key.
		 * 
		 * @param key
		 * 	the message key
		 * 
		 * @return the text
		 */
		public String getMessage(String key) {
			// Returns null for a key that is not in the file.
			return messages.getProperty(key);
		}
	}
	
	/**
	 * Provides the colours, fonts, cursors and sizes of the components.
	 * 
	 */
	public static class LookDesign {
		// ===== PRIVATE GLOBALS =====
		private final Properties design = readProperties("design.properties");
		
		/** @return the colour of the key, written <i>#RRGGBB</i> */
		public Color getColor(String key) {
			// The decoded colour is always opaque.
			return Color.decode(design.getProperty(key));
		}
		
		/** @return the font of the key, written as {@link Font#decode(String)} reads it */
		public Font getFont(String key) {
			return Font.decode(design.getProperty(key));
		}
		
		/** @return the predefined cursor of the key, written as a {@link Cursor} constant's name */
		public Cursor getCursor(String key) {
			return Cursor.getPredefinedCursor(getConstant(Cursor.class, key));
		}
		
		/** @return the boolean of the key */
		public boolean getBoolean(String key) {
			// Any value except "true", in any case, gives false. An absent key also gives false.
			return Boolean.parseBoolean(design.getProperty(key));
		}
		
		/** @return the integer of the key */
		public int getInteger(String key) {
			// Unlike getInsets, the value is not trimmed before parsing.
			return Integer.parseInt(design.getProperty(key));
		}
		
		/** @return the float of the key */
		public float getFloat(String key) {
			return Float.parseFloat(design.getProperty(key));
		}
		
		/** @return the insets of the key, written <i>top,left,bottom,right</i> */
		public Insets getInsets(String key) {
			// Example: "2, 4, 2, 4" gives top 2, left 4, bottom 2, right 4. Fewer than four parts
			// throws ArrayIndexOutOfBoundsException, and parts after the fourth are ignored.
			String[] values = design.getProperty(key).split(",");
			
			return new Insets(Integer.parseInt(values[0].trim()), Integer.parseInt(values[1].trim()), Integer.parseInt(values[2].trim()), Integer.parseInt(values[3].trim()));
		}
		
		/** @return the alignment of the key, written as a {@link SwingConstants} name */
		public int getSwingConstants(String key) {
			return getConstant(SwingConstants.class, key);
		}
		
		/**
		 * Reads the value of the key as the name of a static int constant.
		 * 
		 * @param type
		 * 	the class holding the constant
		 * @param key
		 * 	the design key
		 * 
		 * @return the constant's value
		 */
		private int getConstant(Class<?> type, String key) {
			try {
				// getField finds only public fields. getInt(null) works because the field is
				// static. Example: "CENTER" with SwingConstants gives SwingConstants.CENTER.
				return type.getField(design.getProperty(key).trim()).getInt(null);
			} catch(ReflectiveOperationException e) {
				// The message names the design key, not the value that failed.
				throw new IllegalArgumentException(key, e);
			}
		}
	}
}
