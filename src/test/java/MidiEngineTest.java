import static org.junit.Assert.*;

import java.lang.reflect.Field;
import javax.sound.midi.Sequencer;
import org.junit.Test;

public class MidiEngineTest {
    @Test
    public void playsTheLoadedSequencesAndStops() throws Exception {
        MidiEngine.load("midis/bach_a.mid");
        MidiEngine.load("midis/Albinoni_adajo_mi.mid");
        Field f = MidiEngine.class.getDeclaredField("sequencer");
        f.setAccessible(true);
        Sequencer seq = (Sequencer) f.get(null);
        Field l = MidiEngine.class.getDeclaredField("sequences");
        l.setAccessible(true);
        java.util.List<?> loaded = (java.util.List<?>) l.get(null);

        MidiEngine.play(1);
        assertTrue(seq.isRunning());
        assertSame(loaded.get(1), seq.getSequence());
        MidiEngine.play(0);
        assertTrue(seq.isRunning());
        assertSame(loaded.get(0), seq.getSequence());
        MidiEngine.stop();
        assertFalse(seq.isRunning());
        MidiEngine.play(7);
        assertFalse(seq.isRunning());
    }
}
