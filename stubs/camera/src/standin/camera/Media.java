package standin.camera;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The pictures and movies on the stand-in camera's card, kept in memory. Each picture has three
 * JPEG files made at creation (original, large thumbnail, thumbnail); a movie has its file and a
 * thumbnail. Items are listed flat under the root container "0", in the order they were made.
 */
final class Media {
	static final class Item {
		final String id;
		/** The item's name without extension, as its DIDL title carries it. */
		final String title;
		/** The file's name on the card: the title with its extension, as the file URL names it. */
		final String file;
		final boolean movie;
		final Date date;
		final byte[] original;
		final byte[] large;
		final byte[] thumbnail;
		final int width;
		final int height;
		final int seconds;
		/** Protected on the camera: listed as restricted, and DestroyObject leaves it. */
		volatile boolean locked;

		Item(String id, String title, boolean movie, Date date, byte[] original, byte[] large, byte[] thumbnail,
				int width, int height, int seconds) {
			this.id = id;
			this.title = title;
			this.file = title + (movie ? ".MP4" : ".JPG");
			this.movie = movie;
			this.date = date;
			this.original = original;
			this.large = large;
			this.thumbnail = thumbnail;
			this.width = width;
			this.height = height;
			this.seconds = seconds;
		}

		String mimeType() {
			return movie ? "video/mp4" : "image/jpeg";
		}
	}

	private final List<Item> items = new ArrayList<Item>();
	private int nextNumber = 1;
	private int updateId = 1;

	synchronized Item addPicture() {
		int n = nextNumber++;
		Color c = Color.getHSBColor((n * 0.13f) % 1f, 0.6f, 0.9f);
		Item item = new Item(Integer.toString(n), String.format("IMG_%04d", n), false, new Date(),
				jpeg(800, 600, c, n), jpeg(640, 480, c, n), jpeg(160, 120, c, n), 800, 600, 0);
		items.add(item);
		updateId++;
		return item;
	}

	/**
	 * A movie entry: its file is an MP4 box structure without tracks (ftyp, an empty moov and a
	 * free box), since the stand-in records nothing; its thumbnail is a JPEG.
	 */
	synchronized Item addMovie(int seconds) {
		int n = nextNumber++;
		Color c = Color.getHSBColor((n * 0.13f) % 1f, 0.3f, 0.5f);
		Item item = new Item(Integer.toString(n), String.format("MOV_%04d", n), true, new Date(),
				emptyMp4(), null, jpeg(160, 120, c, n), 1920, 1080, Math.max(seconds, 1));
		items.add(item);
		updateId++;
		return item;
	}

	synchronized List<Item> list() {
		return new ArrayList<Item>(items);
	}

	synchronized Item find(String id) {
		for (Item item : items) {
			if (item.id.equals(id) || item.file.equals(id)) {
				return item;
			}
		}
		return null;
	}

	synchronized boolean delete(String id) {
		Item item = find(id);
		if (item == null || item.locked) {
			return false;
		}
		items.remove(item);
		updateId++;
		return true;
	}

	synchronized void clear() {
		items.clear();
		updateId++;
	}

	synchronized int count() {
		return items.size();
	}

	synchronized int updateId() {
		return updateId;
	}

	/**
	 * DIDL-Lite for the items from start (count 0 = all), in the form a ContentDirectory Browse
	 * returns: original, thumbnail (JPEG_TN) and large thumbnail (JPEG_SM) res elements with
	 * absolute URLs on base (http://host:port).
	 */
	static String didl(List<Item> page, String base) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		StringBuilder sb = new StringBuilder();
		sb.append("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\"")
				.append(" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"")
				.append(" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">");
		for (Item item : page) {
			sb.append("<item id=\"").append(item.id).append("\" parentID=\"0\" restricted=\"")
					.append(item.locked ? 1 : 0).append("\">");
			sb.append("<dc:title>").append(item.title).append("</dc:title>");
			sb.append("<dc:date>").append(df.format(item.date)).append("</dc:date>");
			if (item.movie) {
				sb.append("<upnp:class>object.item.videoItem</upnp:class>");
				sb.append("<res protocolInfo=\"http-get:*:video/mp4:*\" size=\"").append(item.original.length)
						.append("\" resolution=\"").append(item.width).append('x').append(item.height)
						.append("\" duration=\"").append(String.format("%d:%02d:%02d.000", item.seconds / 3600,
								(item.seconds / 60) % 60, item.seconds % 60))
						.append("\">").append(base).append("/o/").append(item.file).append("</res>");
				sb.append("<res protocolInfo=\"http-get:*:image/jpeg:DLNA.ORG_PN=JPEG_TN\">").append(base)
						.append("/t/").append(item.id).append(".JPG</res>");
			} else {
				sb.append("<upnp:class>object.item.imageItem.photo</upnp:class>");
				sb.append("<res protocolInfo=\"http-get:*:image/jpeg:DLNA.ORG_PN=JPEG_LRG\" size=\"")
						.append(item.original.length).append("\" resolution=\"").append(item.width).append('x')
						.append(item.height).append("\">").append(base).append("/o/").append(item.file)
						.append("</res>");
				sb.append("<res protocolInfo=\"http-get:*:image/jpeg:DLNA.ORG_PN=JPEG_TN\">").append(base)
						.append("/t/").append(item.id).append(".JPG</res>");
				sb.append("<res protocolInfo=\"http-get:*:image/jpeg:DLNA.ORG_PN=JPEG_SM\">").append(base)
						.append("/l/").append(item.id).append(".JPG</res>");
			}
			sb.append("</item>");
		}
		sb.append("</DIDL-Lite>");
		return sb.toString();
	}

	/** A plain JPEG: a filled background with n bars, so pictures differ from each other. */
	static byte[] jpeg(int w, int h, Color color, int n) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, w, h);
		g.setColor(Color.WHITE);
		int bars = 1 + (n - 1) % 8;
		int bw = Math.max(1, w / 20);
		for (int i = 0; i < bars; i++) {
			g.fillRect(bw + i * 2 * bw, h / 4, bw, h / 2);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "jpg", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	private static byte[] emptyMp4() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		box(out, "ftyp", new byte[] { 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1' });
		box(out, "moov", new byte[0]);
		box(out, "free", new byte[0]);
		return out.toByteArray();
	}

	private static void box(ByteArrayOutputStream out, String type, byte[] payload) {
		int size = 8 + payload.length;
		out.write(size >>> 24);
		out.write(size >>> 16);
		out.write(size >>> 8);
		out.write(size);
		for (int i = 0; i < 4; i++) {
			out.write(type.charAt(i));
		}
		out.write(payload, 0, payload.length);
	}
}
