/** A flat polygon of a model; vertices listed counter-clockwise seen from outside. */
public class Face {
    public Vertex[] v;
    public int vn;
    public double nx, ny, nz;

    public Face(Vertex... v) {
        this.v = v;
        this.vn = v.length;
    }

    /** Unit normal (v1-v0)x(v2-v0) from the placed positions. */
    public void setFaceNormal() {
        double ax = v[1].rx - v[0].rx, ay = v[1].ry - v[0].ry, az = v[1].rz - v[0].rz;
        double bx = v[2].rx - v[0].rx, by = v[2].ry - v[0].ry, bz = v[2].rz - v[0].rz;
        nx = ay * bz - az * by;
        ny = az * bx - ax * bz;
        nz = ax * by - ay * bx;
        double len = Math.sqrt(nx * nx + ny * ny + nz * nz);
        nx /= len;
        ny /= len;
        nz /= len;
    }

    /** Mean of the placed positions. */
    public double[] getFaceCenter() {
        double[] c = new double[3];
        for (int n = 0; n < vn; n++) {
            c[0] += v[n].rx;
            c[1] += v[n].ry;
            c[2] += v[n].rz;
        }
        c[0] /= vn;
        c[1] /= vn;
        c[2] /= vn;
        return c;
    }
}
