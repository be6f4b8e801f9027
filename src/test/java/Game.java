import static org.junit.Assert.*;

import java.awt.AWTEvent;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import javax.sound.midi.Sequencer;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The game started by MainFrame, from a known cannoninfo.txt in the working directory, and the
 * events a player makes. Fields are read by reflection only where nothing on screen shows them.
 */
class Game {
    static final Path INFO = Paths.get("cannoninfo.txt");
    /** A saved 800x600 window at level 0 with BGM, sound and missile on, and no records. */
    static final String FRESH = "width=800]height=600]bgm=1]sound=1]inicraftno=0]missile=1]"
            + "prevscore=0]prevstartlevel=0]prevendlevel=0]prevmissile=0]prevdate=]prevtime=]"
            + "hiscore=0]histartlevel=0]hiendlevel=0]himissile=0]hidate=null]hitime=null]";

    final JFrame frame;
    final MainPanel panel;
    private final Thread thread;

    /** Writes info (none when null) as cannoninfo.txt and starts the game as MainFrame does. */
    Game(String info) throws Exception {
        if (info == null) Files.deleteIfExists(INFO);
        else Files.write(INFO, info.getBytes(StandardCharsets.UTF_8));
        MainFrame.main(new String[0]);
        JFrame found = null;
        for (Frame f : Frame.getFrames()) {
            if (f.isDisplayable() && f instanceof JFrame
                    && ((JFrame) f).getContentPane().getComponent(0) instanceof MainPanel) {
                found = (JFrame) f;
            }
        }
        frame = found;
        panel = (MainPanel) frame.getContentPane().getComponent(0);
        thread = get("thread");
    }

    /** Stops the panel, waits for its thread and closes the window. */
    void close() throws Exception {
        stopThread();
        SwingUtilities.invokeAndWait(frame::dispose);
    }

    void stopThread() throws Exception {
        panel.stop();
        thread.join(5000);
        assertFalse(thread.isAlive());
    }

    @SuppressWarnings("unchecked")
    <T> T get(String name) throws Exception {
        Field f = MainPanel.class.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(panel);
    }

    void set(String name, Object value) throws Exception {
        Field f = MainPanel.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(panel, value);
    }

    Object call(String name, Object... args) throws Exception {
        for (Method m : MainPanel.class.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(panel, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    int status() throws Exception {
        return (Integer) get("gameStatus");
    }

    interface Check {
        boolean holds() throws Exception;
    }

    static void waitFor(String what, long millis, Check check) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!check.holds()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            Thread.sleep(10);
        }
    }

    /** Waits until the game thread has drawn n more frames (each frame takes a new date). */
    void frames(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            Object date = get("date");
            waitFor("a frame", 3000, () -> get("date") != date);
        }
    }

    /** Waits out the intro, after which keys and clicks are taken. */
    Game running() throws Exception {
        waitFor("the intro to end", 15000, () -> (Boolean) get("isAppRunning"));
        return this;
    }

    void dispatch(Component c, AWTEvent e) throws Exception {
        SwingUtilities.invokeAndWait(() -> c.dispatchEvent(e));
    }

    void key(int code, boolean press) throws Exception {
        dispatch(panel, new KeyEvent(panel, press ? KeyEvent.KEY_PRESSED : KeyEvent.KEY_RELEASED,
                System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED));
    }

    void click(int x, int y) throws Exception {
        dispatch(panel, new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                x, y, 1, false, MouseEvent.BUTTON1));
    }

    /** Holds the craft still at x, y (the test stands in for a craft that hovers). */
    void park(int x, int y) throws Exception {
        set("craftVX", 0);
        set("craftVY", 0);
        frames(1);
        set("craftVY", 0);
        set("craftCX", x);
        set("craftCY", y);
        waitFor("the bombs to land", 10000, () -> (Integer) get("aliveBombs") == 0);
    }

    /** The panel as it is drawn on screen. */
    BufferedImage picture() throws Exception {
        BufferedImage img = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> {
            Graphics g = img.getGraphics();
            panel.paint(g);
            g.dispose();
        });
        return img;
    }

    void tap(int code) throws Exception {
        key(code, true);
        key(code, false);
    }

    /** Holds a key until the check holds, then lets go. */
    void hold(int code, String what, Check check) throws Exception {
        key(code, true);
        waitFor(what, 10000, check);
        key(code, false);
    }

    /** A click on a checkbox: its state flips, then its listeners hear of it. */
    void toggle(String name) throws Exception {
        Checkbox c = get(name);
        boolean on = !c.getState();
        c.setState(on);
        dispatch(c, new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, c,
                on ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
    }

    void press(String name) throws Exception {
        press((java.awt.Button) get(name));
    }

    void press(String name, int index) throws Exception {
        press(((java.awt.Button[]) get(name))[index]);
    }

    void press(java.awt.Button b) throws Exception {
        dispatch(b, new java.awt.event.ActionEvent(b, java.awt.event.ActionEvent.ACTION_PERFORMED,
                b.getLabel()));
    }

    /** Enter, then the countdown, to play (state 2). */
    Game play() throws Exception {
        running().tap(KeyEvent.VK_ENTER);
        waitFor("play", 10000, () -> status() == 2);
        return this;
    }

    /** One shot with the key given; waits until it is in the air, then until it has landed. */
    void fire(int code) throws Exception {
        int before = (Integer) get("aliveBulls");
        double damage = (Double) get("cannonDamage");
        key(code, true);
        frames(2);
        key(code, false);
        waitFor("the shot", 3000, () -> (Integer) get("aliveBulls") > before
                || (Double) get("cannonDamage") != damage);
        waitFor("the shell to land", 10000, () -> (Integer) get("aliveBulls") == 0);
    }

    static String info() throws Exception {
        return new String(Files.readAllBytes(INFO), StandardCharsets.UTF_8);
    }

    /** The value saved under key in cannoninfo.txt. */
    static String saved(String key) throws Exception {
        String s = info();
        int start = s.indexOf(key + "=");
        assertTrue(key + " in " + s, start >= 0);
        start += key.length() + 1;
        return s.substring(start, s.indexOf(']', start));
    }

    static Sequencer sequencer() throws Exception {
        Field f = MidiEngine.class.getDeclaredField("sequencer");
        f.setAccessible(true);
        return (Sequencer) f.get(null);
    }

    /** The sequences MidiEngine has loaded, in order. */
    static java.util.List<?> sequences() throws Exception {
        Field f = MidiEngine.class.getDeclaredField("sequences");
        f.setAccessible(true);
        return (java.util.List<?>) f.get(null);
    }

    /** True when the music plays sequence n of those loaded. */
    static boolean playing(int n) throws Exception {
        Sequencer s = sequencer();
        return s.isRunning() && s.getSequence() == sequences().get(n);
    }
}
