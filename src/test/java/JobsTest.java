/*
 * Tests each job of the game end to end through the Game helper, which starts MainFrame from a
 * chosen cannoninfo.txt, feeds keys, clicks, button actions and checkbox events, and reads private
 * panel fields by reflection. Because the game thread acts once per frame, checks wait for frames
 * or poll with time limits rather than asserting right after an event. Results are judged from
 * field values, the saved settings file, the MIDI sequencer and pixels of the painted panel. Each
 * test stores its Game in one field so the @After method can stop that game before the next test
 * starts another.
 */
import static java.awt.event.KeyEvent.*;
import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Label;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import org.junit.After;
import org.junit.Test;

/** One test for each job of the game, through the panel as MainFrame starts it. */
public class JobsTest {
    /**
     * Stays null when a test fails before its Game is built, and close() then has nothing to stop.
     */
    private Game game;

    @After
    public void close() throws Exception {
        // Stopping the thread and disposing the frame matters for the next test: Game's
        // constructor picks a displayable frame holding a MainPanel, so a window left open could
        // be found instead of the new one.
        if (game != null) game.close();
    }

    private int cannonX() throws Exception {
        return game.get("cannonCX");
    }

    private int cannonNo() throws Exception {
        return game.get("cannonNo");
    }

    private double cannonDamage() throws Exception {
        return game.get("cannonDamage");
    }

    /**
     * Lets helpers take method references such as this::cannonX, whose reflective reads can throw
     * checked exceptions.
     */
    interface Value {
        int get() throws Exception;
    }

    /** Holds the key until the value reaches its stop, three frames more, then lets go. */
    private void holdAgainstStop(int key, Value value, int stop) throws Exception {
        game.key(key, true);
        // Reaching the stop is not enough to prove a clamp, so the key stays held for three more
        // frames and the value must not pass it.
        Game.waitFor("key " + key + " to reach " + stop, 5000, () -> value.get() == stop);
        game.frames(3);
        assertEquals(stop, value.get());
        game.key(key, false);
    }

    /** Once the frame under way at the release is drawn, the value moves no more. */
    private void assertStoppedOnRelease(Value value) throws Exception {
        // The frame already under way at the release may still apply one move, so the reading
        // starts only after it, and two later frames must leave it unchanged.
        game.frames(1);
        int at = value.get();
        game.frames(2);
        assertEquals("stopped on release", at, value.get());
    }

    /** The title demo, once setStatus has unlocked the controls (the missile box comes last). */
    private boolean title() throws Exception {
        // Status 0 alone is reached before the controls are unlocked, so the missile box being
        // enabled marks the end of that step.
        return game.status() == 0 && ((Checkbox) game.get("chkMissile")).isEnabled();
    }

    private void assertLevelButtons(int chosen, boolean locked) throws Exception {
        Button[] levels = game.get("btnLev");
        for (int n = 0; n < 7; n++) {
            // Each of the seven buttons is enabled exactly when the row is unlocked and it is not
            // the chosen level: with chosen 3 and unlocked, 0, 1, 2, 4, 5 and 6 are enabled and 3
            // is not.
            assertEquals("level " + n, !locked && n != chosen, levels[n].isEnabled());
        }
    }

    @Test
    public void startReadsTheSavedSettingsAndPlaysTheIntro() throws Exception {
        // The settings turn BGM and the missile off and pick start level 3; the trailing bracket
        // in "missile=1]" keeps prevmissile and himissile out of the replacement.
        game = new Game(Game.FRESH.replace("bgm=1", "bgm=0").replace("inicraftno=0", "inicraftno=3")
                .replace("missile=1]", "missile=0]"));
        assertEquals(800, game.panel.getWidth());
        assertEquals(600, game.panel.getHeight());
        assertFalse(((Checkbox) game.get("chkBGM")).getState());
        assertTrue(((Checkbox) game.get("chkSound")).getState());
        assertFalse(((Checkbox) game.get("chkMissile")).getState());
        game.running();
        // The cannon starts at x 0, midway between the limits of minus and plus half the stage
        // width.
        assertEquals(0, cannonX());
        assertLevelButtons(3, false);
        assertEquals(Color.YELLOW, ((Button[]) game.get("btnLev"))[3].getBackground());
        // With bgm=0 nothing is playing even after the intro.
        assertFalse(Game.sequencer().isRunning());
        // the stage is drawn right of the controls, the ground at its foot
        BufferedImage shot = game.picture();
        // The masked point lies 5 pixels above the foot of the 600-high panel and 130 pixels in,
        // right of the controls.
        assertEquals(0x662222, shot.getRGB(130, 595) & 0xffffff);
    }

