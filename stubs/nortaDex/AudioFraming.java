package nortaDex;

/**
 * Stand-in for the engine's audio framing (the native capture of the talk's audio frames, which
 * can't be had here). There is no audio device: work() and rest() start and stop nothing, and no
 * frame ever reaches the listener.
 */
public class AudioFraming {
    private static final AudioFraming INSTANCE = new AudioFraming();
    private AudioFramingListner mLsnr;

    public static AudioFraming getInstance() {
        return INSTANCE;
    }

    public void setLsnr(AudioFramingListner lsnr) {
        mLsnr = lsnr;
    }

    public void work() {
    }

    public void rest() {
    }
}
