/**
 * The Tomahawk missile: an octagonal body from the tail at x = -30 to the nose tip at x = +30,
 * a nose cone, four tail fins and two wings, 29 faces with their colours. faces[28] is the top of
 * the near wing, in the horizontal plane through the body axis, with v[0] and v[1] on the axis.
 */
public class Tomahawk extends Model {
    public int[] col = new int[29];

    public Tomahawk() {
        final double R = 5, xt = -30, xn = 16, tip = 30, fin = 9, span = 18;
        Vertex[] tail = new Vertex[8], nose = new Vertex[8];
        for (int k = 0; k < 8; k++) {
            double t = Math.PI / 8 + Math.PI / 4 * k;
            tail[k] = new Vertex(xt, R * Math.cos(t), R * Math.sin(t));
            nose[k] = new Vertex(xn, R * Math.cos(t), R * Math.sin(t));
        }
        faces = new Face[29];
        Vertex nosePoint = new Vertex(tip, 0, 0);
        for (int k = 0; k < 8; k++) {
            int k1 = (k + 1) % 8;
            faces[k] = new Face(tail[k], tail[k1], nose[k1], nose[k]);      // 胴体
            col[k] = 0xF0F0F8;
            faces[8 + k] = new Face(nose[k], nose[k1], nosePoint);          // 弾頭
            col[8 + k] = 0xFFB060;
        }
        faces[16] = new Face(tail[7], tail[6], tail[5], tail[4], tail[3], tail[2], tail[1], tail[0]);
        col[16] = 0xC0C0C0;
        // 尾翼: 上下左右の4枚、各両面
        double[][] fins = {{0, 1, 0}, {0, -1, 0}, {0, 0, 1}, {0, 0, -1}};
        for (int n = 0; n < 4; n++) {
            double[] d = fins[n];
            Vertex[] p = {
                new Vertex(xt, R * d[1], R * d[2]),
                new Vertex(xt + 12, R * d[1], R * d[2]),
                new Vertex(xt + 5, (R + fin) * d[1], (R + fin) * d[2]),
                new Vertex(xt, (R + fin) * d[1], (R + fin) * d[2])};
            faces[17 + 2 * n] = new Face(p[0], p[1], p[2], p[3]);
            faces[18 + 2 * n] = new Face(p[3], p[2], p[1], p[0]);
            col[17 + 2 * n] = col[18 + 2 * n] = 0xFF6060;
        }
        // 主翼: 奥と手前、各両面。faces[28] は手前の主翼の上面
        for (int n = 0; n < 2; n++) {
            double s = n == 0 ? -1 : 1;
            Vertex[] p = {
                new Vertex(20, 0, 0),
                new Vertex(-20, 0, 0),
                new Vertex(-14, 0, (R + span) * s),
                new Vertex(-4, 0, (R + span) * s)};
            faces[25 + 2 * n] = new Face(p[3], p[2], p[1], p[0]);
            faces[26 + 2 * n] = new Face(p[0], p[1], p[2], p[3]);
            col[25 + 2 * n] = col[26 + 2 * n] = 0xE0E0FF;
        }
    }
}