    @Test
    public void titleDemoFliesBombsAndFiresTheMissileButScoresNothing() throws Exception {
        game = new Game(Game.FRESH.replace("inicraftno=0", "inicraftno=6")).running();
        assertTrue(Game.playing(0));
        int x = game.get("craftCX");
        Game.waitFor("the craft to fly", 3000, () -> (Integer) game.get("craftCX") != x);
        // The demo may take a while before it drops bombs and launches the Tomahawk, hence the
        // 30-second limits.
        Game.waitFor("bombs", 30000, () -> (Integer) game.get("aliveBombs") > 0);
        Game.waitFor("the Tomahawk", 30000, () -> (Boolean) game.get("isTomAlive"));
        game.fire(VK_SPACE);
        game.frames(2);
        assertEquals(0, game.status());
        assertEquals(0.0, cannonDamage(), 0.0);
        assertEquals(0, (int) (Integer) game.get("gotScore"));
        // The label stays empty in the demo, unlike play, where test everyFrame sees "0".
        assertEquals("", ((Label) game.get("lblScoreValue")).getText());
        // a shot a frame fills all ten shell slots; the game goes on
        for (int i = 0; i < 12; i++) {
            game.tap(VK_SPACE);
            game.frames(1);
        }
        // frames() fails on a timeout, so three more drawn frames show the thread survived the
        // full slots.
        game.frames(3);
    }

    @Test
    public void clickOnStartCountsDownToPlayAndAClickBesideDoesNothing() throws Exception {
        game = new Game(Game.FRESH).running();
        Game.waitFor("the Start image in place", 10000, () -> (Boolean) game.get("isInfPosFixed"));
        int w = game.panel.getWidth(), h = game.panel.getHeight();
        // A click 100 pixels left of the Start point must leave the title in place for five
        // frames.
        game.click(w - 153, h - 46);
        game.frames(5);
        assertEquals(0, game.status());
        game.click(w - 53, h - 46);
        Game.waitFor("the countdown", 2000, () -> game.status() == 1);
        List<Integer> shown = new ArrayList<Integer>();
        while (game.status() == 1) {
            int step = game.get("countDown");
            // 4 stands only until the first frame counts down
            if (step < 4 && (shown.isEmpty() || shown.get(shown.size() - 1) != step)) shown.add(step);
            Thread.sleep(10);
        }
        // go0 is drawn in the frame that starts play, so it may be seen before or after the switch
        int last = game.get("countDown");
        // Appending the last value only when it differs keeps go0 from being counted twice.
        if (shown.get(shown.size() - 1) != last) shown.add(last);
        assertEquals(Arrays.asList(3, 2, 1, 0), shown);
        assertEquals(2, game.status());
        // Play switches the music to the second loaded sequence, where the title used the first.
        assertTrue(Game.playing(1));
    }

    @Test
    public void cannonMovesWithEachKeyAndStopsAtTheStageEdges() throws Exception {
        game = new Game(Game.FRESH).running();
        // Each row pairs a key with the sign of the move it must make, three keys for each way.
        int[][] keys = {{VK_LEFT, -1}, {VK_J, -1}, {VK_NUMPAD4, -1}, {VK_RIGHT, 1}, {VK_L, 1}, {VK_NUMPAD6, 1}};
        for (int[] k : keys) {
            int from = cannonX();
            // The product is positive only for a move in the expected direction: VK_LEFT with sign
            // -1, from 0 to -3, gives 3.
            game.hold(k[0], "key " + k[0] + " to move the cannon", () -> (cannonX() - from) * k[1] > 0);
            assertStoppedOnRelease(this::cannonX);
        }
        // A stage 680 wide, for example, limits the cannon to -340 and 340.
        int half = (Integer) game.get("stageW") / 2;
        holdAgainstStop(VK_LEFT, this::cannonX, -half);
        holdAgainstStop(VK_RIGHT, this::cannonX, half);
    }

