/*
 * Opens Wst, finds its window by title and works its controls as a user would, then checks the
 * results against expectations computed here from the picture resources. Row checks compare the
 * numbers Wst prints for one row with flooded; colour checks read the screen with a Robot over the
 * red-bordered picture. Each control is looked up in the live component tree with find.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// Drives the window of Wst as a user does; needs a display (xvfb-run).
public class WstTest {

	private Wst wst;
	private Frame frame;

	@Before
	public void start() throws Exception {
		wst = new Wst();
		// The empty task runs only after events already queued on the event thread, so the window
		// built by the constructor exists before the frame search.
		SwingUtilities.invokeAndWait(() -> {});
		// isDisplayable skips windows disposed by earlier tests; if several match, the last one
		// found is kept.
		for (Frame f : Frame.getFrames())
			if (f.isDisplayable() && f.getTitle().equals("Wasserscheidentransformation"))
				frame = f;
	}

	@After
	public void close() {
		// Disposing keeps this window out of the next test's frame search.
		frame.dispose();
	}

	@Test
	public void startShowsWindowAndRowOfOriginal() throws Exception {
		assertTrue(frame.isShowing());
		assertEquals(10, slider().getValue());
		assertEquals("Grauwert: 010", label().getText());
		assertArrayEquals(flooded("original.jpg", 0), row());
	}

	@Test
	public void sliderFloodsBelowGreyValue() throws Exception {
		for (int v : new int[] {5, 50, 200}) {
			SwingUtilities.invokeAndWait(() -> slider().setValue(v));
			// %03d pads to three digits, so 5 shows as "Grauwert: 005".
			assertEquals(String.format("Grauwert: %03d", v), label().getText());
			assertArrayEquals(flooded("original.jpg", v), row());
		}
		assertEquals(new Color(0, 17, 255), shown(darkest()));
	}

	@Test
	public void invertierenFloodsInvertedPictureAndBack() throws Exception {
		SwingUtilities.invokeAndWait(() -> slider().setValue(100));
		SwingUtilities.invokeAndWait(() -> button("Invertieren").doClick());
		assertArrayEquals(flooded("invert.jpg", 100), row());
		SwingUtilities.invokeAndWait(() -> button("Invertieren").doClick());
		assertArrayEquals(flooded("original.jpg", 100), row());
	}

	@Test
	public void automatikFloodsStepByStep() throws Exception {
		// the click returns at once: the steps run beside the event thread and are seen while they run
		SwingUtilities.invokeAndWait(() -> button("Automatik").doClick());
		// Gives the steps time to finish before the screen, slider and label are read.
		Thread.sleep(5000);
		assertEquals(new Color(0, 17, 255), shown(darkest()));
		assertEquals(0, slider().getValue());
		assertEquals("Grauwert: 000", label().getText());
	}

	/**
	 * Picks the pixel with the smallest packed ARGB value; strict less-than keeps the first one
	 * found, scanning down each column, on ties.
	 */
	private static Point darkest() throws IOException {
		BufferedImage picture = ImageIO.read(Wst.class.getResource("original.jpg"));
		Point darkest = new Point();
		for (int x = 0; x < picture.getWidth(); x++)
			for (int y = 0; y < picture.getHeight(); y++)
				if (picture.getRGB(x, y) < picture.getRGB(darkest.x, darkest.y))
					darkest.setLocation(x, y);
		return darkest;
	}

	// the colour the screen shows at a point of the after picture once the window is repainted
	private Color shown(Point p) throws Exception {
		SwingUtilities.invokeAndWait(frame::repaint);
		Robot robot = new Robot();
		robot.waitForIdle();
		Thread.sleep(500);
		// the after picture is the icon inside the one pixel red border of its label
		Point label = find(frame, c -> c instanceof JLabel && ((JLabel) c).getBorder() instanceof LineBorder
				&& ((LineBorder) ((JLabel) c).getBorder()).getLineColor().equals(Color.red)).getLocationOnScreen();
		// The +1 steps past the border width to reach pixel (0, 0) of the picture.
		return robot.getPixelColor(label.x + 1 + p.x, label.y + 1 + p.y);
	}

	/**
	 * Expected numbers for row 127: with equal alpha, packed values order by red, then green, then
	 * blue, so with v 5 a pixel (5, 0, 0) is 0xFF050000, below 0xFF050505, and becomes 0, while
	 * (5, 5, 5) keeps its red 5.
	 */
	private static int[] flooded(String picture, int v) throws IOException {
		BufferedImage img = ImageIO.read(Wst.class.getResource(picture));
		int[] red = new int[img.getWidth()];
		for (int x = 0; x < red.length; x++) {
			int rgb = img.getRGB(x, 127);
			red[x] = rgb < new Color(v, v, v, 255).getRGB() ? 0 : new Color(rgb).getRed();
		}
		return red;
	}

	private int[] row() {
		// Captures what getRow prints; finally restores the real stream even if getRow throws, and
		// the text is split on whitespace into numbers.
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			wst.getRow();
		} finally {
			System.setOut(out);
		}
		return Arrays.stream(buffer.toString().trim().split("\\s+")).mapToInt(Integer::parseInt).toArray();
	}

	private JSlider slider() {
		return (JSlider) find(frame, c -> c instanceof JSlider);
	}

	private JLabel label() {
		return (JLabel) find(frame, c -> c instanceof JLabel && String.valueOf(((JLabel) c).getText()).startsWith("Grauwert"));
	}

	private JButton button(String text) {
		return (JButton) find(frame, c -> c instanceof JButton && text.equals(((JButton) c).getText()));
	}

	/**
	 * Searches depth-first in component order and returns the first match or null; callers cast
	 * the result directly.
	 */
	private static Component find(Container parent, Predicate<Component> wanted) {
		for (Component c : parent.getComponents()) {
			if (wanted.test(c))
				return c;
			if (c instanceof Container) {
				Component found = find((Container) c, wanted);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
