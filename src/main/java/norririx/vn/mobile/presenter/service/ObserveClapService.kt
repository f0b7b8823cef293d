/*
 * A started service whose lifetime is tracked by a flag in the companion object.
 */
package norririx.vn.mobile.presenter.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

/** The clap-watching service; isRunning is true from its creation to its destruction. */
class ObserveClapService : Service() {
    override fun onCreate() {
        super.onCreate()
        isRunning = true
    }

    override fun onDestroy() {
        isRunning = false
        super.onDestroy()
    }

    /**
     * Returning null means clients can start this service but cannot bind to it.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        /**
         * Readable process-wide without a reference to the service, and reset only by onDestroy or
         * a new process.
         */
        var isRunning = false
    }
}
