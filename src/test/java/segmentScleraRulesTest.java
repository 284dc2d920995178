/*
 * Checks three static helpers of segmentSclera on small hand-built matrices against counts worked
 * out by hand: the spatial color correlogram, the threshold, and the in-place histogram
 * equalization.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The matrix rules that the segmentation rests on. */
public class segmentScleraRulesTest {

	/**
	 * Adds up every cell, so a correlogram's total gives the number of pairs it counted.
	 */
	private static int total(int[][] table){
		int sum = 0;
		for(int[] row : table) for(int v : row) sum += v;
		return sum;
	}

	@Test
	public void correlogramCountsTwentyFivePairsAndSkipsTwoWhites(){
		int[][] flat = new int[4][4];
		int[][] corrgm = segmentSclera.getSpatialColorRelation(flat, 4, 4);
		assertEquals(25, corrgm[0][0]);
		assertEquals(25, total(corrgm));

		// Only one cell is not 255, so pairs of two whites are skipped, leaving 4 counts: one 7-7
		// pair and three 7-255 pairs.
		int[][] masked = {{7,255,255,255},{255,255,255,255},{255,255,255,255},{255,255,255,255}};
		corrgm = segmentSclera.getSpatialColorRelation(masked, 4, 4);
		assertEquals(1, corrgm[7][7]);
		assertEquals(3, corrgm[255][7]);		//larger value first
		assertEquals(4, total(corrgm));
	}

	@Test
	public void thresholdTurnsLowToBlackHighToWhiteAndMaskedToBlack() throws Exception {
		int[][] values = {{0, 159, 160, 254, 255}};
		// 160 is the cut, so 159 becomes 0 and 160 becomes 255, while 255 is treated as masked and
		// also becomes 0.
		assertArrayEquals(new int[]{0, 0, 255, 255, 0}, segmentSclera.thresholdImage(values, 1, 5, 160)[0]);
	}

	@Test
	public void histogramEqualizationTakesMaskedValues(){
		int[][] m = new int[16][16];
		for(int y=0;y<16;++y)
			for(int x=0;x<16;++x)
				m[y][x] = (x>=1 && x<8 && y>=1) ? 100 : 255;
		segmentSclera.computeHistogramEQ(m, 16, 16);
		assertEquals(255, m[0][5]);				//row 0 and column 0 are left alone
		assertEquals(255, m[5][0]);
		// Columns 1 to 7 times rows 1 to 15 give 7*15 = 105 cells holding 100.
		assertEquals(255*105/256, m[5][5]);		//105 inner cells hold 100
		assertEquals(0, m[5][10]);				//255 is past the cumulative loop's end
	}
}
