import java.awt.Label;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Comparator;
import java.util.Random;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MainPanel extends JPanel implements Runnable, MouseMotionListener, MouseListener, KeyListener, ItemListener, ActionListener, AdjustmentListener, ComponentListener {

    private int c_PrevStartLevel;
    private int c_PrevEndLevel;
    private int c_PrevMissile;
    /**
     * An empty day string means no previous record until one is loaded.
     */
    private String c_PrevDay = "";
    private String c_PrevTime = "";

    private static final Random rand = new Random();

    // Draws 36 rays of random length around the explosion point, blending the colour into the background.
    private void paintExpl(int expX, int expY, int expSize, int cr, int cg, int cb) {
        // Besides skipping empty explosions, this guard matters because intRand(0) would divide by
        // zero.
        if(expSize == 0) return;
        int prevInOut;
        double sradius;
        // Two clipping modes: a centre on the stage stops each ray at its first off-stage pixel,
        // while a centre off the stage lets rays run only while they stay no farther from the
        // stage centre than the explosion is.
        if(expX >= 0 && expX < stageW && expY >= 0 && expY < stageH) {
            prevInOut = 1;
            sradius = 0.0d;
        } else {
            prevInOut = 0;
            sradius =
            distancePP(expX - stageW/2, 0, expY - stageH/2);
        }
        try {
            for(int pdd = 0; pdd < 36; pdd++) {
                // 36 rays at PI/18 steps, one every 10 degrees.
                double cost = Math.cos(Math.PI/18.0d*pdd);
                double sint = Math.sin(Math.PI/18.0d*pdd);
                double ttLen = intRand(expSize) + 1;

                for(int ddt = 0; ddt < ttLen; ddt++) {
                    int px = expX + (int)(ddt*cost);
                    int py = expY + (int)(ddt*sint);
                    if(prevInOut != 0) {
                        if(px < 0 || px >= stageW || py < 0 || py >= stageH)break;
                    } else {
                        if(distancePP(px - stageW/2, 0, py - stageH/2) > sradius)break;
                        // Off-stage pixels on a ray from an outside centre are skipped, not ended,
                        // so the ray can still reach the stage.
                        if(px < 0 || px >= stageW || py < 0 || py >= stageH)continue;
                    }

                    int p_Point = py*stageW + px;
                    // The explosion colour fades along the ray; with ttLen 4, ddt 0 gives fraction
                    // 1.0 (pure cr,cg,cb) and ddt 3 gives 0.25.
                    double fraction = (ttLen - ddt)/ttLen;
                    double d_Ratio  = 1.0d - fraction;
                    int r_Expl = (int)(cr*fraction + (pixAll[p_Point]>>16&0xff)*d_Ratio);
                    int g_Expl = (int)(cg*fraction + (pixAll[p_Point]>>8&0xff)*d_Ratio);
                    int b_Expl = (int)(cb*fraction + (pixAll[p_Point]&0xff)*d_Ratio);
                    // Channels are clamped at 255 before packing into 0xRRGGBB.
                    pixAll[p_Point] = (r_Expl>255? 255:r_Expl)<<16|
                                               (g_Expl>255? 255:g_Expl)<<8|
                                               (b_Expl>255? 255:b_Expl);
                }
            }
        } catch(ArrayIndexOutOfBoundsException ae) {
            ae.printStackTrace();
        }
    }

    // Blends a round dust cloud around the point; only pixels above the ground line are drawn below the centre.
    private void paintDust(int expX, int expY, int expSize, int cr, int cg, int cb, double maxFrct) {
        if(expSize == 0) return;
        // The centre must lie inside polyScrn because its pixel is written directly below.
        if(!polyScrn.contains(expX, expY))return;
        double[] fraction = new double[expSize];
        double[] d_Ratio = new double[expSize];
        double[] fraction2 = new double[expSize];
        double[] d_Ratio2 = new double[expSize];
        for(int dll = 0; dll < expSize; dll++) {
            // Weights fall linearly with distance; with expSize 4 and maxFrct 0.8, fraction is
            // 0.8, 0.6, 0.4, 0.2 and fraction2 half of that, capped at 1.0.
            fraction[dll] = (expSize - dll)*maxFrct/expSize;
            d_Ratio[dll]  = 1.0 - fraction[dll];
            fraction2[dll] = (expSize - dll)*maxFrct/(2*expSize);
            fraction2[dll] = (fraction2[dll] > 1.0)? 1.0:fraction2[dll];
            d_Ratio2[dll]  = 1.0 - fraction2[dll];
        }
        try {
            int padding = expY*stageW + expX;
            int r_Expl = (int)(cr*fraction[0] + (pixAll[padding]>>16&0xff)*d_Ratio[0]);
            int g_Expl = (int)(cg*fraction[0] + (pixAll[padding]>>8&0xff)*d_Ratio[0]);
            int b_Expl = (int)(cb*fraction[0] + (pixAll[padding]&0xff)*d_Ratio[0]);
            pixAll[padding] = (r_Expl>255? 255:r_Expl)<<16|
                                         (g_Expl>255? 255:g_Expl)<<8|
                                         (b_Expl>255? 255:b_Expl);
            // Each ddr is a square ring around the centre. The top edge runs over tp_ddr from
            // -ddr+1 to ddr, and its three rotations below cover the other edges, so every ring
            // pixel is visited exactly once.
            for(int ddr = 1; ddr < expSize; ddr++) {
                for(int ddd = 0; ddd < 2*ddr; ddd++) {
                    int tp_ddr = -ddr + 1 + ddd;
                    int tmp_dist;
                    // The truncated distance both indexes the weight tables and keeps the cloud
                    // round; anything at or beyond expSize is left unpainted.
                    if((tmp_dist = (int)distancePP(tp_ddr, -ddr, 0)) < expSize) {
                        double rr_Expl = cr*fraction[tmp_dist];
                        double gg_Expl = cg*fraction[tmp_dist];
                        double bb_Expl = cb*fraction[tmp_dist];
                        double r_Expl2 = cr*fraction2[tmp_dist];
                        double g_Expl2 = cg*fraction2[tmp_dist];
                        double b_Expl2 = cb*fraction2[tmp_dist];
                        int x1 = expX + tp_ddr; int y1 = expY - ddr;
                        if(polyScrn.contains(x1, y1)) {
                            int p_Point = y1*stageW + x1;
                            int rrr_Expl = (int)(rr_Expl + (pixAll[p_Point]>>16&0xff)*d_Ratio[tmp_dist]);
                            int ggg_Expl = (int)(gg_Expl + (pixAll[p_Point]>>8&0xff)*d_Ratio[tmp_dist]);
                            int bbb_Expl = (int)(bb_Expl + (pixAll[p_Point]&0xff)*d_Ratio[tmp_dist]);
                            pixAll[p_Point] = (rrr_Expl>255? 255:rrr_Expl)<<16|
                                                         (ggg_Expl>255? 255:ggg_Expl)<<8|
                                                         (bbb_Expl>255? 255:bbb_Expl);
                        }
                        int x2 = expX - tp_ddr; int y2 = expY + ddr;
                        if(polyScrn.contains(x2, y2)) {
                            int p_Point = y2*stageW + x2;
                            // For these three rotated points, pixels at or below grndDY are left
                            // untouched.
                            if(y2 < grndDY) {
                                int rrr_Expl = (int)(rr_Expl + (pixAll[p_Point]>>16&0xff)*d_Ratio[tmp_dist]);
                                int ggg_Expl = (int)(gg_Expl + (pixAll[p_Point]>>8&0xff)*d_Ratio[tmp_dist]);
                                int bbb_Expl = (int)(bb_Expl + (pixAll[p_Point]&0xff)*d_Ratio[tmp_dist]);
                                pixAll[p_Point] = (rrr_Expl>255? 255:rrr_Expl)<<16|
                                                             (ggg_Expl>255? 255:ggg_Expl)<<8|
                                                             (bbb_Expl>255? 255:bbb_Expl);
                            }
                        }
                        int x3 = expX - ddr; int y3 = expY - tp_ddr;
                        if(polyScrn.contains(x3, y3)) {
                            int p_Point = y3*stageW + x3;
                            if(y3 < grndDY) {
                                int rrr_Expl = (int)(rr_Expl + (pixAll[p_Point]>>16&0xff)*d_Ratio[tmp_dist]);
                                int ggg_Expl = (int)(gg_Expl + (pixAll[p_Point]>>8&0xff)*d_Ratio[tmp_dist]);
                                int bbb_Expl = (int)(bb_Expl + (pixAll[p_Point]&0xff)*d_Ratio[tmp_dist]);
                                pixAll[p_Point] = (rrr_Expl>255? 255:rrr_Expl)<<16|
                                                             (ggg_Expl>255? 255:ggg_Expl)<<8|
                                                             (bbb_Expl>255? 255:bbb_Expl);
                            }
                        }

                        int x4 = expX + ddr; int y4 = expY + tp_ddr;
                        if(polyScrn.contains(x4, y4)) {
                            int p_Point = y4*stageW + x4;
                            if(y4 < grndDY) {
                                int rrr_Expl = (int)(rr_Expl + (pixAll[p_Point]>>16&0xff)*d_Ratio[tmp_dist]);
                                int ggg_Expl = (int)(gg_Expl + (pixAll[p_Point]>>8&0xff)*d_Ratio[tmp_dist]);
                                int bbb_Expl = (int)(bb_Expl + (pixAll[p_Point]&0xff)*d_Ratio[tmp_dist]);
                                pixAll[p_Point] = (rrr_Expl>255? 255:rrr_Expl)<<16|
                                                             (ggg_Expl>255? 255:ggg_Expl)<<8|
                                                             (bbb_Expl>255? 255:bbb_Expl);
                            }
                        }
                    }
                }
            }
        } catch(ArrayIndexOutOfBoundsException ae) {
            ae.printStackTrace();
        }
    }

    // Projects a face onto the screen and fills it with a lit colour blended with the background colour.
    private boolean paintFace(Face a_Face, int _nCol, int arccol, double gamma, int cconr) {
        // Alpha is capped at 1.0; below 1.0 the lit colour is mixed toward arccol.
        double alpha = gamma;
        if(alpha > 1.0)alpha = 1.0;
        int a_FVn = a_Face.vn;
        int[] faceX = new int[a_FVn];
        int[] faceY = new int[a_FVn];
        for(int n = 0; n < a_FVn; n++) {
            // If any vertex fails to project, the whole face is rejected and nothing is drawn.
            if(!PRJ.displayPos(a_Face.v[n].rx, a_Face.v[n].ry, a_Face.v[n].rz))return false;
            faceX[n] = PRJ.dcx + gcx;
            faceY[n] = PRJ.dcy + gcy;
        }
        Polygon aFace = new Polygon(faceX, faceY, a_FVn);
        Rectangle bound = new Rectangle(aFace.getBounds());
        if(!polyScrn.intersects(bound)) return false;
        int minx = (int)bound.getX();
        int miny = (int)bound.getY();
        int maxx = (int)bound.getX() + (int)bound.getWidth();
        int maxy = (int)bound.getY() + (int)bound.getHeight();
        // The box is clipped to the stage so every pixAll index stays in range; maxx and maxy are
        // exclusive.
        minx = (minx < 0)? 0:minx;
        miny = (miny < 0)? 0:miny;
        maxx = (maxx > stageW)? stageW:maxx;
        maxy = (maxy > stageH)? stageH:maxy;
        // The light direction has unit length, so for a unit normal the dot product lies in -1..1
        // and lightCol in 0..2*cconr; with cconr 40 and a dot of 0, a channel of 200 becomes 160.
        int lightCol = (int)((rayL*a_Face.nx + rayM*a_Face.ny + rayN*a_Face.nz + 1.0)*cconr);
        // Each channel is darkened by lightCol and floored at 0.
        int rr_nCol = ((_nCol>>16&0xff)>lightCol)? (_nCol>>16&0xff) - lightCol:0;
        int gg_nCol = ((_nCol>>8&0xff)>lightCol)? (_nCol>>8&0xff)-lightCol:0;
        int bb_nCol = ((_nCol&0xff)>lightCol)? (_nCol&0xff)-lightCol:0;
        double d_Alpha = 1.0 - alpha;
        int r = (int)(rr_nCol*alpha + (arccol>>16&0xff)*d_Alpha);
        int g = (int)(gg_nCol*alpha + (arccol>>8&0xff)*d_Alpha);
        int b = (int)(bb_nCol*alpha + (arccol&0xff)*d_Alpha);
        int tmpCol = ((r > 255)? 255:r<<16)|((g > 255)? 255:g<<8)|((b > 255)? 255:b);
        // Scanline fill over the clipped box, testing each pixel against the polygon.
        for(int h = miny; h < maxy; h++) {
            int mPad = h*stageW;
            for(int w = minx; w < maxx; w++) {
                if(aFace.contains(w, h)) {
                    pixAll[mPad + w] = tmpCol;
                }
            }
        }
        return true;
    }

    /**
     * Orders by descending distance, so farther objects come first.
     */
    class ObjDepthComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return
            ((ObjDepth)o1).distance < ((ObjDepth)o2).distance? 1:-1;
        }
    }

    /**
     * Returns a value in 0..randPrm-1 by flipping a negative remainder; randPrm must be nonzero.
     */
    private static final int intRand(int randPrm) {
        int _r = rand.nextInt()%randPrm;
        return _r < 0? -_r:_r;
    }

    /**
     * lineX is the direction and lineY a point on the line. ektx is the projection parameter of
     * (x,y), and the result is the distance to that foot point. A zero direction divides by zero.
     */
    double distanceLP(double lineX[], double lineY[], int x, int y) {

        double ektx = (lineX[0]*(x - lineY[0]) + lineX[1]*(y - lineY[1]))/
                      (lineX[0]*lineX[0] + lineX[1]*lineX[1]);
        return distancePP(x - (ektx*lineX[0] + lineY[0]), 
        		          y - (ektx*lineX[1] + lineY[1]));
    }

    double distanceLP(double lineX[], double lineY[], double x, double y) {

        double ektx = (lineX[0]*(x - lineY[0]) + lineX[1]*(y - lineY[1]))/
                      (lineX[0]*lineX[0] + lineX[1]*lineX[1]);
        return distancePP(x - (ektx*lineX[0] + lineY[0]) ,
        		          y - (ektx*lineX[1] + lineY[1]));
    }

    double distancePP(int x, int y, int z) {
        return Math.sqrt(x*x + y*y + z*z);
    }

    double distancePP(double x, double y, double z) {
        return Math.sqrt(x*x + y*y + z*z);
    }

    /**
     * Both arrays need at least three elements.
     */
    double distancePP(double x[], double y[]) {
        return Math.sqrt((x[0] - y[0])*(x[0] - y[0]) + (x[1] - y[1])*(x[1] - y[1]) + (x[2] - y[2])*(x[2] - y[2]));
    }

    double distancePP(int x[], int y[]) {
        return Math.sqrt((x[0] - y[0])*(x[0] - y[0]) + (x[1] - y[1])*(x[1] - y[1]) + (x[2] - y[2])*(x[2] - y[2]));
    }

    double distancePP(int a1, int a2) {
        return Math.sqrt(a1*a1 + a2*a2);
    }

    double distancePP(double a1, double a2) {
        return Math.sqrt(a1*a1 + a2*a2);
    }

    private static final int abs(int prm) {
        return (prm>0)? prm:-prm;
    }

    private static final double abs(double prm) {
        return (prm>0)? prm:-prm;
    }

    /**
     * Wraps only once, so the input must lie within one turn of the range; for example, 3*PI/2
     * becomes -PI/2.
     */
    private double corrAngle180(double alpha) {
        if(alpha > Math.PI) {
            alpha -= 2*Math.PI;
        } else if(alpha < -Math.PI) {
            alpha += 2*Math.PI;
        }
        return alpha;
    }

    /**
     * Wraps only once, like corrAngle180.
     */
    private double corrAngle360(double alpha) {
        if(alpha > 2*Math.PI) {
            alpha -= 2*Math.PI;
        } else if(alpha < 0.0) {
            alpha += 2*Math.PI;
        }
        return alpha;
    }

    /**
     * acos gives 0..PI; a positive cosneg selects the reflex angle, so ai/hi 0 gives PI/2 or
     * 3*PI/2.
     */
    private double aCos(double ai, double hi, double cosneg) {
        double _a =  Math.acos(ai/hi);
        return (cosneg > 0)? 2*Math.PI - _a:_a;
    }

    /**
     * Fixed 72-px label and value columns with 20-px rows; the previous-record block sits at lblT.
     */
    private void setBoardBounds() {
        lblScorePrev.setBounds(
          lblL, lblT, 72, 20);
        lblScorePrevValue.setBounds(
        lblL + 72, lblT, 72, 20);
        lblSLevelPrev.setBounds(
        lblL, lblT + 20, 72, 20);
        lblSLevelPrevValue.setBounds(
        lblL + 72, lblT + 20, 72, 20);
        lblELevelPrev.setBounds(
        lblL, lblT + 40, 72, 20);
        lblELevelPrevValue.setBounds(
        lblL + 72, lblT + 40, 72, 20);
        lblMissilePrev.setBounds(
        lblL, lblT + 60, 72, 20);
        lblMissilePrevValue.setBounds(
        lblL + 72, lblT + 60, 72, 20);
        lblDayPrev.setBounds(
        lblL, lblT + 80, 72, 20);
        lblDayPrevValue.setBounds(
        lblL + 72, lblT + 80, 72, 20);
        lblTimePrev.setBounds(
        lblL, lblT + 100, 72, 20);
        lblTimePrevValue.setBounds(
        lblL + 72, lblT + 100, 72, 20);
        // The high-score block slides 20 px per call toward lblY, and isBoardUD clears once lTop
        // reaches it; lTop changes before py is computed.
        if(lTop < lblY) {
            lTop += 20;
        } else if(lTop > lblY) {
            lTop -= 20;
        } else {
            isBoardUD = false;
        }
        int py = lblT + lTop;
        lblScoreHiSc.setBounds(
        lblL, py, 72, 20);
        lblScoreHiScValue.setBounds(
        lblL + 72, py, 72, 20);
        lblSLevelHiSc.setBounds(
        lblL, py + 20, 72, 20);
        lblSLevelHiScValue.setBounds(
        lblL + 72, py + 20, 72, 20);
        lblELevelHiSc.setBounds(
        lblL, py + 40, 72, 20);
        lblELevelHiScValue.setBounds(
        lblL + 72, py + 40, 72, 20);
        lblMissileHiSc.setBounds(
        lblL, py + 60, 72, 20);
        lblMissileHiScValue.setBounds(
        lblL + 72, py + 60, 72, 20);
        lblDayHiSc.setBounds(
        lblL, py + 80, 72, 20);
        lblDayHiScValue.setBounds(
        lblL + 72, py + 80, 72, 20);
        lblTimeHiSc.setBounds(
        lblL, py + 100, 72, 20);
        lblTimeHiScValue.setBounds(
        lblL + 72, py + 100, 72, 20);
        // lblDummy spans both columns, one row above the boards.
        lblDummy.setBounds(lblL, lblT - 20, 144, 20);
    }

    private void setLabelText() {
        boolean prevCheck = false;
        // A day string shorter than 10 characters means there is no previous record, and a
        // placeholder split across three labels is shown.
        if(!c_PrevDay.equals(null) && c_PrevDay.length() >= 10) {
            prevCheck = true;

            lblScorePrevValue.setText(Integer.toString(c_PrevScore));
            lblSLevelPrevValue.setText(Integer.toString(c_PrevStartLevel));
            lblELevelPrevValue.setText(Integer.toString(c_PrevEndLevel));
            String str_missile = (c_PrevMissile > 0)? "\u6709":"\u7121";
            lblMissilePrevValue.setText(str_missile);
            lblDayPrevValue.setText(c_PrevDay);
            lblTimePrevValue.setText(c_PrevTime);
        } else {
            lblScorePrevValue.setText("\u30c7\u30fc\u30bf\u304c");
            lblSLevelPrevValue.setText("\u3042\u308a\u307e\u305b");
            lblELevelPrevValue.setText("\u3093\u3002");
            lblMissilePrevValue.setText(null);
            lblDayPrevValue.setText(null);
            lblTimePrevValue.setText(null);
        }
        if(c_HiScDay != null && c_HiScDay.length() >= 10) {
            lblScoreHiScValue.setText(Integer.toString(c_HiScore));
            lblSLevelHiScValue.setText(Integer.toString(c_HiStartLevel));
            lblELevelHiScValue.setText(Integer.toString(c_HiEndLevel));
            String str_missile = (c_HiMissile > 0)? "\u6709":"\u7121";
            lblMissileHiScValue.setText(str_missile);
            lblDayHiScValue.setText(c_HiScDay);
            lblTimeHiScValue.setText(c_HiScTime);
        } else if (prevCheck){
            c_HiScore = c_PrevScore;
            c_HiStartLevel = c_PrevStartLevel;
            c_HiEndLevel = c_PrevEndLevel;
            c_HiMissile = c_PrevMissile;
            c_HiScDay = c_PrevDay;
            c_HiScTime = c_PrevTime;
            lblScoreHiScValue.setText(Integer.toString(c_HiScore));
            lblSLevelHiScValue.setText(Integer.toString(c_HiStartLevel));
            lblELevelHiScValue.setText(Integer.toString(c_HiEndLevel));
            String str_missile = (c_HiMissile > 0)? "\u6709":"\u7121";
            lblMissileHiScValue.setText(str_missile);
            lblDayHiScValue.setText(c_HiScDay);
            lblTimeHiScValue.setText(c_HiScTime);
        } else {
            lblScoreHiScValue.setText("\u30c7\u30fc\u30bf\u304c");
            lblSLevelHiScValue.setText("\u3042\u308a\u307e\u305b");
            lblELevelHiScValue.setText("\u3093\u3002");
            lblMissileHiScValue.setText(null);
            lblDayHiScValue.setText(null);
            lblTimeHiScValue.setText(null);
        }
    }

    private javax.swing.JLabel lblScorePrev;
    private javax.swing.JLabel lblScorePrevValue;
    private javax.swing.JLabel lblSLevelPrev;
    private javax.swing.JLabel lblSLevelPrevValue;
    private javax.swing.JLabel lblELevelPrev;
    private javax.swing.JLabel lblELevelPrevValue;
    private javax.swing.JLabel lblMissilePrev;
    private javax.swing.JLabel lblMissilePrevValue;
    private javax.swing.JLabel lblDayPrev;
    private javax.swing.JLabel lblDayPrevValue;
    private javax.swing.JLabel lblTimePrev;
    private javax.swing.JLabel lblTimePrevValue;
    private javax.swing.JLabel lblScoreHiSc;
    private javax.swing.JLabel lblScoreHiScValue;
    private javax.swing.JLabel lblSLevelHiSc;
    private javax.swing.JLabel lblSLevelHiScValue;
    private javax.swing.JLabel lblELevelHiSc;
    private javax.swing.JLabel lblELevelHiScValue;
    private javax.swing.JLabel lblMissileHiSc;
    private javax.swing.JLabel lblMissileHiScValue;
    private javax.swing.JLabel lblDayHiSc;
    private javax.swing.JLabel lblDayHiScValue;
    private javax.swing.JLabel lblTimeHiSc;
    private javax.swing.JLabel lblTimeHiScValue;

    private java.awt.Label lblDummy;
    private int lblL, lblT;
    private int lblY = 0, lTop = 0;
    private boolean isBoardUD = true;

    /**
     * Packed 0xRRGGBB pixels, row-major with width stageW.
     */
    private int[] pixAll;
    private Polygon polyScrn;
    private final Projector PRJ = new Projector();
    private int gcx, gcy;

    /**
     * Unit light direction: the squares of the three components sum to 1.
     */
    private final double rayL = 1.0d/Math.sqrt(3.0d);
    private final double rayM = -1.0d/Math.sqrt(3.0d);
    private final double rayN = -1.0d/Math.sqrt(3.0d);

    /**
     * Ground line; dust below it is not drawn beside or under the centre.
     */
    private int grndDY = 0;
    private int stageW, stageH;

    private int c_PrevScore;

    private int c_HiScore;
    private int c_HiStartLevel;
    private int c_HiEndLevel;
    private int c_HiMissile;
    private String c_HiScDay;
    private String c_HiScTime;

}
