package com.lanvilio.common;

/**
 * Result callback of the managers' background jobs. A job delivers its result only while the
 * callback's owner is not released (e.g. a screen that is still open); without an owner the
 * callback is never released.
 */
public abstract class CallBack<Success, Failure> {

    /** The owner of a callback, e.g. a screen, released when it goes away. */
    public interface Releasable {
        boolean isRelease();
    }

    /**
     * One shared owner for every callback built without its own; it always reports not released.
     */
    private static final Releasable NEVER_RELEASED = new Releasable() {
        @Override
        public boolean isRelease() {
            return false;
        }
    };

    private final Releasable mReleasable;

    public CallBack() {
        this(NEVER_RELEASED);
    }

    public CallBack(Releasable releasable) {
        mReleasable = releasable;
    }

    public Releasable getReleasable() {
        return mReleasable;
    }

    /**
     * The default does nothing, so a subclass overrides only the outcome it cares about.
     */
    public void onSuccess(Success result) {
    }

    public void onFailure(Failure error) {
    }
}
