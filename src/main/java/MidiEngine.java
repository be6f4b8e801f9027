import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;

/**
 * Background music: MIDI sequences loaded from the class path in order, one of them played in a
 * loop on the default sequencer.
 */
public class MidiEngine {
    private static Sequencer sequencer;
    private static final List<Sequence> sequences = new ArrayList<Sequence>();

    public static synchronized void load(String path)
            throws MidiUnavailableException, InvalidMidiDataException, IOException {
        if (sequencer == null) {
            Sequencer s = MidiSystem.getSequencer();
            s.open();
            sequencer = s;
        }
        InputStream in = MidiEngine.class.getResourceAsStream(path);
        if (in == null) throw new IOException(path + " not found");
        try {
            sequences.add(MidiSystem.getSequence(in));
        } finally {
            in.close();
        }
    }

    /** Plays sequence n from its start, looping, in place of whatever plays. */
    public static synchronized void play(int n) {
        if (sequencer == null || n < 0 || n >= sequences.size()) return;
        try {
            sequencer.stop();
            sequencer.setSequence(sequences.get(n));
            sequencer.setTickPosition(0);
            sequencer.setLoopCount(Sequencer.LOOP_CONTINUOUSLY);
            sequencer.start();
        } catch (InvalidMidiDataException e) {
            e.printStackTrace();
        }
    }

    public static synchronized void stop() {
        if (sequencer == null) return;
        sequencer.stop();
    }
}
