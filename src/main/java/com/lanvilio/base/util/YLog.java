/*
 * Routes static log calls to a pluggable LogDelegate held in one static field. Each static method
 * first calls enableInnerDelegate, which installs a default delegate if none is set, and then
 * forwards its arguments unchanged. As a result, logging works before or without any call to
 * setLogDelegate. setLogDelegate can swap the delegate at any time, and later calls go to the new
 * one.
 */
package com.lanvilio.base.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

public class YLog {

    // LogDelegate defines an interface for outputting logs.
    public interface LogDelegate {
        /**
         * Each level comes in two forms, with and without a Throwable, so implementations can
         * treat an attached error separately.
         */
        void v(String TAG, String msg);

        void v(String TAG, String msg, Throwable throwable);

        void d(String TAG, String msg);

        void d(String TAG, String msg, Throwable throwable);

        void i(String TAG, String msg);

        void i(String TAG, String msg, Throwable throwable);

        void w(String TAG, String msg);

        void w(String TAG, String msg, Throwable throwable);

        void e(String TAG, String msg);

        void e(String TAG, String msg, Throwable throwable);

        void printLines(String tag, String msgClass, String msg);
    }

    /**
     * Null until setLogDelegate is called or the first log call installs the default, and shared
     * by every caller of this class.
     */
    private static LogDelegate mLogDelegate;

    /**
     * Replaces any delegate, including an installed default; passing null makes the next log call
     * install a fresh default.
     */
    public static void setLogDelegate(LogDelegate delegate) {
        mLogDelegate = delegate;
    }

    // Installs a default delegate that discards all output when none was set.
    private static final void enableInnerDelegate() {

        // Only fills an empty slot, so a delegate set through setLogDelegate is never replaced
        // here.
        if (mLogDelegate == null) {
            mLogDelegate = new LogDelegate() {

                @Override
                public void v(String TAG, String msg) {

                }

                @Override
                public void v(String TAG, String msg, Throwable throwable) {

                }

                @Override
                public void d(String TAG, String msg) {

                }

                @Override
                public void d(String TAG, String msg, Throwable throwable) {

                }

                @Override
                public void i(String TAG, String msg) {

                }

                @Override
                public void i(String TAG, String msg, Throwable throwable) {

                }

                @Override
                public void w(String TAG, String msg) {

                }

                @Override
                public void w(String TAG, String msg, Throwable throwable) {

                }

                @Override
                public void e(String TAG, String msg) {

                }

                @Override
                public void e(String TAG, String msg, Throwable throwable) {

                }

                @Override
                public void printLines(String tag, String msgClass, String msg) {

                    // Appends a trailing newline when missing, so "a\nb" becomes "a\nb\n"; a null
                    // msg throws NullPointerException at this call.
                    if (!msg.endsWith("\n")) {
                        msg += "\n";
                    }
                    BufferedReader rdr = new BufferedReader(new StringReader(msg));

                    String line;
                    try {
                        // readLine splits on \n, \r or \r\n and strips the terminator, so "a\nb\n"
                        // yields "a", then "b", then null, which ends the loop.
                        while ((line = rdr.readLine()) != null) {
                            // A null msgClass is left as it is; otherwise each line is appended to
                            // this method's own copy of the parameter.
                            if(msgClass!=null){
                                msgClass+=line;
                            }
                        }
                    } catch (IOException e) {
                        // readLine declares IOException, so it must be caught; the stack trace
                        // goes to standard error.
                        e.printStackTrace();
                    }

                }
            };
        }
    }

    public static void v(String TAG, String msg) {
        enableInnerDelegate();
        mLogDelegate.v(TAG, msg);
    }

    public static void v(String TAG, String msg, Throwable throwable) {
        enableInnerDelegate();
        mLogDelegate.v(TAG, msg, throwable);
    }

    public static void d(String TAG, String msg) {
        enableInnerDelegate();
        mLogDelegate.d(TAG, msg);
    }

    public static void d(String TAG, String msg, Throwable throwable) {
        enableInnerDelegate();
        mLogDelegate.d(TAG, msg, throwable);
    }

    public static void i(String TAG, String msg) {
        enableInnerDelegate();
        mLogDelegate.i(TAG, msg);
    }

    public static void i(String TAG, String msg, Throwable throwable) {
        enableInnerDelegate();
        mLogDelegate.i(TAG, msg, throwable);
    }

    public static void w(String TAG, String msg) {
        enableInnerDelegate();
        mLogDelegate.w(TAG, msg);
    }

    public static void w(String TAG, String msg, Throwable throwable) {
        enableInnerDelegate();
        mLogDelegate.w(TAG, msg, throwable);
    }

    public static void e(String TAG, String msg) {
        enableInnerDelegate();
        mLogDelegate.e(TAG, msg);
    }

    public static void e(String TAG, String msg, Throwable throwable) {
        enableInnerDelegate();
        mLogDelegate.e(TAG, msg, throwable);
    }

    /**
     * msgClass and msg pass through unchanged; with the default delegate, a null msg fails inside
     * printLines above.
     */
    public static void printLines(String tag, String msgClass, String msg) {
        enableInnerDelegate();
        mLogDelegate.printLines(tag, msgClass, msg);
    }

}
