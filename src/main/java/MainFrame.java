import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JFrame;

/** Starts the game: one MainPanel in a window; closing the window stops the panel and exits. */
public class MainFrame {
    public static void main(String[] args) {
        JFrame frame = new JFrame();
        // The panel's thread starts in its constructor and soon creates images, which needs the
        // panel in a displayable window. It first lays out its labels, which takes the tree lock,
        // so holding that lock until the panel is added keeps it waiting till then.
        frame.addNotify();
        final MainPanel panel;
        synchronized (frame.getTreeLock()) {
            panel = new MainPanel();
            frame.add(panel);
        }
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                panel.stop();
                System.exit(0);
            }
        });
        frame.pack();
        frame.setVisible(true);
    }
}