    @Test
    public void barrelTurnsInStepsWithEachKeyAndStopsAt0And36() throws Exception {
        game = new Game(Game.FRESH).running();
        // By the shot check below, step 0 lies level along +x, and 12 is 60 degrees, so 18 points
        // straight up and 36 lies level the other way.
        assertEquals(18, cannonNo());
        int[][] keys = {{VK_Z, 1}, {VK_U, 1}, {VK_NUMPAD7, 1}, {VK_X, -1}, {VK_O, -1}, {VK_NUMPAD9, -1}};
        for (int[] k : keys) {
            int from = cannonNo();
            game.hold(k[0], "key " + k[0] + " to turn the barrel", () -> cannonNo() != from);
            assertEquals(k[1], Integer.signum(cannonNo() - from));
            assertStoppedOnRelease(this::cannonNo);
        }
        holdAgainstStop(VK_Z, this::cannonNo, 36);
        holdAgainstStop(VK_X, this::cannonNo, 0);
        // at 0 the barrel points along +x: a shell leaves level
        game.fire(VK_SPACE);
        assertEquals(0.0, ((double[]) game.get("bullVY0"))[0], 1e-9);
        assertTrue(((double[]) game.get("bullVX0"))[0] > 0);
    }

    @Test
    public void holdingChargesAndEachShotInPlayCostsOnePoint() throws Exception {
        game = new Game(Game.FRESH.replace("missile=1]", "missile=0]")).play();
        // the craft held off the left edge, the barrel at 60 degrees to the right: shells fall
        // clear of the cannon (one that falls on it costs a point more)
        game.park(-(Integer) game.get("stageW"), 300);
        game.hold(VK_X, "60 degrees", () -> cannonNo() == 12);
        double before = cannonDamage();
        // vy is the field's array object itself, so vy[0] is read afresh after each later shot.
        double[] vy = game.get("bullVY0");
        // a short press, then a long one: the longer held flies faster
        game.key(VK_SPACE, true);
        // Release right after press, with no frame between, gives the shortest charge.
        game.key(VK_SPACE, false);
        Game.waitFor("the shot", 3000, () -> (Integer) game.get("aliveBulls") == 1);
        double quick = vy[0];
        // it rises, then gravity brings it down to the ground
        int top = ((int[]) game.get("bullCY"))[0];
        boolean fell = false;
        while ((Integer) game.get("aliveBulls") == 1) {
            int y = ((int[]) game.get("bullCY"))[0];
            if (y > top) top = y;
            if (y < top - 20) fell = true;
            Thread.sleep(5);
        }
        assertTrue(fell);
        game.key(VK_UP, true);
        // VK_UP held for ten frames also fires, with a longer charge than the quick tap.
        game.frames(10);
        game.key(VK_UP, false);
        Game.waitFor("the shot", 3000, () -> (Integer) game.get("aliveBulls") == 1);
        assertTrue(vy[0] > quick + 20);
        Game.waitFor("the shell to land", 10000, () -> (Integer) game.get("aliveBulls") == 0);
        for (int key : new int[] {VK_A, VK_I, VK_K, VK_NUMPAD5, VK_NUMPAD8}) {
            game.fire(key);
        }
        // Seven shots in all, each costing one point: the tap, the VK_UP shot and the five keys of
        // the loop.
        assertEquals(before + 7, cannonDamage(), 0.0);
    }

