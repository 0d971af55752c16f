package nortaDex;

/**
 * Receiver of the talk's audio frames, registered with CallManager.registerAudioListener.
 */
public interface AudioFramingListner {
}
