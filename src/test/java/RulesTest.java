/*
 * Checks MainPanel's rules through a Game harness: line paths tested against a craft's box, the
 * cannon's box and the missile, and the reading, writing and showing of saved settings and
 * records. Each test builds a Game from an info string with quiet, which stops its thread so only
 * the test's direct calls change state, and the @After method closes it. Private fields and
 * methods are reached by name through get, call and press, and records go through the file at
 * Game.INFO.
 */
import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Checkbox;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import javax.swing.JLabel;
import org.junit.After;
import org.junit.Test;

/** The rules the jobs rest on, through MainPanel's own methods on a panel whose thread has ended. */
public class RulesTest {
    /**
     * Settings and records in the saved form, each key=value pair closed by ']'; bgm and missile
     * are 0, prevmissile is 1 and himissile 0, which the checkbox and board tests rely on.
     */
    private static final String RECORDS = "width=810]height=610]bgm=0]sound=1]inicraftno=5]missile=0]"
            + "prevscore=120]prevstartlevel=1]prevendlevel=3]prevmissile=1]prevdate=2026/12/01]prevtime=10:00:00]"
            + "hiscore=300]histartlevel=2]hiendlevel=4]himissile=0]hidate=2026/11/30]hitime=09:00:00]";

    /**
     * Set by quiet in each test and closed after it.
     */
    private Game game;

    @After
    public void close() throws Exception {
        // Null when a test failed before quiet built a game.
        if (game != null) game.close();
    }

    private void quiet(String info) throws Exception {
        // The thread is stopped right after start, so nothing moves between the calls a test
        // makes.
        game = new Game(info).running();
        game.stopThread();
    }

    /**
     * Puts a shell's last and current positions in slot 0 of the position arrays and asks hit_bull
     * whether that step crosses the box with the given down, up, right and left edges; on a hit,
     * slot 0 of bullHitX and bullHitY holds the crossing point.
     */
    private boolean shell(int fromX, int fromY, int toX, int toY, int down, int up, int right, int left)
            throws Exception {
        ((int[]) game.get("preBullCX"))[0] = fromX;
        ((int[]) game.get("preBullCY"))[0] = fromY;
        ((int[]) game.get("bullCX"))[0] = toX;
        ((int[]) game.get("bullCY"))[0] = toY;
        return (Boolean) game.call("hit_bull", down, up, right, left, 0);
    }

    private void assertHitAt(String name, int x, int y) throws Exception {
        assertEquals(name, x, ((int[]) game.get("bullHitX"))[0]);
        assertEquals(name, y, ((int[]) game.get("bullHitY"))[0]);
    }

    @Test
    public void shellHitsTheBoxItCrossesAtTheEdgeItEnters() throws Exception {
        quiet(Game.FRESH);
        // the box of a craft: x 0..20 (right edge given first), y 10..30 (top first)
        assertTrue(shell(0, 0, 10, 20, 30, 10, 0, 20));
        // From (0, 0) to (10, 20) the path reaches y 10 halfway, at x 5.
        assertHitAt("rising through the foot", 5, 10);
        assertTrue(shell(10, 40, 10, 20, 30, 10, 0, 20));
        assertHitAt("falling through the top", 10, 30);
        // From (30, 15) to (10, 25) the path reaches x 20 halfway, at y 20; the next path likewise
        // meets x 0 at y 20.
        assertTrue(shell(30, 15, 10, 25, 30, 10, 0, 20));
        assertHitAt("flying left into the side", 20, 20);
        assertTrue(shell(-10, 25, 10, 15, 30, 10, 0, 20));
        assertHitAt("falling right into the side", 0, 20);
        // From (15, 0) to (40, 25) the path is at x 25 when it reaches y 10, and at y 5 when it
        // passes x 20, so it misses both edges.
        assertFalse("below the corner", shell(15, 0, 40, 25, 30, 10, 0, 20));
        assertFalse("wholly beside", shell(30, 0, 40, 20, 30, 10, 0, 20));
    }

    @Test
    public void bombsAndCraftHitTheCannonBoxOnly() throws Exception {
        quiet(Game.FRESH);
        // the cannon at x 0, barrel up: its box spans x -10..10, y 2..42
        assertTrue((Boolean) game.call("hitCannon", 0, 62, 0, 30));
        assertEquals(0, (int) (Integer) game.get("cannonHitX"));
        assertEquals(42, (int) (Integer) game.get("cannonHitY"));
        // Moving right along y 20 from x -37, the path meets the left side, x -10.
        assertTrue((Boolean) game.call("hitCannon", -37, 20, -5, 20));
        assertEquals(-10, (int) (Integer) game.get("cannonHitX"));
        assertEquals(20, (int) (Integer) game.get("cannonHitY"));
        // x 20 lies outside the box and y 50 above its top, so neither path touches it; the last
        // path stops at y 60, short of y 42.
        assertFalse((Boolean) game.call("hitCannon", 20, 60, 20, 30));
        assertFalse((Boolean) game.call("hitCannon", -40, 50, 40, 50));
        assertFalse("short of it", (Boolean) game.call("hitCannon", 0, 90, 0, 60));
    }

