/*
 * Logs an error through LogUtil and also reports it to BehaviorCollector as a "CustomError"
 * exception event. Each public e overload builds a reason string from the tag, the text and the
 * throwable's toString, joined with "-". It passes that string, together with the given throwable
 * or one made from the text, to customException, which attaches a stack trace string and hands the
 * event off.
 */
package com.brirevan.im.core.common.utils;

import com.brirevan.bigdata.collector.BehaviorCollector;
import com.brirevan.bigdata.collector.encapsulation.entity.event.ExceptionEvent;
import com.brirevan.log.LogUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * exceptionutils
 * 
 */
public class ExceptionUtils
{

    public static void e(String throwText)
    {
        Throwable throwable = new Throwable(throwText);
        LogUtil.e(throwable);
        customException(throwText, throwable);
    }


    public static void e(Throwable throwable)
    {
        LogUtil.e(throwable);
        // toString is called on the argument here, so this overload needs a non-null throwable,
        // while customException itself handles null.
        customException(throwable.toString(), throwable);
    }


    public static void e(String tag, String throwText)
    {
        Throwable throwable = new Throwable(throwText);
        LogUtil.e(tag, throwable);
        customException(tag + "-" + throwText, throwable);
    }


    public static void e(String tag, Throwable throwable)
    {
        LogUtil.e(tag, throwable);
        customException(tag + "-" + throwable.toString(), throwable);
    }


    public static void e(String tag, String throwText, Throwable throwable)
    {
        LogUtil.e(tag, throwText, throwable);
        customException(tag + "-" + throwText + "-" + throwable.toString(), throwable);
    }


    private static void customException(String reason, Throwable throwable)
    {
        ExceptionEvent exceptionEvent = new ExceptionEvent();
        exceptionEvent.functionName = "CustomError";
        exceptionEvent.reason = reason;
        // With a null throwable, the stack is taken from a new Throwable, so it points at this
        // method.
        if (throwable == null)
        {
            exceptionEvent.stack = getStackTraceString(new Throwable(reason));
        }
        else
        {
            exceptionEvent.stack = getStackTraceString(throwable);
        }

        BehaviorCollector.getInstance().exceptionEvent(exceptionEvent);
    }


    private static String getStackTraceString(Throwable throwable)
    {
        if (throwable == null)
        {
            return "";
        }
        Throwable sendThrowable = throwable;
        // The loop walks to the deepest cause only to find where the chain ends; the text printed
        // is still the outer throwable's trace, which printStackTrace writes with its "Caused by"
        // sections.
        while (sendThrowable != null)
        {
            if (sendThrowable.getCause() != null)
            {
                sendThrowable = sendThrowable.getCause();
            }
            else
            {
                Writer info = new StringWriter();
                PrintWriter printWriter = new PrintWriter(info);
                throwable.printStackTrace(printWriter);
                printWriter.flush();
                return info.toString();
            }
        }

        return "";

    }
}
