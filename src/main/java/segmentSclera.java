import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

public class segmentSclera{
	
	static int [][] Sarr ;
	static int [][] Larr ;
	static int [][] Rarr ;
	static int [][] Uarr ;
	public static void main(String[] args){
		if(args.length < 2){
			System.out.println("javac segmentSclera sourceDIR destinationDIR");
			return;
		}
		
		System.out.println("Loading Base Images");
		// Must run before any segmentation; if loading fails nothing is segmented.
		getBasecorrgm();				//Load the base images
		if(Sarr==null || Larr==null || Rarr==null || Uarr==null) return;
		System.out.println("Load Complete. Starting Segmentation.");
		
		try{
			System.out.println("Source: "+args[0]);
			System.out.println("Target: "+args[1]);
			File source = new File(args[0]);
			File target = new File(args[1]);
			// listFiles returns null when source is not a readable directory; the failure is
			// caught and printed below.
			File[] filelist = source.listFiles();
			for (int x = 0; x< filelist.length ;++x ) {
				// The suffix test is case-sensitive, so ".JPG" files are skipped.
				if(filelist[x].isFile() && !filelist[x].isHidden() && ( filelist[x].getName().endsWith(".jpg") || filelist[x].getName().endsWith(".png") )){
					System.out.println("Processing: "+filelist[x].getAbsolutePath());
					newsegment(filelist[x],target);
				}
			}
			System.out.println("Completed.");
			System.out.println("SSERBC 2017 competitor : Jordan Example, Example Region");
		}
		catch(Exception e){
			System.out.println(e.toString());
		}
	}
	public static void getBasecorrgm(){
		try{
			BufferedImage Smask = ImageIO.read(new File("MaskS.png"));
			BufferedImage Lmask = ImageIO.read(new File("MaskL.png"));
			BufferedImage Rmask = ImageIO.read(new File("MaskR.png"));
			BufferedImage Umask = ImageIO.read(new File("MaskU.png"));
			Sarr = getSpatialRGBColorRelation(Smask);
			Larr = getSpatialRGBColorRelation(Lmask);
			Rarr = getSpatialRGBColorRelation(Rmask);
			Uarr = getSpatialRGBColorRelation(Umask);
			// More than 1000 zero-zero red pairs marks a dark mask, which is equalized before its
			// correlogram is rebuilt.
			if(Sarr[0][0]>1000) Sarr = getSpatialRGBColorRelation(computeRGBHistogramEQ(Smask));
			if(Larr[0][0]>1000) Larr = getSpatialRGBColorRelation(computeRGBHistogramEQ(Lmask));
			if(Rarr[0][0]>1000) Rarr = getSpatialRGBColorRelation(computeRGBHistogramEQ(Rmask));
			if(Uarr[0][0]>1000) Uarr = getSpatialRGBColorRelation(computeRGBHistogramEQ(Umask));
		}
		catch(Exception e){
			System.out.println("Error getBaseCorrgm()"+ e.toString());
		}
	}
	/**
	 * Pairs the red value of each pixel at even x and y with every in-bounds pixel of its 3x3
	 * neighbourhood, itself included. A 4x4 image has centres (0,0), (2,0), (0,2) and (2,2),
	 * giving 4+6+6+9 = 25 pairs.
	 */
	public static int[][] getSpatialRGBColorRelation(BufferedImage input_image){				//Red value pairs within a 3x3 neighbourhood of every second pixel
		// Initialize matrix : 
		int corrgm[][] = new int[256][256];					//corrgm[a][b] : a is the larger value of the pair
		for(int i=0; i< 256;++i)
			for(int j=0;j<256;++j)
				corrgm[i][j]=0;

		int x=0,y=0;
		
		for(y = 0; y <input_image.getHeight(); y=y+2){
			for(x = 0; x < input_image.getWidth(); x=x+2){
				for(int i = y-1 ; i<= y+1 ; i++){
					for(int j = x-1 ; j<= x+1 ; j++){
						if(i<=-1 || i>=input_image.getHeight() || j<=-1 || j>=input_image.getWidth()) continue;
						int val1 = (input_image.getRGB(x, y) >> 16) & 0xFF;
						int val2 = (input_image.getRGB(j, i) >> 16) & 0xFF;
						// Only a pair where both values are 255 (sum 510) is skipped, so white
						// pixels, such as masked corners, add nothing.
						if( (val1+val2) > 509) continue;
						// Equal values fall to the else branch and land on the diagonal; only the
						// diagonal and the lower triangle ever count.
						if(val1 > val2) corrgm[val1][val2]= corrgm[val1][val2]+1;
						else corrgm[val2][val1]= corrgm[val2][val1]+1;
					}
				}
			}
		}
		return corrgm;
	}
	public static BufferedImage computeRGBHistogramEQ(BufferedImage img){
		return histogramEqualization(img);
	}
	private static BufferedImage histogramEqualization(BufferedImage image) {

		// récupération de la liste des LUTs associées aux différentes composants
		// RGB
		ArrayList<int[]> luts = histogramEqualizationLUT(image);

		BufferedImage imageEgalisee = new BufferedImage(image.getWidth(), image.getHeight(), image.getType());

		// balayage de l'image
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				int a = new Color(image.getRGB(x, y)).getAlpha();
				int r = new Color(image.getRGB(x, y)).getRed();
				int g = new Color(image.getRGB(x, y)).getGreen();
				int b = new Color(image.getRGB(x, y)).getBlue();
				// application des LUT aux différentes composantes R, G et B du pixel
				r = luts.get(0)[r];
				g = luts.get(1)[g];
				b = luts.get(2)[b];
				// recombinaison du pixel
				imageEgalisee.setRGB(x, y, colorToRGB(a, r, g, b));
			}
		}
		return imageEgalisee;
	}
	private static ArrayList<int[]> histogramEqualizationLUT(BufferedImage image) {
		// fréquences cumulées
		long sumRed = 0, sumGreen = 0, sumBlue = 0;
		// facteur de normalisation
		float factor;
		// récupération des histogrammes des composantes RGB
		ArrayList<int[]> histogram = imageHistogram(image);
		// liste des LUTs à appliquer à l'image
		ArrayList<int[]> luts = new ArrayList<int[]>();
		// tableaux pour contenir les LUT de chaque composante
		int[] lutRed = new int[256];
		int[] lutGreen = new int[256];
		int[] lutBlue = new int[256];

		// Afin d'avoir des pixels resultants compris entre 0 et 255 inclus après
		// application des LUTs,
		// il faut multiplier la fréquence cumulée du niveau par 256 et diviser par
		// WIDTH*HEIGHT,
		// soit multiplier par L/(WIDTH*HEIGHT) avec L=255
		// On pré-calcule ce quotient.
		for (int i = 0; i < lutRed.length; i++) {
			lutRed[i] = 0;
		}
		for (int i = 0; i < lutGreen.length; i++) {
			lutGreen[i] = 0;
		}
		for (int i = 0; i < lutBlue.length; i++) {
			lutBlue[i] = 0;
		}

		sumRed = 0;
		sumGreen = 0;
		sumBlue = 0;
		// calcul du facteur
		factor = (float) (255.0 / (image.getWidth() * image.getHeight()));
		// balayage de la liste des composantes de couleurs (R=0 pour le rouge, G=1 pour
		// le vert et B=2 pour le bleu)
		for (int j = 0; j < lutRed.length; j++) {
			// cumul des histogrammes pour chaque composante
			sumRed += histogram.get(0)[j];
			// application du facteur à la somme cumulée
			int newValueRed = (int) (sumRed * factor);
			if (newValueRed > 255) {
				lutRed[j] = 255;
			} else {
				lutRed[j] = newValueRed;
			}
			sumGreen += histogram.get(1)[j];
			int newValueGreen = (int) (sumGreen * factor);
			// à cause d'un problème d'arrondis, nous avons parfois des LUT qui sont
			// légèrement
			// supérieures à 255 ce qui entraîne une erreur au moment du balayage de la
			// nouvelle image.
			// nous vérifions donc que la LUT n'est pas supérieure à 255.
			if (newValueGreen > 255) {
				lutGreen[j] = 255;
			} else {
				lutGreen[j] = newValueGreen;
			}
			sumBlue += histogram.get(2)[j];
			int newValueBlue = (int) (sumBlue * factor);
			if (newValueBlue > 255) {
				lutBlue[j] = 255;
			} else {
				lutBlue[j] = newValueBlue;
			}
		}

		luts.add(lutRed);
		luts.add(lutGreen);
		luts.add(lutBlue);
		return luts;
	}
	public static ArrayList<int[]> imageHistogram(BufferedImage image) {
			int[] histogramRed, histogramGreen, histogramBlue;
			ArrayList<int[]> histogram = new ArrayList<int[]>();

			// allocation mémoire
			histogramRed = new int[256];
			histogramGreen = new int[256];
			histogramBlue = new int[256];

			// initialisation
			for (int i = 0; i < histogramRed.length; i++) {
				histogramRed[i] = 0;
			}
			for (int i = 0; i < histogramGreen.length; i++) {
				histogramGreen[i] = 0;
			}
			for (int i = 0; i < histogramBlue.length; i++) {
				histogramBlue[i] = 0;
			}

			// comptage des occurences de chaque niveau
			for (int x = 0; x < image.getWidth(); x++) {
				for (int y = 0; y < image.getHeight(); y++) {
					// récupération du niveau de rouge, vert et bleu du pixel de coordonnées x,y
					int r = new Color(image.getRGB(x, y)).getRed();
					int g = new Color(image.getRGB(x, y)).getGreen();
					int b = new Color(image.getRGB(x, y)).getBlue();
					histogramRed[r]++;
					histogramGreen[g]++;
					histogramBlue[b]++;
				}
			}

			// ajout de chaque histogramme dans la liste
			histogram.add(histogramRed);
			histogram.add(histogramGreen);
			histogram.add(histogramBlue);

			// retour de la liste des histogrammes
			return histogram;
		}
	/**
	 * Builds alpha<<24 | r<<16 | g<<8 | b; each part must be 0..255 or it spills over.
	 * (255,10,20,30) gives 0xFF0A141E.
	 */
	private static int colorToRGB(int alpha, int r, int g, int b) {
		int pixel = 0;
		// décallage de la composante alpha : ici, elle reste identique (égale à 255)
		pixel += alpha;
		// décallage de 8 bits plus faible (vers la gauche) de la nouvelle valeur de
		// pixel et ajout de la valeur pour le rouge
		pixel = pixel << 8;
		pixel += r;
		pixel = pixel << 8;
		pixel += g;
		pixel = pixel << 8;
		pixel += b;
		return pixel;
	}
	public static void newsegment(File filename,File targDIR){
		long tic = System.nanoTime();
		// Percent cut from each side per step: on a 200-pixel width, 10 pixels go from each side,
		// leaving 180.
		double stepsize=5;
		try{
			BufferedImage input_image = ImageIO.read(filename);

			
			int HEIGHT=input_image.getHeight(),WIDTH=input_image.getWidth();	//ROI
			int xoffset=0,yoffset=0;									//Crop offset

			//Smoothed blue channel
			int maskarr[][] = getBlueMatrix(input_image,HEIGHT,WIDTH);
			maskarr = smooth_image(maskarr,HEIGHT,WIDTH);
			int cornerMaskArr[][] = getcornerMaskImage(maskarr,HEIGHT,WIDTH,"normal");
			int corrgm[][] = getSpatialColorRelation(cornerMaskArr,HEIGHT,WIDTH);
			
			// Many black pairs trigger equalization of the smoothed blue channel and a rebuilt
			// correlogram.
			if(corrgm[0][0]>500){
				maskarr = computeHistogramEQ(maskarr,HEIGHT,WIDTH);
				cornerMaskArr = getcornerMaskImage(maskarr,HEIGHT,WIDTH,"normal");
				corrgm = getSpatialColorRelation(cornerMaskArr,HEIGHT,WIDTH);
			}
			// 'A' is returned when no direction wins; the crop loop then throws and this image
			// gets no output file.
			char msk = getEyeDirection(corrgm);			//Find eye direction : S, L, R or U
			
			
			int yesMask[][] ;
			int subCorrgm[][];
			boolean reason_x = true,reason_y = true;
			double error_x=99999999,error_y=99999999;	//Initially set to a large value
			double error = 0,error_prev=0;				//Correlogram error
			// Each pass trims stepsize percent of the current ROI from all four sides, so steps
			// shrink as the ROI shrinks. It stops once the distance to the reference is 1000 or
			// less, or no longer falls. The first previous error is 99999999, so the first pass
			// can stop only on the threshold.
			do{//Crop width and height
				int rcrop = (int)(WIDTH * (stepsize/100));
				int bcrop = (int)(HEIGHT * (stepsize/100));
				
				xoffset = xoffset+rcrop;
				yoffset = yoffset+bcrop;
				WIDTH = WIDTH-rcrop-rcrop;
				HEIGHT = HEIGHT-bcrop-bcrop;
			
				
				// The cut is taken from the previous pass's masked array, so rcrop and bcrop are
				// relative to it; xoffset and yoffset accumulate the position in the original
				// image for the final paste.
				maskarr = getSubImage(cornerMaskArr,rcrop,bcrop,WIDTH,HEIGHT);
				cornerMaskArr = getcornerMaskImage(maskarr,HEIGHT,WIDTH,"normal");
				subCorrgm = getSpatialColorRelation(cornerMaskArr,HEIGHT,WIDTH);
			
				if(subCorrgm[0][0]>300){
					cornerMaskArr = computeHistogramEQ(cornerMaskArr,HEIGHT,WIDTH);
					subCorrgm = getSpatialColorRelation(cornerMaskArr,HEIGHT,WIDTH);
				}
				
				
				if(msk=='S') error = computeDistance(subCorrgm,Sarr);
				else if(msk=='L') error = computeDistance(subCorrgm, Larr);
				else if(msk=='R') error = computeDistance(subCorrgm, Rarr);
				else if(msk=='U') error = computeDistance(subCorrgm, Uarr);
				else{ System.out.println("Direction not found");throw new Exception();}
				
				// After the loop error_x holds the last horizontal distance, which the vertical
				// loop uses as its baseline.
				error_prev = error_x;			//Error should be minimized
				error_x = error;
				if(error<=1000) reason_x=false;
				if(error>=error_prev) reason_x=false;
				
			}while(reason_x==true);	
			
			
			//Vertical
			// Trims only top and bottom, by 5% of the original height each pass, keeping every
			// column and xoffset. It stops once the distance is at least 40 below the last
			// horizontal distance, or stops improving against the previous vertical pass.
			do{
				int bcrop = (int)(input_image.getHeight() * (stepsize/100));	//Step based on the full image height
				
				yoffset = yoffset+bcrop;
				HEIGHT = HEIGHT-bcrop-bcrop;
			
				
				maskarr = getSubImage(cornerMaskArr,0,bcrop,WIDTH,HEIGHT);	//We need a full row
				cornerMaskArr = getcornerMaskImage(maskarr,HEIGHT,WIDTH,"normal");
				subCorrgm = getSpatialColorRelation(cornerMaskArr,HEIGHT,WIDTH);
			
				if(subCorrgm[0][0]>300){
					cornerMaskArr = computeHistogramEQ(cornerMaskArr,HEIGHT,WIDTH);
					subCorrgm = getSpatialColorRelation(cornerMaskArr,HEIGHT,WIDTH);
				}
				
				
				if(msk=='S') error = computeDistance(subCorrgm,Sarr);
				else if(msk=='L') error = computeDistance(subCorrgm, Larr);
				else if(msk=='R') error = computeDistance(subCorrgm, Rarr);
				else if(msk=='U') error = computeDistance(subCorrgm, Uarr);
				else{ System.out.println("Direction not found");throw new Exception();}
				
				error_prev = error_y;			//Error should be minimized
				error_y = error;
				if(error<=(error_x-40)) reason_y=false;
				if(error>=error_prev) reason_y=false;
				
			}while(reason_y==true);	
			
			
			yesMask = getcornerMaskImage(cornerMaskArr,HEIGHT,WIDTH,"normal");
			int threshMask[][];
			// The threshold depends on the full-image correlogram: many black pairs (over 300) use
			// 65, others 160.
			if(corrgm[0][0]>300){
				threshMask = thresholdImage(yesMask,HEIGHT,WIDTH,65);
				
			}
			else{
				threshMask = thresholdImage(yesMask,HEIGHT,WIDTH,160);
			}
			// Pixels outside the final ROI stay 0, so they come out black.
			int retArrayMask[][] = new int[input_image.getHeight()][input_image.getWidth()];
			
			//for every pix in ROI put the seg pixels
			for( int y = 0 ; y < HEIGHT ; y++ ){
				for( int x = 0 ; x < WIDTH ; x++){
					retArrayMask[yoffset + y ][xoffset + x]= threshMask[y][x];
				}
			}
			
			// Always written as JPEG, named "R" plus the input name, keeping its original
			// extension.
			ImageIO.write(getRGBFromGray(retArrayMask,input_image.getWidth(),input_image.getHeight()), "jpg", new File(targDIR, "R"+filename.getName()));
		}
		catch(Exception e){
			System.out.println(e.toString());
		}
		// Timing is printed even when segmentation failed.
		long toc = System.nanoTime()-tic;
		
		System.out.println("Time taken in Seconds :"+ ((double)toc/1000000000));
	}
	
	
	/**
	 * Mode filter over an 11x11 window clipped at the borders. hist is shared across pixels and
	 * cleared during the max scan. On ties the lowest value wins, because only a strictly larger
	 * count replaces the maximum.
	 */
	private static int[][] smooth_image( int[][] maskarr,int HEIGHT,int WIDTH){
		//Mode filter
			int window =5;
			long[] hist = new long[256] ; 
			int [][] smoothImgArr = new int[HEIGHT][WIDTH];
			for(int y = 0 ; y < HEIGHT; y++){
				for(int x = 0 ; x < WIDTH; x++){
					for(int i = y-window  ; i<= y+window ; i++){
						for(int j = x-window  ; j<= x+window ; j++){
							if(j<=-1 || j>=WIDTH || i<=-1 || i>=HEIGHT) continue;
							++hist[maskarr[i][j]];		//Row column notation
						}
					}
					long max=0;
					int ind=-1;
					for(int h=0;h<256;++h){
						if(hist[h]>max){
							max = hist[h];
							ind = h;
						}
						hist[h]=0;
					}
					smoothImgArr[y][x]=ind;		//Pixel receives most-frequently occuring pixel color within a neighbourhood
				}
				
			}
			return smoothImgArr;
		
	}
	
	//Get blue channel matrix
		public static int[][] getBlueMatrix(BufferedImage originalImage,int HEIGHT,int WIDTH){
			int [][] blueArr = new int[HEIGHT][WIDTH];
			int x=0,y=0;
			for(y = 0; y < HEIGHT; y++){
				for(x = 0; x < WIDTH; x++){
					int val = (originalImage.getRGB(x, y) ) & 0xFF;
					// Keeps real blue values below the 255 used for masked corners, which the
					// correlogram skips and thresholdImage turns black.
					if(val>=255) val=250; 	//Clamp 255 to 250
					blueArr[y][x]= val;
				}
			}
			return blueArr;
		}
		
		/**
		 * xoffset+curr_w and yoffset+curr_h must stay within originalArr.
		 */
		public static int[][]  getSubImage(int originalArr[][],int xoffset,int yoffset,int curr_w, int curr_h){
			int [][] outArr = new int[curr_h][curr_w];
			int x1=0 , y1=0;
			for(int y = yoffset; y < yoffset+curr_h ; y++ , y1++){
				x1=0;
				for(int x = xoffset; x < xoffset+curr_w; x++ , x1++){
					outArr[y1][x1] = originalArr[y][x];
				}
			}
			return outArr;
		}

		/**
		 * Works in place; row 0 and column 0 are neither counted nor remapped.
		 */
		public static int[][] computeHistogramEQ(int maskarr[][],int HEIGHT,int WIDTH ){
			int img_w=WIDTH, img_h=HEIGHT; 
			int noPixels = img_h*img_w;
			int[] hist = new int[256];
			int index=0;
			for(int x=1;x< img_w;++x){
				for(int y=1;y<img_h;++y){
					index = maskarr[y][x];
					++hist[index];	//compute histogram
				}
			}
			int sum=0;
			float eqv;
			float[] finalval = new float[noPixels];
			for(int i=0;i<255;++i){
				sum = sum+hist[i];
				// Integer division: 100x100 pixels with sum 5000 gives 127.
				eqv = (255*sum)/noPixels;
				finalval[i] = eqv;
			}
			
			for(int x=1;x<img_w;++x){
				for(int y=1;y<img_h;++y){
					int pix = maskarr[y][x];
					pix = (int)finalval[pix];
					maskarr[y][x] = pix;
				}
			}

			return maskarr;
		}
		
		/**
		 * Same pairing as getSpatialRGBColorRelation, on a [row][column] matrix; values must lie
		 * in 0..255.
		 */
		public static int[][] getSpatialColorRelation(int[][] BlueMatrix,int HEIGHT,int WIDTH){
			// Initialize 
			int corrgm[][] = new int[256][256];					//corrgm[a][b] : a is the larger value of the pair
			for(int i=0; i< 256;++i)
				for(int j=0;j<256;++j)
					corrgm[i][j]=0;
			int x=0,y=0;
			for(y = 0; y < HEIGHT; y=y+2){
				for(x = 0; x < WIDTH; x=x+2){
					for(int i = y-1 ; i<= y+1 ; i++){
						for(int j = x-1 ; j<= x+1 ; j++){
							if(i<=-1 || i>=HEIGHT || j<=-1 || j>=WIDTH) continue;
							int val1 = BlueMatrix[y][x];
							int val2 = BlueMatrix[i][j];
							if((val1+val2)>509) continue;
							if(val1 > val2) corrgm[val1][val2]= corrgm[val1][val2]+1;
							else corrgm[val2][val1]= corrgm[val2][val1]+1;
						}
					}
				}
			}
			
			return corrgm;
		}
		
		/**
		 * Sums |a-b|/(1+a+b) over cells where both tables hold at least 10; the 1 keeps the
		 * divisor positive. For a=30 and b=10 the term is 20/41, about 0.49.
		 */
		private static double computeDistance(int[][] corrgm_i, int[][] corrgm_j){
			//Chi-Square Distance
			double distance=0;
			
			for(int r=0; r< 256; r++){
				for(int c=0;c< 256; c++){
					if(corrgm_i[r][c]<10||corrgm_j[r][c]<10)continue;	//Skip sparse entries
					distance+= Math.abs(corrgm_i[r][c]-corrgm_j[r][c])/
							(1+ (double)corrgm_i[r][c] +corrgm_j[r][c]);
				}
			}
			
			return distance;
		}
		
		private static BufferedImage resizeImage(BufferedImage originalImage, int type,int img_width,int img_height) {
			BufferedImage resizedImage = new BufferedImage(img_width, img_height, type);
			Graphics2D g = resizedImage.createGraphics();
			g.drawImage(originalImage, 0, 0, img_width, img_height, null);
			g.dispose();
			return resizedImage;
		}
		/**
		 * Reads cornermask.png from the working directory on every call and stretches it to WIDTH
		 * x HEIGHT; red below 100 marks a corner pixel. On any error an all-zero mask of the
		 * requested size is returned.
		 */
		private static int[][] getcornerMaskImage(int MaskArr[][],int HEIGHT,int WIDTH,String taskType) {
			int newMask[][] = new int[HEIGHT][WIDTH];
			try{
				//GET MASK IMAGE
				BufferedImage cornerMask = ImageIO.read(new File("cornermask.png"));
				cornerMask = resizeImage(cornerMask,BufferedImage.TYPE_INT_RGB,WIDTH,HEIGHT);	//First Resize
				//GET ESSENTIAL MASK
				int newMask2d[][] = new int[HEIGHT][WIDTH];
				for(int y_1=0;y_1<HEIGHT;++y_1){
					for(int x_1=0;x_1<WIDTH;++x_1){
						if(((cornerMask.getRGB(x_1,y_1)>> 16) & 0xFF)<100){
							newMask2d[y_1][x_1]=0 ;
						}
						else{
							newMask2d[y_1][x_1]=255;
						}
					}
				}
				//Apply Mask
				for(int y=0;y< HEIGHT;++y){
					for(int x=0; x< WIDTH;++x){
						int pix = MaskArr[y][x];
						if(taskType=="normal"){
							if(newMask2d[y][x]==0) newMask[y][x]=255;		//Masked corners become WHITE
							else newMask[y][x] = pix;
						}
						else if (taskType=="invert"){
							if(newMask2d[y][x]==0) newMask[y][x]=0;			//Masked corners become BLACK
							else newMask[y][x] = pix;		
						}
					}
				}
				
			} catch(Exception e){
				System.out.println("Error in cornermask"+e.toString());
			}
			return newMask;
		}
		
		public static BufferedImage getRGBFromGray(int[][]imgArr,int WIDTH,int HEIGHT){
			BufferedImage myOut = new BufferedImage(WIDTH,HEIGHT,BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < WIDTH; x++) {
				for (int y = 0; y < HEIGHT; y++) {
					// Copies the gray value into R, G and B; 255 gives 0xFFFFFF.
					myOut.setRGB(x,y, 0x010000 * imgArr[y][x] + 0x000100 * imgArr[y][x] + 0x000001 * imgArr[y][x]);
				}
			}
			return myOut;
		}
		
		/**
		 * Changes mskarr in place. Values at or above threshold become 255, except 255 itself
		 * (masked corners), which ends up 0.
		 */
		public static int[][] thresholdImage(int[][] mskarr,int HEIGHT,int WIDTH,int threshold) throws Exception{	//GrayToBinary
			for(int y=0; y< HEIGHT;++y){
				for(int x=0;x<WIDTH;++x){			
					int val  = mskarr[y][x];
					if (val< threshold) mskarr[y][x] = 0;										//near Black
					else mskarr[y][x] = 255;	//near White
					if(val>=255) mskarr[y][x]=0;	//Saturated pixels count as black
				}
			}
			return mskarr;
		}
		
		/**
		 * Compares the full correlogram with each reference; the nearest wins. If all four
		 * distances are equal, every test fails and 'A' is returned.
		 */
		private static char getEyeDirection(int[][] corrgm) {
			char val='A';		//Default 
			double distS = computeDistance(corrgm,Sarr);
			double distL = computeDistance(corrgm,Larr);
			double distR = computeDistance(corrgm,Rarr);
			double distU = computeDistance(corrgm,Uarr);
			if(distS<= distL && distS < distR && distS< distU){
				val = 'S';
			}
			else if(distL<= distS && distL < distR && distL< distU){
				val = 'L';
			}
			else if(distR<= distL && distR < distS && distR< distU){
				val = 'R';
			}
			else if(distU<= distL && distU < distR && distU< distS){
				val = 'U';
			}
			return val;
		}
}
