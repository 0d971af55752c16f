package nortaDex;

/**
 * The H.323 account as the engine exchanges it (get/setH323Profile).
 */
public class H323AccountProfile {
}
