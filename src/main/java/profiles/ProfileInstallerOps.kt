/*
 * Acts as a ProfileInstaller diagnostics callback that logs diagnostics and install results,
 * unless kind is 22, in which case both callbacks do nothing. It also offers a suspend fetchLayout
 * that runs a LayoutFetchBlock on the IO dispatcher and returns its Result.
 */
package profiles

import android.util.Log

import androidx.profileinstaller.ProfileInstaller

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import tasks.LayoutFetchBlock

/**
 * Profile installer callback; the behaviour is selected by [kind].
 */
class ProfileInstallerOps(@JvmField val kind: Int) : ProfileInstaller.DiagnosticsCallback {

    private fun ignoreDiagnostic() {}

    private fun ignoreResult(code: Int, data: Any?) {}

    override fun onDiagnosticReceived(code: Int, data: Any?) {
        // Every kind other than 22 logs the same fixed message, whatever the diagnostic code or
        // data.
        when (kind) {
            22 -> {}
            else -> Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
        }
    }

    override fun onResultReceived(code: Int, data: Any?) {
        when (kind) {
            22 -> {}
            else -> {
                // Codes without a case, such as 9, map to an empty string, which is still logged
                // below.
                val message = when (code) {
                    1 -> "RESULT_INSTALL_SUCCESS"
                    2 -> "RESULT_ALREADY_INSTALLED"
                    3 -> "RESULT_UNSUPPORTED_ART_VERSION"
                    4 -> "RESULT_NOT_WRITABLE"
                    5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
                    6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
                    7 -> "RESULT_IO_EXCEPTION"
                    8 -> "RESULT_PARSE_EXCEPTION"
                    10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
                    11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
                    else -> ""
                }
                // Codes 6, 7 and 8 are logged as errors with data passed as the throwable, so null
                // data gives an error line with no stack trace; all other codes go to debug.
                if (code != 6 && code != 7 && code != 8) {
                    Log.d("ProfileInstaller", message)
                } else {
                    Log.e("ProfileInstaller", message, data as Throwable?)
                }
            }
        }
    }

    /**
     * Runs on the IO dispatcher. Note that fcmToken is passed to LayoutFetchBlock before deviceName.
     */
    suspend fun fetchLayout(layoutCode: String, deviceId: String, deviceName: String, fcmToken: String?): Result<Any?> =
        withContext(
            Dispatchers.IO,
            LayoutFetchBlock(layoutCode, deviceId, fcmToken, deviceName),
        )
}
