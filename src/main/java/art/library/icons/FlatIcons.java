package art.library.icons;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/**
 * The icons of the flat components, read from the PNG files kept beside this class.
 * 
 */
public class FlatIcons {
	/**
	 * Icons of 64x64 pixels, in the folder <i>x64</i>.
	 * 
	 */
	public enum x64 {
		INFO;
		
		/**
		 * Reads the icon.
		 * 
		 * @return the icon's image
		 */
		public BufferedImage getBufferedImage() {
			try {
				// INFO reads x64/info.png beside this class. The file is read again on every call.
				return ImageIO.read(FlatIcons.class.getResource("x64/" + name().toLowerCase() + ".png"));
			} catch(IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}
}
