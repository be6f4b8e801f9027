import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JFrame;

/** Starts the game: one MainPanel in a window; closing the window stops the panel and exits. */
public class MainFrame {
    public static void main(String[] args) {
        JFrame frame = new JFrame();
        final MainPanel panel = new MainPanel();
        frame.add(panel);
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
