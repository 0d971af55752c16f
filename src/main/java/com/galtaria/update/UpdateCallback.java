package com.galtaria.update;

/**
 * A step run by the updater and the payment launcher; the result tells the caller whether to go on.
 */
public interface UpdateCallback {
    /**
     * False stops the caller from going on; true lets it run its next step.
     */
    boolean execute();
}
