package com.lanvilio.callscreen.function;

/**
 * A feature of the talking screen: create() takes the views it works on from getElements() and
 * then runs init(); doJob() answers a request through its callback.
 *
 * @param <C> the state the feature reads when it runs
 * @param <E> the views it works on
 * @param <R> its result
 */
public abstract class BaseFunction<C, E, R> {
    protected E mElements;

    public void create() {
        // Set before init, so init can use mElements; before create() it is null.
        mElements = getElements();
        init();
    }

    public abstract E getElements();

    public abstract C getCondition();

    public abstract void init();

    public abstract void doJob(int action, Callback<R> callback);
}
