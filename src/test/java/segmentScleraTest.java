/*
 * Runs segmentSclera.main end to end on eye pictures drawn with Java2D inside a temporary folder.
 * The first test writes three images and a text file into a source folder and runs the job. It
 * then checks that each image gets an R-prefixed mask of the same size, dark at the corner and the
 * pupil and bright on the sclera. The second test checks that a single argument prints only the
 * usage line and leaves the source folder as it was.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The job as a user runs it; Maven runs it from the repository root, where the reference images are. */
public class segmentScleraTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Paints a skin background, a pale sclera oval, then an iris and a pupil centred on irisX, so
	 * a test can move the gaze sideways.
	 */
	private static BufferedImage drawEye(int irisX){
		BufferedImage img = new BufferedImage(480, 320, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(205,160,135)); g.fillRect(0, 0, 480, 320);		//skin
		g.setColor(new Color(235,232,228)); g.fillOval(48, 64, 384, 192);	//sclera
		g.setColor(new Color(110,80,60)); g.fillOval(irisX-70, 90, 140, 140);	//iris
		g.setColor(new Color(15,15,20)); g.fillOval(irisX-23, 137, 46, 46);	//pupil
		g.setColor(Color.BLACK); g.fillOval(irisX-10, 150, 20, 20);
		g.dispose();
		return img;
	}

	/**
	 * Takes the low byte, the blue channel, as the grey level of the mask pixel.
	 */
	private static int gray(BufferedImage img, int x, int y){
		return img.getRGB(x, y) & 0xFF;
	}

	@Test
	public void writesOneMaskPerImageIntoTheDestination() throws Exception {
		File src = tmp.newFolder("in"), dst = tmp.newFolder("out");
		String[] names = {"straight.png", "right.jpg", "left.jpg"};
		// scleraX picks a point of white on the side away from the iris: x=100 when the iris sits
		// at 240 or 300, and x=330 when it sits at 110.
		int[] irisX = {240, 300, 110}, scleraX = {100, 100, 330};
		for(int i=0;i<names.length;++i)
			ImageIO.write(drawEye(irisX[i]), names[i].substring(names[i].length()-3), new File(src, names[i]));
		// A file that is not an image must not produce a mask.
		Files.write(new File(src, "notes.txt").toPath(), "not an image".getBytes());

		segmentSclera.main(new String[]{src.getPath(), dst.getPath()});

		String[] written = dst.list();
		Arrays.sort(written);
		assertArrayEquals(new String[]{"Rleft.jpg", "Rright.jpg", "Rstraight.png"}, written);
		// The root should hold only the "in" and "out" folders.
		assertEquals(2, tmp.getRoot().list().length);		//nothing beside the destination
		for(int i=0;i<names.length;++i){
			BufferedImage input = ImageIO.read(new File(src, names[i]));
			BufferedImage mask = ImageIO.read(new File(dst, "R"+names[i]));
			assertEquals(input.getWidth(), mask.getWidth());
			assertEquals(input.getHeight(), mask.getHeight());
			assertTrue(names[i]+" corner", gray(mask, 5, 5) < 40);
			assertTrue(names[i]+" sclera", gray(mask, scleraX[i], 120) > 215);
			assertTrue(names[i]+" pupil", gray(mask, irisX[i], 160) < 40);
		}
	}

	@Test
	public void printsUsageWithFewerThanTwoArguments() throws Exception {
		File src = tmp.newFolder("in");
		ImageIO.write(drawEye(240), "png", new File(src, "straight.png"));
		// System.out is swapped for a buffer and restored in finally, so later tests print
		// normally even if main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try{
			segmentSclera.main(new String[]{src.getPath()});
		} finally {
			System.setOut(out);
		}
		assertEquals("javac segmentSclera sourceDIR destinationDIR", printed.toString().trim());
		// The run must not write anything into the source folder.
		assertArrayEquals(new String[]{"straight.png"}, src.list());
	}
}
