package standin.cloud;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * The few images the stand-in makes itself: service logos, a frame standing for a movie's
 * thumbnail, and smaller copies of uploaded JPEGs for the size a download asks for.
 */
final class Images {
	private Images() {
	}

	/** A 160 x 160 PNG: a square of the colour on a white ground. */
	static byte[] logo(int rgb) {
		BufferedImage image = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 160; y++) {
			for (int x = 0; x < 160; x++) {
				boolean inside = x >= 24 && x < 136 && y >= 24 && y < 136;
				image.setRGB(x, y, inside ? rgb : 0xffffff);
			}
		}
		return encode(image, "png");
	}

	/** A 160 x 90 dark JPEG shown for a movie where a thumbnail is asked for. */
	static byte[] movieFrame() {
		BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 90; y++) {
			for (int x = 0; x < 160; x++) {
				image.setRGB(x, y, 0x303030);
			}
		}
		return encode(image, "jpg");
	}

	/**
	 * The picture as a JPEG whose longer side is at most side pixels; null when it is already
	 * that small or cannot be read as an image.
	 */
	static byte[] scaled(File file, int side) {
		BufferedImage source;
		try {
			source = ImageIO.read(file);
		} catch (IOException | RuntimeException e) {
			return null;
		}
		if (source == null || Math.max(source.getWidth(), source.getHeight()) <= side) {
			return null;
		}
		double scale = (double) side / Math.max(source.getWidth(), source.getHeight());
		int w = Math.max(1, (int) Math.round(source.getWidth() * scale));
		int h = Math.max(1, (int) Math.round(source.getHeight() * scale));
		BufferedImage target = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		// nearest sample of each target pixel
		for (int y = 0; y < h; y++) {
			int sy = Math.min(source.getHeight() - 1, (int) (y / scale));
			for (int x = 0; x < w; x++) {
				int sx = Math.min(source.getWidth() - 1, (int) (x / scale));
				target.setRGB(x, y, source.getRGB(sx, sy));
			}
		}
		return encode(target, "jpg");
	}

	private static byte[] encode(BufferedImage image, String format) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, format, out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
