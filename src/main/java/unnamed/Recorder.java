package unnamed;

/**
 * The shared recorder under the name the vocabulary and grammar screens use; it is the same
 * instance that {@link AudioRecorder#getInstance()} returns.
 */
public class Recorder extends AudioRecorder {
    private static final Recorder INSTANCE = new Recorder();

    private Recorder() {
    }

    public static Recorder getInstance() {
        return INSTANCE;
    }
}
