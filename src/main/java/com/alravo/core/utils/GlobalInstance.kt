/*
 * A single shared instance holds the listener that engine errors go to; emitOtherException does
 * nothing while no listener is set.
 */
package com.alravo.core.utils

/**
 * Engine-wide state: where engine errors are reported.
 */
class GlobalInstance private constructor() {
    interface ExceptionListener {
        fun onSignalException(e: EngineException)
        fun onOtherException(e: EngineException)
    }

    /**
     * Volatile, so a listener set on one thread is seen by reporters on others.
     */
    @Volatile
    var exceptionListener: ExceptionListener? = null

    fun emitOtherException(e: EngineException) {
        exceptionListener?.onOtherException(e)
    }

    companion object {
        private val instance = GlobalInstance()

        @JvmStatic
        fun getInstance() = instance
    }
}
