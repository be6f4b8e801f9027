/**
 * Central projection from the static eye onto the stage. World axes: x right, y up, z toward the
 * viewer. beta is the view direction's angle from +y, alpha its turn about y and ganma the roll
 * about the view axis.
 */
public class Projector {
    public static double eyeLen, alpha, beta, ganma;
    public static double eyeX, eyeY, eyeZ;
    // 視線方向(dx,dy,dz)、画面右方向(rx,ry,rz)、画面上方向(ux,uy,uz)
    private static double dx, dy, dz, rx, ry, rz, ux, uy, uz;

    /** Results of the last displayPos: scale, screen offsets from the stage centre, distance. */
    public double ppr;
    public int dcx, dcy;
    public int distance;

    /** Works out the view axes from alpha, beta and ganma. */
    public static void setScrn() {
        dx = Math.sin(beta) * Math.sin(alpha);
        dy = Math.cos(beta);
        dz = -Math.sin(beta) * Math.cos(alpha);
        // Right before the roll is level; up is right x view.
        double r0x = Math.cos(alpha), r0y = 0.0, r0z = Math.sin(alpha);
        double u0x = r0y * dz - r0z * dy, u0y = r0z * dx - r0x * dz, u0z = r0x * dy - r0y * dx;
        double c = Math.cos(ganma), s = Math.sin(ganma);
        rx = r0x * c + u0x * s;
        ry = r0y * c + u0y * s;
        rz = r0z * c + u0z * s;
        ux = u0x * c - r0x * s;
        uy = u0y * c - r0y * s;
        uz = u0z * c - r0z * s;
    }

    /** Projects a world point; false when it is not in front of the eye. */
    public boolean displayPos(double x, double y, double z) {
        double px = x - eyeX, py = y - eyeY, pz = z - eyeZ;
        double depth = px * dx + py * dy + pz * dz;
        if (depth <= 0.0) return false;
        ppr = eyeLen / depth;
        dcx = (int) ((px * rx + py * ry + pz * rz) * ppr);
        dcy = (int) (-(px * ux + py * uy + pz * uz) * ppr);
        distance = (int) Math.sqrt(px * px + py * py + pz * pz);
        return true;
    }
}
