package nortaDex;

/**
 * A SIP account as the engine exchanges it (get/setSipProfile).
 */
public class SipAccountProfile {
}