    @Test
    public void shellsHitTheCraftUntilItFallsAndTheNextLevelStarts() throws Exception {
        game = new Game(Game.FRESH.replace("missile=1]", "missile=0]")).play();
        Label score = game.get("lblScoreValue");
        while (!(Boolean) game.get("isCraftDrop")) {
            // Parking again before each shot keeps the craft above the upright barrel and waits
            // out its bombs.
            game.park(0, 300);
            int before = game.get("gotScore");
            game.fire(VK_SPACE);
            assertTrue("a hit scores", (Integer) game.get("gotScore") > before);
            assertTrue((Integer) game.get("craftDamage") > 0);
        }
        // out from under the falling craft
        game.key(VK_LEFT, true);
        game.frames(10);
        game.key(VK_LEFT, false);
        Game.waitFor("the crash", 10000, () -> (Boolean) game.get("isStageCleared"));
        long cleared = System.currentTimeMillis();
        Game.waitFor("the score shown", 2000, () -> score.getText().equals(game.get("gotScore").toString()));
        // full craft damage gauge: the magenta bar fills the 98 pixels inside its frame
        BufferedImage shot = game.picture();
        int bar = 0;
        for (int x = 10; x < 110; x++) {
            // TYPE_INT_RGB pixels read back opaque, so magenta compares as 0xffff00ff; two of the
            // 98 pixels may differ.
            if (shot.getRGB(x, 97) == 0xffff00ff) bar++;
        }
        assertTrue("gauge " + bar, bar >= 96);
        Button[] levels = game.get("btnLev");
        Game.waitFor("the next level", 8000, () -> levels[1].getBackground().equals(Color.YELLOW));
        // The next level begins no sooner than 3900 ms after the crash.
        assertTrue(System.currentTimeMillis() - cleared >= 3900);
        assertEquals(2, game.status());
        assertEquals(Color.GREEN, levels[0].getBackground());
    }

