package com.android.easy.analysis.filesystem;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 *
 * Application error super class.
 */
public abstract class AbstractException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Cached exception.
     */
    private Throwable mException;

    /**
     * Application message.
     */
    private String mMessage;

    /**
     * Gets the cached exception.
     *
     * @return The cached exception.
     */
    public Throwable getException() {
        return mException;
    }

    /**
     * Constructor
     */
    public AbstractException() {
    }

    /**
     * Constructor
     *
     * @param message
     *            The message.
     */
    public AbstractException(String message) {
        super(message);
    }

    /**
     * Constructor
     *
     * @param message
     *            The message of the exception.
     * @param tr
     *            The cause of the exception
     */
    public AbstractException(String message, Throwable tr) {
        // Stores message and cause in its own fields instead of passing them to super, so
        // getMessage, getCause and printStackTrace must read these fields first.
        mMessage = message;
        mException = tr;
    }

    /**
     * Constructor
     *
     * @param tr
     *            The cause of the exception
     */
    public AbstractException(Throwable tr) {
        mException = tr;
    }

    /**
     * Gets the cause of the error.
     *
     * @return The cause of the error.
     */
    @Override
    public Throwable getCause() {
        // Prefers the stored cause. Only the String constructor reaches super, and none passes a
        // cause to it, so the fallback is normally null.
        return (mException != null) ? mException : super.getCause();
    }

    /**
     * Gets the message.
     *
     * @return The message.
     */
    @Override
    public String getMessage() {
        // Order is the explicit message, then the cause's message, then the superclass message set
        // by the String constructor.
        return (mMessage != null) ? mMessage
                : ((mException != null) ? mException.getMessage() : super.getMessage());
    }

    @Override
    public void printStackTrace(PrintStream s) {
        // Locks the stream so the header and the cause's trace print as one block. With a cause,
        // only the cause's frames are printed, and a null message prints as ":null".
        synchronized (s) {
            if (mException != null) {
                s.println(getClass().toString() + ":" + mMessage);
                mException.printStackTrace(s);
            } else {
                super.printStackTrace(s);
            }
        }
    }

    @Override
    public void printStackTrace(PrintWriter s) {
        synchronized (s) {
            if (mException != null) {
                s.println(getClass().toString() + ":" + mMessage);
                mException.printStackTrace(s);
            } else {
                super.printStackTrace(s);
            }
        }
    }

}
