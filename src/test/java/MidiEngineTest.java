import static org.junit.Assert.*;

import org.junit.Test;

public class MidiEngineTest {
    @Test
    public void playsTheLoadedSequencesAndStops() throws Exception {
        MidiEngine.load("midis/bach_a.mid");
        MidiEngine.load("midis/Albinoni_adajo_mi.mid");

        MidiEngine.play(1);
        assertTrue(Game.playing(1));
        MidiEngine.play(0);
        assertTrue(Game.playing(0));
        MidiEngine.stop();
        assertFalse(Game.sequencer().isRunning());
        // one past the last loaded (the game's panels may have loaded more in this JVM)
        MidiEngine.play(Game.sequences().size());
        assertFalse(Game.sequencer().isRunning());
    }
}