    @Test
    public void shellsHitTheMissileAcrossItsWingOnly() throws Exception {
        quiet(Game.FRESH);
        // The missile is placed at (0, 200) unturned, so the path down x 5 crosses it at y 200.
        Tomahawk tom = game.get("tom");
        tom.CX = 0;
        tom.CY = 200;
        tom.CZ = 0;
        tom.alpha = tom.beta = tom.ganma = 0;
        assertTrue((Boolean) game.call("hitBullTom", 5, 180, 5, 220));
        assertEquals(5, (int) (Integer) game.get("bullTomCX"));
        assertEquals(200, (int) (Integer) game.get("bullTomCY"));
        // The wing does not reach x 50, a path ending at y 220 never gets down to y 200, and a
        // path lying along y 200 gives no crossing.
        assertFalse("beside the wing", (Boolean) game.call("hitBullTom", 50, 180, 50, 220));
        assertFalse("short of it", (Boolean) game.call("hitBullTom", 5, 240, 5, 220));
        assertFalse("parallel", (Boolean) game.call("hitBullTom", -30, 200, 30, 200));
    }

    @Test
    public void savedSettingsAndRecordsComeBackAsTheyWere() throws Exception {
        quiet(RECORDS);
        // bgm=0 and missile=0 in the record turn these off.
        assertFalse(((Checkbox) game.get("chkBGM")).getState());
        assertFalse(((Checkbox) game.get("chkMissile")).getState());
        // Deleting the file first means the text compared comes from setData alone, so equal text
        // shows that every value round-trips.
        Files.delete(Game.INFO);
        game.call("setData");
        assertEquals(RECORDS, Game.info());
    }

    @Test
    public void settingsOutOfRangeFallBack() throws Exception {
        // a first start: no file, and nothing read before
        MainPanel.userPanelWIDTH = MainPanel.userPanelHEIGHT = 0;
        // Null info stands for no saved file, so the size and checkboxes take their defaults and
        // the first level button is disabled.
        quiet(null);
        assertEquals(MainPanel.PanelWIDTH, game.panel.getWidth());
        assertEquals(MainPanel.PanelHEIGHT, game.panel.getHeight());
        assertTrue(((Checkbox) game.get("chkBGM")).getState());
        assertTrue(((Checkbox) game.get("chkSound")).getState());
        assertTrue(((Checkbox) game.get("chkMissile")).getState());
        assertFalse(((Button[]) game.get("btnLev"))[0].isEnabled());

        // Width 299, height 5000 and craft count 7 fall back: getData restores the default size
        // and sets the craft count to 2, while valid fields such as hiscore still load.
        Files.write(Game.INFO, RECORDS.replace("width=810]height=610]", "width=299]height=5000]")
                .replace("inicraftno=5]", "inicraftno=7]").getBytes(StandardCharsets.UTF_8));
        game.call("getData");
        assertEquals(MainPanel.PanelWIDTH, MainPanel.userPanelWIDTH);
        assertEquals(MainPanel.PanelHEIGHT, MainPanel.userPanelHEIGHT);
        assertEquals(2, (int) (Integer) game.get("iniCraftNo"));
        assertEquals(300, (int) (Integer) game.get("c_HiScore"));
    }

    /**
     * Reads a board label's current text.
     */
    private String text(String label) throws Exception {
        return ((JLabel) game.get(label)).getText();
    }

    /**
     * Writes the info file, then presses the update button so the boards are read again from it.
     */
    private void reload(String info) throws Exception {
        Files.write(Game.INFO, info.getBytes(StandardCharsets.UTF_8));
        game.press("btnUpdate");
    }

    @Test
    public void boardsShowEachRecordTheNoRecordTextOrThePreviousAsTheHighScore() throws Exception {
        quiet(RECORDS);
        assertEquals("120", text("lblScorePrevValue"));
        assertEquals("3", text("lblELevelPrevValue"));
        assertEquals("10:00:00", text("lblTimePrevValue"));
        assertEquals("300", text("lblScoreHiScValue"));
        assertEquals("2", text("lblSLevelHiScValue"));
        assertEquals("2026/11/30", text("lblDayHiScValue"));
        // missile on for the previous game, off for the high score
        assertNotEquals(text("lblMissilePrevValue"), text("lblMissileHiScValue"));

        reload(Game.FRESH);
        // With no records, the score shows a non-numeric text on both boards, and both dates are
        // null.
        String none = text("lblScorePrevValue");
        assertFalse(none.matches("-?\\d+"));
        assertEquals(none, text("lblScoreHiScValue"));
        assertNull(text("lblDayPrevValue"));
        assertNull(text("lblDayHiScValue"));

        // A null high-score date makes the high-score board show the previous game instead: score
        // 120, levels 1 to 3, the same missile text and the previous date and time.
        reload(RECORDS.replace("hidate=2026/11/30]", "hidate=null]"));
        assertEquals("120", text("lblScoreHiScValue"));
        assertEquals("1", text("lblSLevelHiScValue"));
        assertEquals("3", text("lblELevelHiScValue"));
        assertEquals(text("lblMissilePrevValue"), text("lblMissileHiScValue"));
        assertEquals("2026/12/01", text("lblDayHiScValue"));
        assertEquals("10:00:00", text("lblTimeHiScValue"));
    }
}
