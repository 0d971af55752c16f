package nortaDex;

/**
 * The call features as the engine exchanges them (get/setCallFeatures).
 */
public class CallFeatures {
}
