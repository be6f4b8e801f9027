/** A solid made of faces, placed at CX, CY, CZ and turned by alpha, beta, ganma. */
public class Model {
    public Face[] faces;
    public double CX, CY, CZ;
    public double alpha, beta, ganma;

    /** Turns every vertex by alpha about x, ganma about z, beta about y, then adds the position. */
    public void VtxPos() {
        double ca = Math.cos(alpha), sa = Math.sin(alpha);
        double cb = Math.cos(beta), sb = Math.sin(beta);
        double cg = Math.cos(ganma), sg = Math.sin(ganma);
        for (Face f : faces) {
            for (Vertex p : f.v) {
                double y1 = p.y * ca - p.z * sa, z1 = p.y * sa + p.z * ca;
                double x2 = p.x * cg - y1 * sg, y2 = p.x * sg + y1 * cg;
                p.rx = x2 * cb + z1 * sb + CX;
                p.ry = y2 + CY;
                p.rz = -x2 * sb + z1 * cb + CZ;
            }
        }
    }
}