    @Test
    public void gameOverSavesTheRecordAndTheTitleReturns() throws Exception {
        game = new Game(Game.FRESH.replace("missile=1]", "missile=0]")).play();
        game.park(0, 300);
        game.fire(VK_SPACE);
        int points = game.get("gotScore");
        assertTrue(points > 0);
        game.hold(VK_X, "the barrel to lie level", () -> cannonNo() == 0);
        // With the barrel level and the craft off the left edge no shell can hit, so each shot
        // only costs a point until the game ends, within 20 shots.
        game.park(-(Integer) game.get("stageW"), 300);
        for (int shots = 0; game.status() == 2; shots++) {
            assertTrue(shots < 20);
            game.fire(VK_SPACE);
        }
        assertEquals(3, game.status());
        long over = System.currentTimeMillis();
        Game.waitFor("the record", 10000, () -> Game.info().contains("prevscore=" + points + "]"));
        // The saved date must match today's date formatted medium in the Japanese locale.
        String today = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.JAPANESE).format(new Date());
        assertEquals(today, Game.saved("prevdate"));
        // The game ended on the first level it was started at, level 0.
        assertEquals("0", Game.saved("prevendlevel"));
        // The new score becomes the high score, since FRESH holds 0.
        assertEquals(Integer.toString(points), Game.saved("hiscore"));
        assertEquals(today, Game.saved("hidate"));
        Game.waitFor("the title demo", 15000, this::title);
        // The title comes back no sooner than 9 seconds after game over.
        assertTrue(System.currentTimeMillis() - over >= 9000);
    }

    @Test
    public void levelButtonPicksTheStartLevelAndSavesIt() throws Exception {
        game = new Game(Game.FRESH).running();
        game.press("btnLev", 4);
        Button[] levels = game.get("btnLev");
        Game.waitFor("level 4", 3000, () -> levels[4].getBackground().equals(Color.YELLOW));
        assertLevelButtons(4, false);
        assertEquals(Color.GREEN, levels[0].getBackground());
        // The chosen level is saved as the start level for the next launch, and the title stays.
        assertEquals("4", Game.saved("inicraftno"));
        assertEquals(0, game.status());
    }

    @Test
    public void resetKeyAndButtonReturnToTheTitle() throws Exception {
        game = new Game(Game.FRESH).play();
        // Play locks all seven level buttons.
        assertLevelButtons(0, true);
        game.fire(VK_SPACE);
        game.tap(VK_R);
        Game.waitFor("the title demo", 3000, this::title);
        // Reset clears the damage from the shot fired just before.
        assertEquals(0.0, cannonDamage(), 0.0);
        assertLevelButtons(0, false);
        game.play();
        game.press("btnReset");
        Game.waitFor("the title demo", 3000, this::title);
        assertLevelButtons(0, false);
    }

    @Test
    public void bgmKeyAndCheckboxTurnTheMusicOffAndOn() throws Exception {
        game = new Game(Game.FRESH).running();
        Checkbox box = game.get("chkBGM");
        assertTrue(Game.playing(0));
        game.tap(VK_M);
        // The M key stops the music, unchecks the box and saves the choice.
        assertFalse(Game.sequencer().isRunning());
        assertFalse(box.getState());
        assertEquals("0", Game.saved("bgm"));
        game.toggle("chkBGM");
        assertTrue(Game.playing(0));
        assertEquals("1", Game.saved("bgm"));
    }

    @Test
    public void soundKeyAndCheckboxTurnTheClipsOffAndOn() throws Exception {
        game = new Game(Game.FRESH).running();
        Checkbox box = game.get("chkSound");
        game.tap(VK_S);
        assertFalse(box.getState());
        assertEquals("0", Game.saved("sound"));
        game.toggle("chkSound");
        assertTrue(box.getState());
        assertEquals("1", Game.saved("sound"));
    }

    @Test
    public void missileCheckboxIsSavedAndLockedInCountdownAndPlay() throws Exception {
        game = new Game(Game.FRESH).running();
        Checkbox box = game.get("chkMissile");
        game.toggle("chkMissile");
        assertEquals("0", Game.saved("missile"));
        game.tap(VK_ENTER);
        // The box is disabled once the countdown starts and stays so in play.
        Game.waitFor("the countdown, the box locked", 3000, () -> game.status() == 1 && !box.isEnabled());
        Game.waitFor("play", 8000, () -> game.status() == 2);
        assertFalse(box.isEnabled());
        // without the missile a craft is worth half
        assertEquals(2, (int) (Integer) game.get("pointAdjuster"));
    }

    @Test
    public void scoreBoardsShowHideMoveAndReload() throws Exception {
        game = new Game(Game.FRESH.replace("prevscore=0]", "prevscore=120]")
                .replace("prevdate=]prevtime=]", "prevdate=2026/12/01]prevtime=10:00:00]")
                .replace("hiscore=0]", "hiscore=300]")
                .replace("hidate=null]hitime=null]", "hidate=2026/11/30]hitime=09:00:00]")).running();
        JLabel prev = game.get("lblScorePrevValue");
        JLabel prevDay = game.get("lblDayPrevValue");
        JLabel hi = game.get("lblScoreHiScValue");
        Label handle = game.get("lblDummy");
        Button showPrev = game.get("btnDispPrev");
        Button showHi = game.get("btnDispHiSc");
        // Both boards start hidden, though the file holds records.
        assertFalse(prev.isVisible());
        game.press("btnDispPrev");
        assertTrue(prev.isVisible());
        assertEquals("120", prev.getText());
        assertEquals("2026/12/01", prevDay.getText());
        assertTrue(handle.isVisible());
        // The button now offers to hide the board.
        assertEquals("非表示", showPrev.getLabel());
        game.press("btnDispHiSc");
        assertTrue(hi.isVisible());
        assertEquals("300", hi.getText());

        // The press and drag events give screen points 5,5 and -95,55 from the handle's corner, a
        // move of -100 across and +50 down that the handle must follow.
        int x = handle.getX(), y = handle.getY();
        SwingUtilities.invokeAndWait(() -> {
            handle.dispatchEvent(new java.awt.event.MouseEvent(handle, java.awt.event.MouseEvent.MOUSE_PRESSED,
                    0, 0, 5, 5, x + 5, y + 5, 1, false, java.awt.event.MouseEvent.BUTTON1));
            handle.dispatchEvent(new java.awt.event.MouseEvent(handle, java.awt.event.MouseEvent.MOUSE_DRAGGED,
                    0, 0, 5, 5, x - 95, y + 55, 0, false, java.awt.event.MouseEvent.BUTTON1));
        });
        assertEquals(x - 100, handle.getX());
        assertEquals(y + 50, handle.getY());
        // The previous-score value keeps its place relative to the handle, 72 across and 20 down.
        assertEquals(handle.getX() + 72, prev.getX());
        assertEquals(handle.getY() + 20, prev.getY());

        Files.write(Game.INFO, Game.info().replace("prevscore=120]", "prevscore=77]")
                .getBytes(StandardCharsets.UTF_8));
        // The update button rereads the rewritten file.
        game.press("btnUpdate");
        assertEquals("77", prev.getText());

        game.press("btnDispPrev");
        assertFalse(prev.isVisible());
        assertEquals("表示", showPrev.getLabel());
        // The handle stays while the high-score board is still shown and hides only once both are
        // hidden.
        assertTrue(handle.isVisible());
        game.press("btnDispHiSc");
        assertFalse(hi.isVisible());
        assertFalse(handle.isVisible());
        assertEquals("表示", showHi.getLabel());
    }

    @Test
    public void resizingLaysTheStageOutAgainAndSavesTheSize() throws Exception {
        game = new Game(Game.FRESH).running();
        resize(900, 650);
        Game.waitFor("the size saved", 3000, () -> Game.info().startsWith("width=900]height=650]"));
        assertEquals(780, (int) (Integer) game.get("stageW"));
        game.frames(2);
        resize(400, 300);
        // A 400x300 request is held at the least size of 500x400, and that is what is saved.
        Game.waitFor("the least size saved", 3000, () -> Game.info().startsWith("width=500]height=400]"));
        // Together with 900 giving 780, these sizes show the stage is 120 narrower than the panel.
        assertEquals(380, (int) (Integer) game.get("stageW"));
        assertEquals(400, (int) (Integer) game.get("stageH"));
        // The drawn frames show the game still draws at the new size.
        game.frames(2);
    }

    private void resize(int w, int h) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            java.awt.Insets in = game.frame.getInsets();
            // Adding the insets makes the panel area, not the whole window, w by h.
            game.frame.setSize(w + in.left + in.right, h + in.top + in.bottom);
            game.frame.validate();
        });
    }

    @Test
    public void everyFrameShowsTheClockScoreAndDamageGauges() throws Exception {
        game = new Game(Game.FRESH.replace("missile=1]", "missile=0]")).play();
        game.park(-(Integer) game.get("stageW"), 300);
        game.hold(VK_X, "the barrel to lie level", () -> cannonNo() == 0);
        double before = cannonDamage();
        game.fire(VK_SPACE);
        assertEquals(before + 1, cannonDamage(), 0.0);
        game.frames(2);
        BufferedImage shot = game.picture();
        // the red bar is 98 * damage / 12 pixels wide (8 for the one shot); no craft damage yet
        int red = 0, magenta = 0;
        for (int x = 10; x < 110; x++) {
            int c = shot.getRGB(x, 181) & 0xffffff;
            // Red means a red channel of at least 0xb2 with green and blue zero.
            if ((c >> 16) >= 0xb2 && (c & 0xffff) == 0) red++;
            if (shot.getRGB(x, 97) == 0xffff00ff) magenta++;
        }
        // One shot gives 98 * 1 / 12, about 8.17, cut to 8 pixels.
        assertEquals((int) (98.0 * cannonDamage() / 12), red);
        assertEquals(0, magenta);
        assertEquals("0", ((Label) game.get("lblScoreValue")).getText());
        // the clock box is written in its frame colour, and it moves on each second
        int clock = 0;
        for (int x = 31; x < 89; x++) {
            for (int y = 5; y < 27; y++) {
                // Counts pixels of the frame colour inside the clock box at x 31 to 88, y 5 to 26.
                if ((shot.getRGB(x, y) & 0xffffff) == 0x008888) clock++;
            }
        }
        assertTrue(clock > 20);
        // Each picture is compared with the first until the clock text changes, within three
        // seconds.
        Game.waitFor("the next second", 3000, () -> !sameClock(shot, game.picture()));
    }

    /**
     * Compares full pixel values over the same box the clock count uses.
     */
    private static boolean sameClock(BufferedImage a, BufferedImage b) {
        for (int x = 31; x < 89; x++) {
            for (int y = 5; y < 27; y++) {
                if (a.getRGB(x, y) != b.getRGB(x, y)) return false;
            }
        }
        return true;
    }
}
