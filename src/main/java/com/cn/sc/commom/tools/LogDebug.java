/*
 * Static logging facade over android.util.Log, switched on and off by the debug flag. Each level
 * method first passes its message through buildMessage, which reads the caller's stack frame,
 * stores the caller's class name in the shared TAG and prefixes the method name and line number.
 * Only after that is Log called with TAG, so the printed tag is the class of whichever code called
 * the level method.
 */
package com.cn.sc.commom.tools;

import android.util.Log;

public final class LogDebug
{
    /**
     * Written by buildMessage on every logged call and null until the first message is built.
     */
    private static String TAG ;

    /**
     * Public and true by default, so logging stays on until setDebug(false) or a direct write
     * turns it off; while false, every level method returns without building a message or touching
     * Log.
     */
    public static boolean debug=true;

    public static void setDebug(boolean isDebug){
        debug=isDebug;
    }

    public static void v(String message)
    {
        if (debug)
        {
            message = buildMessage(message);
            Log.v(TAG, message);
        }
    }

    public static void v(String message, Throwable exception)
    {
        if (debug)
        {
            message = buildMessage(message);
            Log.v(TAG, message, exception);
        }
    }

    public static void d(String message)
    {
        if (debug)
        {
            message = buildMessage(message);
            Log.d(TAG, message);
        }
    }

    public static void d(String message, Throwable exception)
    {
        if (debug)
        {
            message = buildMessage(message);
            Log.d(TAG, message, exception);
        }
    }

    public static void i(String message)
    {
        if (debug)
        {
            message = buildMessage(message);
            Log.i(TAG, message);
        }
    }

    public static void i(String message, Throwable exception)
    {
        if (debug)
        {
            message = buildMessage(message);
            Log.i(TAG, message, exception);
        }
    }

    public static void e(String message)
    {
        if (debug)
        {
            message = buildMessage(message);
            Log.e(TAG, message);
        }
    }

    public static void w(String message)
    {
        if (debug)
        {
            message = buildMessage(message);
            Log.w(TAG, message);
        }
    }

    public static void w(String message, Throwable exception)
    {
        if (debug)
        {
            message = buildMessage(message);
            Log.w(TAG, message, exception);
        }
    }

    public static void w(Throwable exception)
    {
        if (debug)
        {
            // With only an exception, the logged text is just the method-and-line prefix followed
            // by ": ".
            String message = buildMessage("");
            Log.w(TAG, message, exception);
        }
    }

    public static void e(String message, Throwable exception)
    {
        if (debug)
        {
            message = buildMessage(message);
            Log.e(TAG, message, exception);
        }
    }

    // 以调用者的类名作为TAG,并在消息前加上调用方法名和行号
    protected static String buildMessage(String message)
    {
        // Index 2 skips frame 0 (buildMessage) and frame 1 (the v/d/i/w/e method) to reach their
        // caller; calling buildMessage from any other depth would report the wrong class, method
        // and line.
        StackTraceElement t = new Throwable().fillInStackTrace().getStackTrace()[2];
        // Must run before the Log call in each level method, which reads TAG only after this
        // assignment.
        TAG = t.getClassName();
        String str = "方法" + t.getMethodName() + "第" + t.getLineNumber() + "行";
        return str + ": " + message;
    }

}
