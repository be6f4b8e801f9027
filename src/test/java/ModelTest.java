/*
 * Checks the 3D geometry: the eye and screen that Projector keeps in static fields, the
 * turn-and-place step that Model.VtxPos applies to each vertex, and the face normals of two built
 * models. The @Before method resets the shared static eye before each test, so no test depends on
 * what another left behind.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class ModelTest {
    @Before
    public void eyeAsMainPanelInitSetsIt() {
        // The eye is 800 along +z from the point (0, 200, 0), so that point lies straight ahead at
        // the screen centre; setScrn is called only after every eye value is set.
        Projector.eyeLen = 800;
        Projector.alpha = 0.0;
        Projector.beta = Math.PI / 2;
        Projector.ganma = 0.0;
        Projector.eyeX = 0.0;
        Projector.eyeY = 200.0;
        Projector.eyeZ = 800.0;
        Projector.setScrn();
    }

    @Test
    public void projectsFromTheEyeOntoTheStage() {
        Projector p = new Projector();
        assertTrue(p.displayPos(0, 200, 0));
        assertEquals(0, p.dcx);
        assertEquals(0, p.dcy);
        // Scale is eye length over distance: 800 / 800 gives 1, and the point 800 farther back
        // gives 800 / 1600 = 0.5.
        assertEquals(1.0, p.ppr, 1e-9);
        assertEquals(800, p.distance);
        // A lower y gives a larger dcy, so screen y grows downward, and the point at y 300 gets a
        // negative dcy.
        assertTrue(p.displayPos(100, 100, 0));
        assertEquals(100, p.dcx);
        assertEquals(100, p.dcy);
        assertTrue(p.displayPos(0, 200, -800));
        assertEquals(0.5, p.ppr, 1e-9);
        assertTrue(p.displayPos(0, 300, 0));
        assertTrue(p.dcy < 0);
        // z 900 is behind the eye at z 800, so displayPos reports failure.
        assertFalse(p.displayPos(0, 200, 900));
    }

    /**
     * Builds a model of one face and one vertex, centred at (100, 50, -20), turns it by the given
     * angles and returns the vertex's placed rx, ry, rz.
     */
    private static double[] placed(double x, double y, double z, double alpha, double beta, double ganma) {
        Vertex v = new Vertex(x, y, z);
        Model m = new Model();
        m.faces = new Face[] {new Face(v)};
        m.CX = 100;
        m.CY = 50;
        m.CZ = -20;
        m.alpha = alpha;
        m.beta = beta;
        m.ganma = ganma;
        m.VtxPos();
        return new double[] {v.rx, v.ry, v.rz};
    }

    @Test
    public void vtxPosTurnsAboutXThenZThenYAndPlaces() {
        // Unturned, the vertex only shifts by the centre; ganma turns +x to +y about z, beta = pi
        // turns +x to -x about y, and alpha turns +y to +z about x.
        assertArrayEquals(new double[] {110, 50, -20}, placed(10, 0, 0, 0, 0, 0), 1e-9);
        assertArrayEquals(new double[] {100, 60, -20}, placed(10, 0, 0, 0, 0, Math.PI / 2), 1e-9);
        assertArrayEquals(new double[] {90, 50, -20}, placed(10, 0, 0, 0, Math.PI, 0), 1e-9);
        assertArrayEquals(new double[] {100, 50, -10}, placed(0, 10, 0, Math.PI / 2, 0, 0), 1e-9);
        // alpha first: +y becomes +z, which ganma leaves alone and beta = pi/2 turns to +x.
        assertArrayEquals(new double[] {110, 50, -20}, placed(0, 10, 0, Math.PI / 2, Math.PI / 2, Math.PI / 2), 1e-9);
    }

    /**
     * Passes when the normal has unit length and the face centre's offset from the reference point
     * has a positive dot product with it.
     */
    private static void assertOutwardUnit(Face f, double cx, double cy, double cz) {
        f.setFaceNormal();
        assertEquals(1.0, Math.sqrt(f.nx * f.nx + f.ny * f.ny + f.nz * f.nz), 1e-9);
        double[] c = f.getFaceCenter();
        assertTrue((c[0] - cx) * f.nx + (c[1] - cy) * f.ny + (c[2] - cz) * f.nz > 0);
    }

    @Test
    public void modelsHaveOutwardUnitNormals() {
        Tomahawk tom = new Tomahawk();
        tom.CX = 300;
        tom.CY = 400;
        tom.ganma = 0.3;
        tom.VtxPos();
        // One colour for each face.
        assertEquals(29, tom.faces.length);
        assertEquals(29, tom.col.length);
        // Each of the first 16 faces is checked against the nearest point on the axis: along is
        // its centre's projection onto the turned x axis.
        for (int j = 0; j < 16; j++) {
            Face f = tom.faces[j];
            double[] c = f.getFaceCenter();
            // radially out from the body axis, which runs through CX, CY along the turned x axis
            double along = (c[0] - 300) * Math.cos(0.3) + (c[1] - 400) * Math.sin(0.3);
            assertOutwardUnit(f, 300 + along * Math.cos(0.3), 400 + along * Math.sin(0.3), 0);
        }
        // Face 16 is checked against the model centre itself rather than the axis.
        assertOutwardUnit(tom.faces[16], 300, 400, 0);
        Face wing = tom.faces[28];
        wing.setFaceNormal();
        // The wing's normal is the y axis turned by ganma 0.3, and its first two vertices lie at z
        // 0 on either side of CX.
        assertEquals(-Math.sin(0.3), wing.nx, 1e-9);
        assertEquals(Math.cos(0.3), wing.ny, 1e-9);
        assertEquals(0.0, wing.v[0].rz, 1e-9);
        assertEquals(0.0, wing.v[1].rz, 1e-9);
        assertTrue(wing.v[0].rx > 300 && wing.v[1].rx < 300);

        ProxyCannon can = new ProxyCannon();
        can.CX = -50;
        can.CY = 12;
        can.ganma = Math.PI / 2;
        can.VtxPos();
        for (int j = 0; j < 4; j++) {
            Face f = can.faces[j];
            assertEquals(f.v[0].rz, f.v[1].rz, 1e-9);
            // With ganma pi/2 the local point (10, 0, 0) lands at (-50, 22), so each of the four
            // faces must point away from it; v[0] and v[1] share z.
            assertOutwardUnit(f, -50, 22, 0);
        }
    }
}
