import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Polygon;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import javax.swing.JPanel;

public class MainPanel extends JPanel
        implements Runnable, MouseMotionListener, MouseListener, KeyListener,
        ItemListener, ActionListener, AdjustmentListener, ComponentListener {
    private int[] pixGameBoro;
    private int[] pixGInfo0;
    private int[] pixGInfo1;
    private int[] pixGameOver;
    private int[] pixStart;

    /**
     * goW[i] and goH[i] give the size passed for go<i>.gif. All three arrays must keep length 4 to
     * match the loop in getPixs.
     */
    private int[][] pixGo = new int[4][];
    private final int[] goW = {121, 19, 36, 35};
    private final int[] goH = {70, 61, 61, 61};

    /**
     * The first index is the craft in load order (0..6). The second index is 0 for the mirrored
     * copy and 1 for the file orientation. The X and Y tables hold offsets from the sprite center,
     * parallel to the colors.
     */
    private int[][][] pixCraft = new int[7][2][];
    private int[][][] pixCraftX = new int[7][2][];
    private int[][][] pixCraftY = new int[7][2][];
    private int[] craftW = new int[7];
    private int[] craftH = new int[7];

    private int[] pixCCart;
    private int[] pixCCartX;
    private int[] pixCCartY;
    /**
     * There is one entry per rotation step, from +π/2 at index 0 to -π/2 at index 36.
     */
    private int[][] pixCannon = new int[37][];
    private int[][] pixCannonX = new int[37][];
    private int[][] pixCannonY = new int[37][];
    /**
     * These end up holding the halved cannon image size, not the rotated footprint.
     */
    private int cannonH, cannonW;

    private int[][] pixBull = new int[10][];
    private int[][] pixBullX = new int[10][];
    private int[][] pixBullY = new int[10][];

    private int[][][] pixBomb = new int[9][2][];
    private int[][][] pixBombX = new int[9][2][];
    private int[][][] pixBombY = new int[9][2][];
    private int bombW, bombH;

    /**
     * Builds every sprite table. The title and info images keep their full pixel arrays at fixed
     * sizes. The rest keep only non-zero pixels as three parallel arrays of color, x offset and y
     * offset, trimmed to the kept count.
     */
    private void getPixs() {//获取精灵像素数组
        //获取结构信息
        Image image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("images/borogame.gif"));
        // The sizes are given here rather than read from the image, so they must match the files.
        pixGameBoro = getPixels(image, 238, 37);
        image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("images/ginfo0.gif"));
        pixGInfo0 = getPixels(image, 67, 12);
        image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("images/ginfo1.gif"));
        pixGInfo1 = getPixels(image, 107, 13);
        image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("images/start.gif"));
        pixStart = getPixels(image, 80, 23);

        image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("images/gameover.gif"));
        pixGameOver = getPixels(image, 181, 30);
        for (int i = 0; i < 4; ++i) {
            image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("images/go" + i + ".gif"));
            pixGo[i] = getPixels(image, goW[i], goH[i]);
        }

        //获取陆用炮座标
        Image aImg = Toolkit.getDefaultToolkit().getImage(getClass().getResource("images/cannoncart.gif"));
        // The wait is needed because getWidth and getHeight return -1 until the image size is
        // known. The same tracker and ID are reused, so later waits also cover images already
        // loaded, which return at once.
        MediaTracker tracker = new MediaTracker(this);
        tracker.addImage(aImg, 1);
        try {
            tracker.waitForAll();
        } catch (InterruptedException e) {
        }
        int w = aImg.getWidth(this);
        int h = aImg.getHeight(this);
        // Integer halving truncates: a width of 45 becomes 22.
        Image aImg2 = aImg.getScaledInstance(w / 2, h / 2, Image.SCALE_SMOOTH);
        int[] p2 = getPixels(aImg2);
        for (int k = 0; k < p2.length; ++k) {
            // This clears the top byte and keeps the 24 color bits. A pixel whose color bits are
            // all zero becomes 0 and is dropped by the alpha != 0 tests below, so pure black is
            // dropped even when opaque.
            int alpha = p2[k] & 0xffffff;
            p2[k] = alpha;
        }
        int w2 = aImg2.getWidth(this);
        int h2 = aImg2.getHeight(this);
        int w3 = w2 / 2;
        int h3 = h2 / 2;
        int[] p22 = new int[w2 * h2];
        int[] x2 = new int[w2 * h2];
        int[] y2 = new int[w2 * h2];
        int cnt = 0;
        // Only rows 0..13 of the halved cart image are read (y -2..11, row = y+2). The cart's
        // origin is two rows below its top, and the image needs at least 14 rows.
        int y = -2;
        for (; y < 12; ++y) {
            // x spans -w3..w3-1, so for an odd width the last column is left out.
            for (int x = -w3; x < w3; ++x) {
                int index = ((y + 2) * w2) + x + w3;
                int alpha = p2[index];
                if (alpha != 0) {
                    p22[cnt] = alpha;
                    x2[cnt] = x;
                    y2[cnt] = y;
                    ++cnt;
                }
            }
        }
        pixCCartX = new int[cnt];
        pixCCartY = new int[cnt];
        pixCCart = new int[cnt];
        System.arraycopy(x2, 0, pixCCartX, 0, cnt);
        System.arraycopy(y2, 0, pixCCartY, 0, cnt);
        System.arraycopy(p22, 0, pixCCart, 0, cnt);

        aImg = Toolkit.getDefaultToolkit().getImage(getClass().getResource("images/cannon.gif"));
        tracker.addImage(aImg, 1);
        try {
            tracker.waitForAll();
        } catch (InterruptedException e) {
        }
        // cannonW and cannonH first take the full size and are overwritten below with the halved
        // size. Only the halved values persist.
        w = cannonW = aImg.getWidth(this);
        h = cannonH = aImg.getHeight(this);
        aImg2 = aImg.getScaledInstance(w / 2, h / 2, Image.SCALE_SMOOTH);
        p2 = getPixels(aImg2);
        for (int k = 0; k < p2.length; ++k) {
            int alpha = p2[k] & 0xffffff;
            p2[k] = alpha;
        }
        w2 = cannonW = aImg2.getWidth(this);
        h2 = cannonH = aImg2.getHeight(this);
        w3 = w2 / 2;
        h3 = h2 / 2;
        p22 = new int[w2 * h2];
        x2 = new int[w2 * h2];
        y2 = new int[w2 * h2];

        int ang = 36;
        for (int i = 0; i <= ang; ++i) {
            // Steps are π/36 (5°). i=0 gives +π/2, i=18 gives 0 and i=36 gives -π/2, which makes
            // 37 angles for the 37 slots of pixCannon.
            double angle = Math.PI / 36.0 * (18 - i);
            double cosN = Math.cos(angle), sinN = Math.sin(angle);
            int nPoints = 4;
            int[] xPoints = new int[nPoints];
            int[] yPoints = new int[nPoints];
            // The polygon is the source rectangle (x -10..10, y -30..10) turned by angle, so only
            // screen pixels it covers are sampled. Its farthest corner is about 31.6 from the
            // origin, well inside the -60..59 scan box.
            xPoints[0] = (int) (-10 * cosN - -30 * sinN);
            yPoints[0] = (int) (-10 * sinN + -30 * cosN);
            xPoints[1] = (int) (10 * cosN - -30 * sinN);
            yPoints[1] = (int) (10 * sinN + -30 * cosN);
            xPoints[2] = (int) (10 * cosN - 10 * sinN);
            yPoints[2] = (int) (10 * sinN + 10 * cosN);
            xPoints[3] = (int) (-10 * cosN - 10 * sinN);
            yPoints[3] = (int) (-10 * sinN + 10 * cosN);
            Polygon p = new Polygon(xPoints, yPoints, nPoints);
            // Negating the angle gives the inverse rotation. Each destination pixel is mapped back
            // into the unrotated sprite, so the rotated copy has none of the holes a forward
            // mapping would leave.
            angle = -angle;
            cosN = Math.cos(angle);
            sinN = Math.sin(angle);
            // cnt restarts for every angle, and the scratch buffers are reused across angles.
            cnt = 0;
            for (y = -60; y < 60; ++y) {
                double x1 = y * sinN, y1 = y * cosN;
                for (int x = -60; x < 60; ++x) {
                    if (p.contains(x, y)) {
                        // (xx, yy) is (x, y) turned back by the original angle. At angle π/2,
                        // destination (0, -20) maps back to source (-20, 0).
                        double xx = x * cosN - x1, yy = x * sinN + y1;
                        // The (int) cast truncates toward zero, so both -0.7 and 0.7 land on 0.
                        int x0 = (int) xx;
                        int y0 = (int) yy;
                        // Source rows -30..9 are rows 0..39 of the halved image, and columns
                        // outside -w3..w3-1 are skipped. The stored offsets are the destination
                        // (x, y), so drawing needs no rotation.
                        if (x0 >= -w3 && x0 < w3 && y0 >= -30 && y0 < 10) {
                            int index = (y0 + 30) * w2 + x0 + w3;
                            // This guards images shorter than 40 rows, where the row index would
                            // run past the end of p2.
                            if (index < 0 || index >= p2.length) continue;
                            int alpha = p2[index];
                            if (alpha != 0) {
                                p22[cnt] = alpha;
                                x2[cnt] = x;
                                y2[cnt] = y;
                                ++cnt;
                            }
                        }
                    }
                }
            }
            // Each angle gets arrays trimmed to its own count, because the number of kept pixels
            // changes with rotation.
            pixCannonX[i] = new int[cnt];
            pixCannonY[i] = new int[cnt];
            pixCannon[i] = new int[cnt];
            System.arraycopy(x2, 0, pixCannonX[i], 0, cnt);
            System.arraycopy(y2, 0, pixCannonY[i], 0, cnt);
            System.arraycopy(p22, 0, pixCannon[i], 0, cnt);
        }

        //获取飞行器像素数组
        image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("images/blimpr.gif"));
        // Unlike the cart, cannon, bomb and bullet, the craft images are neither tracked nor
        // scaled here, so they keep their file size.
        int[] p = getPixels(image);
        for (int k = 0; k < p.length; ++k) {
            int alpha = p[k] & 0xffffff;
            p[k] = alpha;
        }
        w = craftW[0] = image.getWidth(this);
        h = craftH[0] = image.getHeight(this);
        // The buffers are sized w*h because every pixel could be kept, so cnt never exceeds it.
        p2 = new int[w * h];
        x2 = new int[w * h];
        // xx2 holds the negated x. With the same y and colors, that gives a left-right mirror
        // image.
        int[] xx2 = new int[w * h];
        y2 = new int[w * h];
        cnt = 0;
        w3 = w / 2;
        h3 = h / 2;
        // Offsets are relative to the image center. With w=4, x runs -2..1 and the mirror -x runs
        // 2..-1, so the flipped copy sits one pixel right of the original. An odd width or height
        // drops the last column or row.
        for (y = -h3; y < h3; ++y) {
            for (int x = -w3; x < w3; ++x) {
                int index = ((y + h3) * w) + x + w3;
                int alpha = p[index];
                if (alpha != 0) {
                    p2[cnt] = alpha;
                    x2[cnt] = x;
                    xx2[cnt] = -x;
                    y2[cnt] = y;
                    ++cnt;
                }
            }
        }
        // Slot [k][1] keeps the file orientation and slot [k][0] is the mirror. k follows the load
        // order: blimpr, biplaner, aircraftr, beachr, helir, amxr, mirar.
        pixCraftX[0][1] = new int[cnt];
        pixCraftY[0][1] = new int[cnt];
        pixCraft[0][1] = new int[cnt];
        System.arraycopy(x2, 0, pixCraftX[0][1], 0, cnt);
        System.arraycopy(y2, 0, pixCraftY[0][1], 0, cnt);
        System.arraycopy(p2, 0, pixCraft[0][1], 0, cnt);
        pixCraftX[0][0] = new int[cnt];
        pixCraftY[0][0] = new int[cnt];
        pixCraft[0][0] = new int[cnt];
        System.arraycopy(xx2, 0, pixCraftX[0][0], 0, cnt);
        System.arraycopy(y2, 0, pixCraftY[0][0], 0, cnt);
        System.arraycopy(p2, 0, pixCraft[0][0], 0, cnt);

        image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("images/biplaner.gif"));
        p = getPixels(image);
        for (int k = 0; k < p.length; ++k) {
            int alpha = p[k] & 0xffffff;
            p[k] = alpha;
        }
        w = craftW[1] = image.getWidth(this);
        h = craftH[1] = image.getHeight(this);
        p2 = new int[w * h];
        x2 = new int[w * h];
        xx2 = new int[w * h];
        y2 = new int[w * h];
        cnt = 0;
        w3 = w / 2;
        h3 = h / 2;
        for (y = -h3; y < h3; ++y) {
            for (int x = -w3; x < w3; ++x) {
                int index = ((y + h3) * w) + x + w3;
                int alpha = p[index];
                if (alpha != 0) {
                    p2[cnt] = alpha;
                    x2[cnt] = x;
                    xx2[cnt] = -x;
                    y2[cnt] = y;
                    ++cnt;
                }
            }
        }
        pixCraftX[1][1] = new int[cnt];
        pixCraftY[1][1] = new int[cnt];
        pixCraft[1][1] = new int[cnt];
        System.arraycopy(x2, 0, pixCraftX[1][1], 0, cnt);
        System.arraycopy(y2, 0, pixCraftY[1][1], 0, cnt);
        System.arraycopy(p2, 0, pixCraft[1][1], 0, cnt);
        pixCraftX[1][0] = new int[cnt];
        pixCraftY[1][0] = new int[cnt];
        pixCraft[1][0] = new int[cnt];
        System.arraycopy(xx2, 0, pixCraftX[1][0], 0, cnt);
        System.arraycopy(y2, 0, pixCraftY[1][0], 0, cnt);
        System.arraycopy(p2, 0, pixCraft[1][0], 0, cnt);

        image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("images/aircraftr.gif"));
        p = getPixels(image);
        for (int k = 0; k < p.length; ++k) {
            int alpha = p[k] & 0xffffff;
            p[k] = alpha;
        }
        w = craftW[2] = image.getWidth(this);
        h = craftH[2] = image.getHeight(this);
        p2 = new int[w * h];
        x2 = new int[w * h];
        xx2 = new int[w * h];
        y2 = new int[w * h];
        cnt = 0;
        w3 = w / 2;
        h3 = h / 2;
        for (y = -h3; y < h3; ++y) {
            for (int x = -w3; x < w3; ++x) {
                int index = ((y + h3) * w) + x + w3;
                int alpha = p[index];
                if (alpha != 0) {
                    p2[cnt] = alpha;
                    x2[cnt] = x;
                    xx2[cnt] = -x;
                    y2[cnt] = y;
                    ++cnt;
                }
            }
        }
        pixCraftX[2][1] = new int[cnt];
        pixCraftY[2][1] = new int[cnt];
        pixCraft[2][1] = new int[cnt];
        System.arraycopy(x2, 0, pixCraftX[2][1], 0, cnt);
        System.arraycopy(y2, 0, pixCraftY[2][1], 0, cnt);
        System.arraycopy(p2, 0, pixCraft[2][1], 0, cnt);
        pixCraftX[2][0] = new int[cnt];
        pixCraftY[2][0] = new int[cnt];
        pixCraft[2][0] = new int[cnt];
        System.arraycopy(xx2, 0, pixCraftX[2][0], 0, cnt);
        System.arraycopy(y2, 0, pixCraftY[2][0], 0, cnt);
        System.arraycopy(p2, 0, pixCraft[2][0], 0, cnt);

        image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("images/beachr.gif"));
        p = getPixels(image);
        for (int k = 0; k < p.length; ++k) {
            int alpha = p[k] & 0xffffff;
            p[k] = alpha;
        }
        w = craftW[3] = image.getWidth(this);
        h = craftH[3] = image.getHeight(this);
        p2 = new int[w * h];
        x2 = new int[w * h];
        xx2 = new int[w * h];
        y2 = new int[w * h];
        cnt = 0;
        w3 = w / 2;
        h3 = h / 2;
        for (y = -h3; y < h3; ++y) {
            for (int x = -w3; x < w3; ++x) {
                int index = ((y + h3) * w) + x + w3;
                int alpha = p[index];
                if (alpha != 0) {
                    p2[cnt] = alpha;
                    x2[cnt] = x;
                    xx2[cnt] = -x;
                    y2[cnt] = y;
                    ++cnt;
                }
            }
        }
        pixCraftX[3][1] = new int[cnt];
        pixCraftY[3][1] = new int[cnt];
        pixCraft[3][1] = new int[cnt];
        System.arraycopy(x2, 0, pixCraftX[3][1], 0, cnt);
        System.arraycopy(y2, 0, pixCraftY[3][1], 0, cnt);
        System.arraycopy(p2, 0, pixCraft[3][1], 0, cnt);
        pixCraftX[3][0] = new int[cnt];
        pixCraftY[3][0] = new int[cnt];
        pixCraft[3][0] = new int[cnt];
        System.arraycopy(xx2, 0, pixCraftX[3][0], 0, cnt);
        System.arraycopy(y2, 0, pixCraftY[3][0], 0, cnt);
        System.arraycopy(p2, 0, pixCraft[3][0], 0, cnt);

        image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("images/helir.gif"));
        p = getPixels(image);
        for (int k = 0; k < p.length; ++k) {
            int alpha = p[k] & 0xffffff;
            p[k] = alpha;
        }
        w = craftW[4] = image.getWidth(this);
        h = craftH[4] = image.getHeight(this);
        p2 = new int[w * h];
        x2 = new int[w * h];
        xx2 = new int[w * h];
        y2 = new int[w * h];
        cnt = 0;
        w3 = w / 2;
        h3 = h / 2;
        for (y = -h3; y < h3; ++y) {
            for (int x = -w3; x < w3; ++x) {
                int index = ((y + h3) * w) + x + w3;
                int alpha = p[index];
                if (alpha != 0) {
                    p2[cnt] = alpha;
                    x2[cnt] = x;
                    xx2[cnt] = -x;
                    y2[cnt] = y;
                    ++cnt;
                }
            }
        }
        pixCraftX[4][1] = new int[cnt];
        pixCraftY[4][1] = new int[cnt];
        pixCraft[4][1] = new int[cnt];
        System.arraycopy(x2, 0, pixCraftX[4][1], 0, cnt);
        System.arraycopy(y2, 0, pixCraftY[4][1], 0, cnt);
        System.arraycopy(p2, 0, pixCraft[4][1], 0, cnt);
        pixCraftX[4][0] = new int[cnt];
        pixCraftY[4][0] = new int[cnt];
        pixCraft[4][0] = new int[cnt];
        System.arraycopy(xx2, 0, pixCraftX[4][0], 0, cnt);
        System.arraycopy(y2, 0, pixCraftY[4][0], 0, cnt);
        System.arraycopy(p2, 0, pixCraft[4][0], 0, cnt);

        image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("images/amxr.gif"));
        p = getPixels(image);
        for (int k = 0; k < p.length; ++k) {
            int alpha = p[k] & 0xffffff;
            p[k] = alpha;
        }
        w = craftW[5] = image.getWidth(this);
        h = craftH[5] = image.getHeight(this);
        p2 = new int[w * h];
        x2 = new int[w * h];
        xx2 = new int[w * h];
        y2 = new int[w * h];
        cnt = 0;
        w3 = w / 2;
        h3 = h / 2;
        for (y = -h3; y < h3; ++y) {
            for (int x = -w3; x < w3; ++x) {
                int index = ((y + h3) * w) + x + w3;
                int alpha = p[index];
                if (alpha != 0) {
                    p2[cnt] = alpha;
                    x2[cnt] = x;
                    xx2[cnt] = -x;
                    y2[cnt] = y;
                    ++cnt;
                }
            }
        }
        pixCraftX[5][1] = new int[cnt];
        pixCraftY[5][1] = new int[cnt];
        pixCraft[5][1] = new int[cnt];
        System.arraycopy(x2, 0, pixCraftX[5][1], 0, cnt);
        System.arraycopy(y2, 0, pixCraftY[5][1], 0, cnt);
        System.arraycopy(p2, 0, pixCraft[5][1], 0, cnt);
        pixCraftX[5][0] = new int[cnt];
        pixCraftY[5][0] = new int[cnt];
        pixCraft[5][0] = new int[cnt];
        System.arraycopy(xx2, 0, pixCraftX[5][0], 0, cnt);
        System.arraycopy(y2, 0, pixCraftY[5][0], 0, cnt);
        System.arraycopy(p2, 0, pixCraft[5][0], 0, cnt);

        image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("images/mirar.gif"));
        p = getPixels(image);
        for (int k = 0; k < p.length; ++k) {
            int alpha = p[k] & 0xffffff;
            p[k] = alpha;
        }
        w = craftW[6] = image.getWidth(this);
        h = craftH[6] = image.getHeight(this);
        p2 = new int[w * h];
        x2 = new int[w * h];
        xx2 = new int[w * h];
        y2 = new int[w * h];
        cnt = 0;
        w3 = w / 2;
        h3 = h / 2;
        for (y = -h3; y < h3; ++y) {
            for (int x = -w3; x < w3; ++x) {
                int index = ((y + h3) * w) + x + w3;
                int alpha = p[index];
                if (alpha != 0) {
                    p2[cnt] = alpha;
                    x2[cnt] = x;
                    xx2[cnt] = -x;
                    y2[cnt] = y;
                    ++cnt;
                }
            }
        }
        pixCraftX[6][1] = new int[cnt];
        pixCraftY[6][1] = new int[cnt];
        pixCraft[6][1] = new int[cnt];
        System.arraycopy(x2, 0, pixCraftX[6][1], 0, cnt);
        System.arraycopy(y2, 0, pixCraftY[6][1], 0, cnt);
        System.arraycopy(p2, 0, pixCraft[6][1], 0, cnt);
        pixCraftX[6][0] = new int[cnt];
        pixCraftY[6][0] = new int[cnt];
        pixCraft[6][0] = new int[cnt];
        System.arraycopy(xx2, 0, pixCraftX[6][0], 0, cnt);
        System.arraycopy(y2, 0, pixCraftY[6][0], 0, cnt);
        System.arraycopy(p2, 0, pixCraft[6][0], 0, cnt);

        aImg = Toolkit.getDefaultToolkit().getImage(getClass().getResource("images/bombr.gif"));
        tracker.addImage(aImg, 1);
        try {
            tracker.waitForAll();
        } catch (InterruptedException e) {
        }
        // Scaling is to 75%, truncated, so a side of 30 becomes 22.
        aImg2 = aImg.getScaledInstance((int) (aImg.getWidth(this) * 0.75), (int) (aImg.getHeight(this) * 0.75), Image.SCALE_SMOOTH);
        p2 = getPixels(aImg2);
        for (int k = 0; k < p2.length; ++k) {
            int alpha = p2[k] & 0xffffff;
            p2[k] = alpha;
        }
        w2 = bombW = aImg2.getWidth(this);
        h2 = bombH = aImg2.getHeight(this);
        p22 = new int[w2 * h2];
        x2 = new int[w2 * h2];
        xx2 = new int[w2 * h2];
        y2 = new int[w2 * h2];
        cnt = 0;
        w3 = w2 / 2;
        h3 = h2 / 2;
        for (y = -h3; y < h3; ++y) {
            for (int x = -w3; x < w3; ++x) {
                int index = ((y + h3) * w2) + x + w3;
                int alpha = p2[index];
                if (alpha != 0) {
                    p22[cnt] = alpha;
                    x2[cnt] = x;
                    xx2[cnt] = -x;
                    y2[cnt] = y;
                    ++cnt;
                }
            }
        }
        // All nine bomb slots get their own copy of the same sprite, so changing one leaves the
        // others untouched.
        for (int i = 0; i < pixBomb.length; ++i) {
            pixBombX[i][1] = new int[cnt];
            pixBombY[i][1] = new int[cnt];
            pixBomb[i][1] = new int[cnt];
            System.arraycopy(x2, 0, pixBombX[i][1], 0, cnt);
            System.arraycopy(y2, 0, pixBombY[i][1], 0, cnt);
            System.arraycopy(p22, 0, pixBomb[i][1], 0, cnt);
            pixBombX[i][0] = new int[cnt];
            pixBombY[i][0] = new int[cnt];
            pixBomb[i][0] = new int[cnt];
            System.arraycopy(xx2, 0, pixBombX[i][0], 0, cnt);
            System.arraycopy(y2, 0, pixBombY[i][0], 0, cnt);
            System.arraycopy(p22, 0, pixBomb[i][0], 0, cnt);
        }

        //获取子弹像素数组
        aImg = Toolkit.getDefaultToolkit().getImage(getClass().getResource("images/bullet.gif"));
        tracker.addImage(aImg, 1);
        try {
            tracker.waitForAll();
        } catch (InterruptedException e) {
        }
        w = aImg.getWidth(this);
        h = aImg.getHeight(this);
        aImg2 = aImg.getScaledInstance(w / 2, h / 2, Image.SCALE_SMOOTH);
        p2 = getPixels(aImg2);
        for (int k = 0; k < p2.length; ++k) {
            int alpha = p2[k] & 0xffffff;
            p2[k] = alpha;
        }
        w2 = aImg2.getWidth(this);
        h2 = aImg2.getHeight(this);
        p22 = new int[w2 * h2];
        x2 = new int[w2 * h2];
        y2 = new int[w2 * h2];
        cnt = 0;
        w3 = w2 / 2;
        h3 = h2 / 2;
        for (y = -h3; y < h3; ++y) {
            for (int x = -w3; x < w3; ++x) {
                int index = ((y + h3) * w2) + x + w3;
                int alpha = p2[index];
                if (alpha != 0) {
                    p22[cnt] = alpha;
                    x2[cnt] = x;
                    y2[cnt] = y;
                    ++cnt;
                }
            }
        }
        // All ten bullet slots likewise get separate copies of the same sprite.
        for (int i = 0; i < pixBull.length; ++i) {
            pixBullX[i] = new int[cnt];
            pixBullY[i] = new int[cnt];
            pixBull[i] = new int[cnt];
            System.arraycopy(x2, 0, pixBullX[i], 0, cnt);
            System.arraycopy(y2, 0, pixBullY[i], 0, cnt);
            System.arraycopy(p22, 0, pixBull[i], 0, cnt);
        }
    }
}
