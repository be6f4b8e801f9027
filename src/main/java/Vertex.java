/** A model vertex: its model coordinates and its placed position rx, ry, rz. */
public class Vertex {
    public double x, y, z;
    public double rx, ry, rz;

    public Vertex(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
