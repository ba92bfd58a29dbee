/*
 * Callbacks a transfer reports through: start, progress updates, success, or an error.
 */
package transfer

interface TransferListener {
    fun progress(progress: Int)
    fun onSuccess()
    fun onError(e: Throwable?)
    fun start()
}
