/**
 * The cannon's collision box: the rectangle its sprite is cut from, -10..30 along the barrel and
 * +-10 across it, 20 deep. Each side's v[0] and v[1] are its two ends at z = +10, in clockwise
 * order, so the normals point outward.
 */
public class ProxyCannon extends Model {
    public ProxyCannon() {
        double[][] c = {{-10, 10}, {30, 10}, {30, -10}, {-10, -10}};
        faces = new Face[4];
        for (int n = 0; n < 4; n++) {
            double[] a = c[n], b = c[(n + 1) % 4];
            faces[n] = new Face(new Vertex(a[0], a[1], 10), new Vertex(b[0], b[1], 10),
                    new Vertex(b[0], b[1], -10), new Vertex(a[0], a[1], -10));
        }
    }
}
