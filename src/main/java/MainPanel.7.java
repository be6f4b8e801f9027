import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Polygon;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import javax.swing.JPanel;

public class MainPanel extends JPanel implements Runnable, 
		                      MouseMotionListener, MouseListener, KeyListener, 
		                      ItemListener, ActionListener, AdjustmentListener, 
		                      ComponentListener{
    
	/** Buttons */
	private Checkbox chkMissile;
	private Button btnLev[] = new Button[7]; 

	/** one dimention array of Image element */
	private int pixAll[];
	
	/** The polygon for the clipping */
	private Polygon polyScrn;

	/** The status of the game */
	private int gameStatus;

	/** Flag to indicate to player cleared the stage by destroy the craft */
	private boolean  isStageCleared;

	/** Tomahawk missile */
	private Tomahawk tom =new Tomahawk();

	/** Size of craft, width and height */
	private int[] craftW = new int[7];
	private int[] craftH = new int[7];

	/** The craft type No used for the job */
	private int craftNo;
	private int iniCraftNo;

	/** The direction No of craft */
	private int craftDirNo;
	
	/** Craft Center X,Y, Left, Right, Top, Bottom point */
	private int craftCX, craftCY, craftLeft, craftRight;
	/** Craft Velocity X */
	private int craftVX;
	private final int CraftVX0[] = {6, 8, 12, 18, 24, 32, 48};

	private int craftTop,  craftBottom;
	/** Craft Velocity Y */
	private int craftVY;

	/** Craft Center, Left, Right, Top, Bottom point of last */
	private int preCraftTop, preCraftBottom, preCraftLeft, preCraftRight;
	private int preCraftCX[] = new int[10];
	private int preCraftCY[] = new int[10];

	private int craftDamage;
	private boolean isCraftDrop, isCraftStop, isCraftDropStart, 
		isCraftAlive, isCraftVisible;
	private double craftBlur;
	/**
	 * Per level, the craft's bottom as a fraction of its height below its top.
	 */
	private final double CBRatio[]  = {0.88, 0.65, 0.80, 0.84, 0.84,  0.96, 0.98};

	/** Cannon height */
	private int cannonH;
	/** Number of alive bullets */
    private int aliveBulls;

	/** Number of alive bombs and the flag it drop */
	private int aliveBombs;
	private boolean[] isBombAlive = new boolean[9];    // The max number of alive bombs of each craft is 9
	private boolean  isBombDrop;

	/** Tomahawk status */
	private boolean isTomAlive, isTomTurn, isTomChase;
	/** The velocity of Tomahawk for each craft level */
	private final int[] tomVel = {2*12,  2*12,   2*13,   2*14,   2*16,   2*18,   2*20};
	
	/** Distance of Tomahawk to the base point (X) when it should turn */
	private int tomRangeX;
	/** Height of Tomahawk to the base point (Y) when it should turn */
	private int tomRangeY;
	
	/** Flag to indicate the Tomahawk exploded at the cannon */
	private boolean isTomCannonExpl;
	/** Flag to indicate the Tomahawk exploded at the ground */
	private boolean isTomGrndExpl;
	/** Flag to indicate to craft exploded at the ground */
	private boolean isCraftGrndExpl;

	/** Flag to indicate craft exploded at the cannon */
	private boolean isCraftCannonExpl;
	
	/** Explosion Point information */
	/** Number of Bullet explosion at the cannon */
	private int bullCannonExpls;  
	/** Number of Bullet explosion at the ground */
	private int bullGrndExpls;

	/** Number of Bullet explosion at the craft */
	private int bullCraftExpls;    
	/** Number of Bullet explosion at the bomb */
	private int bullBombExpls;

	/** Flag to indicate a bullet exploded with the Tomahawk */
	private boolean isBullTomExpl;	

	/** Number of Bomb explosion at the cannon, ground */
	private int bombCannonExpls, bombGrndExpls;
	
	/** Variables for explosion of Cannon imaging */
	/** Flag to indicate the Cannon explosion state */
	private boolean isCannonExpl;
	private int cannonSmokes;         // counter of smoke from explosion
	
	/** Waiting of one loop for Multithread */
	private int m_wait = 40;
	/** Off Screen image area */
	private Image m_off;
	// Last time  
	private long         m_lastTime;

	/** Cloud position and status: Group, Each Group Particle No */
	private int[][] cloudCol,cloudSX,cloudSY,cloudSR;
	
	/** Y coordinate of uppermost ground line */
	private int  grndDY;
	private int lowerLine, upperLine;
	private int stageW,  stageH;
	private boolean isSizeChange;
	private Image iDate;
	private Image iPrgTime, iPrgCDamage;
	
	/**
	 * Until this is set, paintComponent shows only a loading message.
	 */
	private boolean isLoaded =false;

	public static int userPanelWIDTH;
	public static int userPanelHEIGHT;

     /** 
      * Reset the craft, ammunition and explosion state
      */
    private void setStatus(boolean onTone) {
	    // Clouds are rebuilt only when onTone is false.
	    if (!onTone) setCloud(onTone);

	    craftDamage = 0;
	    isCraftDropStart = false;
	    isCraftDrop      = false;
	    isCraftVisible   = true;
	    if (intRand(2)==0) {
	    	craftDirNo = 1;
	        // Direction 1 starts at -stageW/2 minus one craft width, and direction 0 at the
	        // mirrored value. With stageW 600 and width 80 that is -380 or 380.
	        craftCX  = -stageW/2 - craftW[craftNo]; 
	    } else {
	    	craftDirNo = 0;
	        craftCX  =  stageW/2 + craftW[craftNo]; 
	    }
	    // Only the first three history slots are seeded with the start position.
	    preCraftCX[2]
	    	= preCraftCX[1]
	    	= preCraftCX[0]
	    	= craftCX;
	    craftLeft = craftCX - craftW[craftNo]/2;
	    craftRight = craftCX + craftW[craftNo]/2;
	    // Here the top is the larger value. The centre is half a height below it, and the bottom
	    // is top minus height times CBRatio. For height 40, ratio 0.88 and a top of 100, the
	    // bottom truncates to 64.
	    craftTop = intRand(upperLine-lowerLine-craftH[craftNo]) 
	               + (lowerLine + upperLine)/3;
	    // Clamped so the random start never exceeds upperLine.
	    if (craftTop> upperLine) craftTop = upperLine;
	    craftCY = craftTop -craftH[craftNo]/2; 
	    craftBottom = (int)(craftTop-craftH[craftNo]*CBRatio[craftNo]);
	    preCraftLeft = craftLeft;
	    preCraftRight = craftRight;
	    preCraftTop = craftTop;
	    preCraftBottom = craftBottom;
	    preCraftCY[2]
	    	= preCraftCY[1]
	    	= preCraftCY[0]
	    	= craftCY;
	    // craftNo indexes every 7-entry table (CraftVX0, CBRatio, tomVel, craftW, craftH, btnLev),
	    // so it must be 0 to 6.
	    craftVX = CraftVX0[craftNo];
	    craftVY = 0;
	    isCraftAlive = true;
	    isCraftStop  = false;

	    craftBlur = 1.0;
	    
	    aliveBulls = 0;
	    isBombDrop = false; 
	    aliveBombs = 0;
	    // 9 matches the length of isBombAlive.
	    for (int n = 0;  n < 9;  n++) isBombAlive[n] = false;

	    isTomChase = false;
	    isTomTurn  = false; 
	    isTomAlive = false; 
	    tom.CZ = 0.0;
	    tom.alpha = 0.0;
	    tom.ganma = 0.0;

        final int da = 36;
	    tomRangeX = 0;
	    tomRangeY = 0;
	    // Sums 36 steps of a half turn at tomVel[craftNo] per step. This gives how far the
	    // Tomahawk moves sideways and upward while it turns. Because the fields are int, each +=
	    // truncates toward zero at every step, so fractions are lost step by step, not once at the
	    // end.
	    for (int a=0; a < da; a++) {
	        tomRangeX += tomVel[craftNo] * Math.cos((double)Math.PI*a/da);
	        tomRangeY += tomVel[craftNo] * Math.sin((double)Math.PI*a/da);
	    } 
		// The sine sum over 36 steps is about 22.9, so at speed 24 the rise is roughly 530 to 550
		// pixels. The cosine terms cancel in pairs, so tomRangeX stays small. tomRangeY becomes
		// that rise measured down from stageH, less a 30-pixel margin and the cannon height.
		tomRangeY = stageH - tomRangeY - 30 - cannonH;
	    isCannonExpl = false;
	    bullCannonExpls = 0;   
	    bullGrndExpls = 0;
	    bullCraftExpls = 0;    
	    bullBombExpls = 0;
	    bombCannonExpls = bombGrndExpls = 0;
	    isBullTomExpl = false;
	    isCraftCannonExpl = false;
	    isTomCannonExpl = false;
	    cannonSmokes = 0;

	    isTomGrndExpl = false;
	    isCraftGrndExpl = false;
	    cannonSmokes = 0;
	    isStageCleared = false;

	    // In states 1 and 2 the level buttons and the missile box are locked. Otherwise every
	    // level except iniCraftNo can be chosen.
	    if (gameStatus == 2 || gameStatus == 1) {
	    	for (int n = 0;  n< 7; n++) btnLev[n].setEnabled(false);
			chkMissile.setEnabled(false);
		} else {		 
	    	for (int n = 0;  n< 7; n++) {
	    		if (n == iniCraftNo) btnLev[n].setEnabled(false);
	    		else btnLev[n].setEnabled(true);
	    	}
			chkMissile.setEnabled(true);
	    }
        // The current level's button is yellow and all others are green.
        for (int n=0;  n<7;  n++) {
	        if (n==craftNo) btnLev[n].setBackground(Color.YELLOW);
	        else btnLev[n].setBackground(Color.GREEN);
        }
	}

	/**
	 * Make current best timing of thread sleep by Multithread
	 */
	private final synchronized void sleepThread() {
		Thread.yield();
		long curr = System.currentTimeMillis();
		// Waits for what is left of m_wait since the last frame ended. With m_wait 40 and 15 ms
		// elapsed it sleeps 25 ms, which holds the loop to about 25 frames a second.
		int waitTime = (int)( m_wait - (curr- m_lastTime));

		if (waitTime > 0) {
			try {
				Thread.sleep(waitTime);
			} catch (InterruptedException e) {
			}
		} else {
			try {
				// A late frame still sleeps 1 ms. Interrupts are ignored in both branches.
				Thread.sleep(1L);
			} catch (InterruptedException e) {
			}
		}
		// Taken after the sleep, so the next frame's budget counts from here.
		m_lastTime = System.currentTimeMillis();
	}

	/**
	 * Animation thread
	 */
	private Thread thread;

	/**
	 * Stop the thread and the MIDI playback
	 */
	public void stop() {
		thread = null;
		MidiEngine.stop();
	}

	/**
	 * Refrain from clearing the screen.
	 */
	@Override
	public void update(Graphics g) {
		paint(g);
	}

	/**
	 * Draw Image
	 */
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (isLoaded) {
			// The stage image is drawn at x = 120, right of the info images. While the size
			// changes, only an outline and the new width are shown.
			if (!isSizeChange) {
				// Draw the off screen image.
				g.drawImage(m_off, 120,0, this);
				g.drawImage(iDate, 30, 4, this);
	            // Draw Progres Craft Damage
				g.drawImage(iPrgCDamage, 10, 88, this);
				// Draw Progres Time
				g.drawImage(iPrgTime, 10, 172, this);
			} else {
				g.clearRect(118,0, stageW+4,stageH);
				g.drawRect(120,0, stageW-1,stageH-1);
				g.drawString(Integer.toString(stageW), 
				120+stageW/2, stageH/2);
			}
		} else {
			g.clearRect(0, 0, userPanelWIDTH, userPanelHEIGHT);
			g.setColor(Color.white);
            g.drawString("Loading image...", userPanelWIDTH/2, userPanelHEIGHT/2);
		}
	}

    /**
     * Reference images, convert them into pixel data.  
     *
     * @param image the image
     * @return int[]
     */
     private int[] getPixels(Image image) {
        // Waits for loading so the width and height are known before the array is sized. An
        // interrupt or an aborted grab returns null.
        MediaTracker tracker = new MediaTracker(this);
        tracker.addImage(image, 0);
        try {
            tracker.waitForAll();
            tracker.removeImage(image);
        } catch (InterruptedException ex) {
            return(null);
        }
        int width  = image.getWidth(this);
        int height = image.getHeight(this);
        int[] pixels = new int[width * height];
        PixelGrabber grabber = new PixelGrabber(image, 0, 0, width, height,
                                                pixels, 0, width);
        try {
            grabber.grabPixels();
        } catch(InterruptedException ex){
            return(null);
        }
        if ((grabber.getStatus() & ImageObserver.ABORT) != 0) {
            return(null);
        } else {
            return(pixels);
        }
     }

     /** 
      * reference images, convert them into pixel data.
      * @param image the image, wd width, ht height
      * @return int[]
      */
     private int[] getPixels(Image image, int wd, int ht) {
        MediaTracker tracker = new MediaTracker(this);
        tracker.addImage(image, 0);
        try {
            tracker.waitForAll();
            tracker.removeImage(image);
        } catch (InterruptedException ex) {
            return(null);
        }
        // Grabs a wd × ht block from the top-left corner, whatever the image's own size.
        int width  = wd;
        int height = ht;
        int[] pixels = new int[width * height];
        PixelGrabber grabber = new PixelGrabber(image, 0, 0, width, height,
                                                pixels, 0, width);
        try {
            grabber.grabPixels();
        } catch(InterruptedException ex){
            return(null);
        }
        if ((grabber.getStatus() & ImageObserver.ABORT) != 0) {
            return(null);
        } else {
            return(pixels);
        }
     }

    /**
     * drow a info Array to pixAll
     * @param int[], x, y, Image W, H
     * @return none
     */
    private void drawInfo(int[] pic, int x, int y, int w,  int h) {
        for (int j=0; j<h; j++) {
            // Rows only grow from here, so once one is below the stage the rest are too.
            if ((y-h/2+j) >= stageH) break;
            if ((y-h/2+j) >= 0) {
                // pixAll is row-major with stageW ints per row, so pixel (x, y) is at y*stageW +
                // x. The picture is centred on (x, y).
                int cy=(y-h/2+j)*stageW, jw=j*w;
                for (int i=0; i<w; i++) {
                    if ((x-w/2+i) >= stageW) break;
                    if ((x-w/2+i) >= 0) {
                        // A value of 0 is treated as transparent and is not written.
                        if (pic[jw+i] != 0x000000) {
                            int cx=cy+x-w/2+i;
                            if (cx < pixAll.length) pixAll[cx] = pic[jw+i];
                        }
                    }
                }
            }
        }
    }

    /**
             * drow a image to pixAll (array list)
             * @param pxl, pyl, color
             */
        private void drawObj(int[] pxl, int[] pyl, int[] col, int x, int y) {
            // pxl, pyl and col are parallel arrays, one entry per point offset from (x, y). A
            // length mismatch between pxl and col draws nothing.
            if (pxl.length != col.length) return;
            int cx, cy;
            for (int n=0;  n<col.length;  n++) {
                if ((cx=x+pxl[n])  < 0 || cx>=stageW) continue;
                // Only rows 0 to grndDY are drawn, so nothing is painted below the ground line.
                if ((cy=y+pyl[n])  >= 0 && cy<=grndDY) { 
                    if ((cx=cy*stageW+cx)>=0 && cx <pixAll.length) {
                        pixAll[cx] = col[n];
                    }
                }
            }
        }

        /**
         * Draw a image while vanishing
         */
        private void drawVanish(int[] pxl, int[] pyl, int[] col,
                                int x, int y, double ratio) {
            if (pxl.length != col.length) return;
            double vd = 1.0f - ratio;
            int cx, cy;
            for (int n=0;  n<col.length;  n++) {
                if ((cx=x+pxl[n])  < 0 || cx>=stageW) continue;
                if ((cy=y+pyl[n])  >= 0 && cy<=grndDY) { 
                    if ((cx=cy*stageW+cx)>=0 && cx <pixAll.length) {
                    	int C1, C0, er, eg, eb;
                        C1 = (col[n] >>16)&0xff;
                        C0 = (pixAll[cx] >>16)&0xff;
                        // Linear mix: ratio 1 gives the object's colour and 0 leaves the
                        // background. For ratio 0.25, object 200 over background 40 gives 50 + 30
                        // = 80.
                        er = (int)( C1*ratio + C0*vd);
                        if (er > 255) er = 255;
                        C1 = (col[n] >>8)&0xff;
                        C0 = (pixAll[cx] >>8)&0xff;
                        eg = (int)(C1*ratio + C0*vd);
                        if (eg > 255) eg = 255;
                        C1 =  col[n]&0xff;
                        C0 = (pixAll[cx])&0xff;
                        eb = (int)(C1*ratio + C0*vd);
                        if (eb > 255) eb = 255;
                        pixAll[cx] = er<<16 | eg<<8 | eb;
                    }
                }
            }
        }

        /**
         * Draw a line
         */
        private void drawLine(int x1, int y1, int x2, int y2, int col, 
                                                      double ratio) {
            // The locals keep one stage size for the whole line, even if the fields change during
            // the draw.
            int stageW, stageH;
            stageW = this.stageW;
            stageH = this.stageH;
            double a, LL, RR, TT, BB;
            if (x1 < x2) {LL = x1; RR = x2;} else {LL = x2; RR = x1;}
            if (y1 < y2) {TT = y1; BB = y2;} else {TT = y2; BB = y1;}
            int sx = 0, sy = 0;
            // Step along the axis with the larger extent
            if (RR-LL > BB-TT) {
                // This branch steps one pixel per column, so flat lines have no gaps. x1 never
                // equals x2 here, because the x extent is strictly the larger one.
                a = (double) (y1-y2) / (x1- x2);
                if (LL < 0) sx = (int) -LL;
                int cy = (int) (a*(sx+LL-x2) + y2);
                // Skip the part of the line above or below the stage
                if (a>0  && cy<0 ) {
                    // Jumps straight to the column where the line crosses row 0, or row stageH
                    // below, instead of walking the off-stage columns one by one.
                    sx = (int) (x2 - LL - y2/a);
                } else if (a<0 && cy>stageH) {
                    sx = (int) (x2 - LL + (stageH-y2)/a);
                }
                for (int n=sx; n<=RR-LL; n++) {
                    int cx = (int) (LL+n); 
                    if (cx <0) continue;  
                    if (cx>stageW) return;
                    cy = (int) (a*(cx-x2) + y2);
                    // With a positive slope, rows grow with columns. Above the top means the line
                    // has not yet entered the stage, and below the bottom means it has already
                    // left, so the loop ends. A negative slope swaps the two.
                    if (a>0) {
                        if      (cy <   0) continue;
                        else if (cy > stageH) return;
                    } else if (a<0) {
                        if      (cy < 0) return;
                        else if (cy > stageH) continue;
                    }
                    int p = cy*stageW+cx;
                    // Brightness follows the cube of the row: the full ratio at row stageH,
                    // ratio/8 at mid-height and zero at row 0. The colour is added to the pixel,
                    // not mixed, and each channel is capped at 255.
                    double df = ratio*cy*cy*cy/(stageH*stageH*stageH);
                    if (p>=0 && p < pixAll.length) {
                        int er, eg, eb;
                        er = (int) (((col >>16)&0xff)*df) + ((pixAll[p] >>16)&0xff);
                        if (er>255) er=255; 
                        eg = (int) (((col >>8)&0xff)*df) + ((pixAll[p] >>8)&0xff);
                        if (eg>255) eg=255; 
                        eb = (int) ((col&0xff)*df) + (pixAll[p]&0xff);
                        if (eb>255) eb=255; 
                        pixAll[p] = er<<16 | eg<<8 | eb;
                    }
                }
            }else{
                // Inverse slope, x per row. This branch steps one pixel per row.
                a = (double) (x1-x2) / (y1-y2);
                if (TT < 0) sy = (int) -TT;
                int cx = (int) (a*(sy+TT-y2) + x2);
                // Skip the part of the line left or right of the stage
                if (a>0  && cx<0 ) {
                    sy = (int) (y2 - TT - x2/a);
                } else if (a<0 && cx>stageW) {
                    sy = (int) (y2 - TT + (stageW-x2)/a);
                }
                for (int n=sy; n<=BB-TT; n++) {
                    int cy = (int) (TT+n); 
                    if (cy <0) continue;  
                    if (cy>stageH) return;
                    cx = (int) (a*(cy-y2) + x2);
                    if (a>0) {
                        if      (cx <   0) continue;
                        else if (cx > stageW) return;
                    } else if (a<0) {
                        if      (cx < 0) return;
                        else if (cx > stageW) continue;
                    }
                    int p = cy*stageW+cx;
                    double df = ratio*cy*cy*cy/(stageH*stageH*stageH);
                    if (p>=0 && p < pixAll.length) {
                        int er, eg, eb;
                        er = (int) (((col >>16)&0xff)*df) + ((pixAll[p] >>16)&0xff);
                        if (er>255) er=255; 
                        eg = (int) (((col >>8)&0xff)*df) + ((pixAll[p] >>8)&0xff);
                        if (eg>255) eg=255; 
                        eb = (int) ((col&0xff)*df) + (pixAll[p]&0xff);
                        if (eb>255) eb=255; 
                        pixAll[p] = er<<16 | eg<<8 | eb;
                    }
                }
            }
        }

       /**
        * Blend one cloud particle into the pixel memory image
        */
    private void paintCloud(int grp, int pNo, double rat) {
        // Null or out-of-range cloud data is printed and the particle is skipped; the exception
        // does not leave this method.
        try{
            double[] ra;
            double[] rb;
            int  R, cx, cy, x, y;
            int  Rr, Gg, Bb;
            R  = cloudSR[grp][pNo];
            cx = cloudSX[grp][pNo];
            cy = cloudSY[grp][pNo];
            Rr = (cloudCol[grp][pNo]>>16)&0xff;
            Gg = (cloudCol[grp][pNo]>>8)&0xff;
            Bb =  cloudCol[grp][pNo] & 0xff;

            ra = new double[R];
            rb = new double[R];
            // Capping rat at 1 keeps rb from going negative.
            if (rat > 1.0) rat =1.0; 
            // Weights fall linearly from rat at the centre toward rat/R at the edge. For R = 4 and
            // rat = 1 they are 1.0, 0.75, 0.5 and 0.25. rb is the share of the existing pixel that
            // is kept.
            for (int n = 0;  n < R;  n++) {
                ra[n] = (double)(R-n)/R *rat;
                rb[n] = 1.0f-ra[n];
            }

            // Center point
            x = cy*stageW+cx;
            int er, eg, eb;
            // The centre pixel is not clipped by polyScrn. An index outside pixAll, or an R of 0
            // that leaves ra empty, throws and is caught below, which drops this particle.
            er = (int)( Rr*ra[0] + ((pixAll[x] >>16)&0xff)*rb[0]);
            eg = (int)(Gg*ra[0] + ((pixAll[x] >>8)&0xff)*rb[0]);
            eb = (int)( Bb*ra[0] + (pixAll[x] & 0xff)*rb[0]);
            pixAll[x] = (er>255 ? 255 : er)<<16 | (eg>255 ? 255 : eg)<<8 | (eb>255 ? 255 : eb);
            // Square rings around the center, one side per block below
            for (int r=1;  r<R;  r++) {
                // Each side of the square ring at distance r covers 2r cells. The four blocks
                // start at different corners, so together they cover all 8r ring cells.
                for (int n=0;  n<2*r;  n++) {
                    int rx = (int) distancePP( -r+1+n, -r, 0);
                    // Points whose distance reaches R, less a random margin, are skipped, which
                    // gives the cloud a ragged round edge.
                    if (rx >= R-intRand(R)/4) continue;  // Round cloud
                    double GGn = Gg*ra[rx], BBn = Bb*ra[rx];
                    double RRn = Rr*ra[rx];
                    x = cx-r+1+n;
                    y = cy-r;
                    // Ring pixels are clipped to the screen polygon before they become an array
                    // index.
                    if (polyScrn.contains(x, y)) {
                        x =  y*stageW+x;
                        er = (int)(RRn +((pixAll[x] >>16)&0xff)*rb[rx]);
                        eg = (int)(GGn +((pixAll[x] >>8)&0xff)*rb[rx]);
                        eb = (int)(BBn + (pixAll[x]&0xff)*rb[rx]);
                        pixAll[x] = (er>255 ? 255 : er)<<16 | (eg>255 ? 255 : eg)<<8 | (eb>255 ? 255 : eb);
                    }
                    x = cx+r-1-n;
                    y = cy+r;
                    if (polyScrn.contains(x, y)) {
                        x =  y*stageW+x;
                        er = (int)(RRn +((pixAll[x] >>16)&0xff)*rb[rx]);
                        eg = (int)(GGn +((pixAll[x] >>8)&0xff)*rb[rx]);
                        eb = (int)(BBn + (pixAll[x]&0xff)*rb[rx]);
                        pixAll[x] = (er>255 ? 255 : er)<<16 | (eg>255 ? 255 : eg)<<8 | (eb>255 ? 255 : eb);
                    }
                    x = cx-r;
                    y = cy+r-1-n;
                    if (polyScrn.contains(x, y)) {
                        x =  y*stageW+x;
                        er = (int)(RRn +((pixAll[x] >>16)&0xff)*rb[rx]);
                        eg = (int)(GGn +((pixAll[x] >>8)&0xff)*rb[rx]);
                        eb = (int)(BBn + (pixAll[x]&0xff)*rb[rx]);
                        pixAll[x] = (er>255 ? 255 : er)<<16 | (eg>255 ? 255 : eg)<<8 | (eb>255 ? 255 : eb);
                    }
                    x = cx+r;
                    y = cy-r+1+n;
                    if (polyScrn.contains(x, y)) {
                        x =  y*stageW+x;
                        er = (int)(RRn +((pixAll[x] >>16)&0xff)*rb[rx]);
                        eg = (int)(GGn +((pixAll[x] >>8)&0xff)*rb[rx]);
                        eb = (int)(BBn + (pixAll[x]&0xff)*rb[rx]);
                        pixAll[x] = (er>255 ? 255 : er)<<16 | (eg>255 ? 255 : eg)<<8 | (eb>255 ? 255 : eb);
                    }
                }
            }
        }catch(NullPointerException ex){ex.printStackTrace();
        }catch(ArrayIndexOutOfBoundsException ex){ex.printStackTrace();
        }
    }
    
}
