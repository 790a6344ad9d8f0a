/*
 * Turns uncaught exceptions into a crash log and then ends the process. Constructing the singleton
 * registers it as the default handler for every thread, so the first getInstance call is what
 * installs it. On a crash it writes the stack trace of the exception and each cause, logs the text
 * with Log.e, writes it with FileUtils.writeLog, waits 500 ms and calls System.exit(0).
 */
package com.calmevan.http

import android.content.Context
import android.util.Log
import com.calmevan.util.FileUtils
import java.io.PrintWriter
import java.io.StringWriter
import java.io.Writer

/**
 * 崩溃日志捕捉
 */
class CrashHandler private constructor(
        private val context: Context) : Thread.UncaughtExceptionHandler {

    init {
        // Replaces the default handler; the one set before is not kept or called.
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    /**
     * handleException desc: handle exception
     */
    private fun handleException(ex: Throwable?) {
        if (ex == null) {
            return
        }

        val buffer = StringBuffer("Oh Madan player is crash !!!!!!!!!!!!! \n")
        val sw: Writer = StringWriter()
        val pw = PrintWriter(sw)
        ex.printStackTrace(pw)
        var cause: Throwable? = ex.cause
        // Walks the cause chain and prints every cause into the same writer after the main trace.
        while (cause != null) {
            cause.printStackTrace(pw)
            cause = cause.cause
        }

        buffer.append(sw.toString())
        Log.e(TAG, buffer.toString())
        FileUtils.writeLog(buffer.toString())

        try {
            // An interruption of this pause is only printed; exit still follows.
            Thread.sleep(500)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }

        System.exit(0)
    }

    override fun uncaughtException(thread: Thread, ex: Throwable) {
        handleException(ex)
    }

    companion object {
        val TAG = CrashHandler::class.java.simpleName
        private var instance: CrashHandler? = null
        /**
         * Synchronized so that concurrent first calls create a single instance; the context passed
         * on later calls is ignored.
         */
        @Synchronized
        fun getInstance(context: Context):CrashHandler?{
            if (instance==null){
                instance= CrashHandler(context);
            }
            return instance;
        }
    }
}
