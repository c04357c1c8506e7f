package profiles

import android.util.Log

import com.google.android.gms.internal.measurement.B3
import com.google.android.gms.internal.measurement.L3
import com.google.android.gms.internal.measurement.N3
import com.google.android.gms.internal.measurement.X3
import com.google.android.gms.internal.measurement.Z3
import com.google.android.gms.internal.measurement.c4
import com.google.android.gms.internal.measurement.e4
import com.google.android.gms.internal.measurement.h3
import com.google.android.gms.internal.measurement.j3
import com.google.android.gms.internal.measurement.m3
import com.google.android.gms.internal.measurement.o3
import com.google.android.gms.internal.measurement.p4
import com.google.android.gms.internal.measurement.r4
import com.google.android.gms.internal.measurement.t3
import com.google.android.gms.internal.measurement.v3
import com.google.android.gms.internal.measurement.v4
import com.google.android.gms.internal.measurement.x4
import com.google.android.gms.internal.measurement.z3

import W0.D_2
import b0.c_2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import tasks.IoTaskBlock

/**
 * Profile installer callback and flag supplier; the behaviour is selected by [kind].
 */
class ProfileInstallerOps(@JvmField val kind: Int) : D_2, c_2 {

    companion object {
        @JvmStatic
        fun decodeBase64(base64: String): s2.m_2? {
            // Drop trailing padding and whitespace
            var limit = base64.length
            while (limit > 0) {
                val c = base64[limit - 1]
                if (c != '=' && c != '\n' && c != '\r' && c != ' ' && c != '\t') {
                    break
                }
                limit--
            }
            // Upper bound on the decoded size, computed after trailing padding is dropped. For
            // example, "QUI=" trims to 3 characters, and 3 * 6 / 8 gives 2 bytes.
            val outSize = (limit * 6L / 8L).toInt()
            var out = ByteArray(outSize)
            var inCount = 0
            var word = 0
            var outCount = 0
            var pos = 0
            while (pos < limit) {
                var bits = base64[pos].code
                if (bits in 65..90) {
                    bits -= 65
                } else if (bits in 97..122) {
                    // Maps 'a' (97) to 26, so lowercase follows the 26 uppercase letters.
                    bits -= 71
                } else if (bits in 48..57) {
                    // Maps '0' (48) to 52, so digits take values 52 to 61.
                    bits += 4
                } else if (bits == 43 || bits == 45) {
                    // Both '+' and '-' map to 62, so standard and URL-safe input decode alike.
                    bits = 62
                } else if (bits == 47 || bits == 95) {
                    bits = 63
                } else if (bits == 10 || bits == 13 || bits == 32 || bits == 9) {
                    // Whitespace inside the text is skipped but still counted in limit, so outSize
                    // can overshoot; the array is trimmed at the end.
                    pos++
                    continue
                } else {
                    // Any other character gives null, including '=' that is not trailing.
                    return null
                }
                // Only the low 24 bits matter; older bits are shifted out, and toByte keeps the
                // low 8 bits.
                word = (word shl 6) or bits
                inCount++
                if (inCount % 4 == 0) {
                    out[outCount++] = (word shr 16).toByte()
                    out[outCount++] = (word shr 8).toByte()
                    out[outCount++] = word.toByte()
                }
                pos++
            }
            when (inCount % 4) {
                // A single leftover character carries only 6 bits, which is not a whole byte, so
                // the input is rejected.
                1 -> return null
                // Two leftover characters hold 12 bits, which give one byte. Shifting left by 12
                // and then right by 16 keeps the top 8 of those 12 bits.
                2 -> out[outCount++] = ((word shl 12) shr 16).toByte()
                // Three leftover characters hold 18 bits, which give two bytes. Shifting left by 6
                // aligns them as if a fourth character were present.
                3 -> {
                    val shifted = word shl 6
                    out[outCount++] = (shifted shr 16).toByte()
                    out[outCount++] = (shifted shr 8).toByte()
                }
            }
            if (outCount != outSize) {
                out = out.copyOf(outCount)
            }
            return s2.m_2(out)
        }

        @JvmStatic
        fun decodeHex(hex: String): s2.m_2 {
            // An odd length throws IllegalArgumentException.
            require(hex.length % 2 == 0) { "Unexpected hex string: $hex" }
            val result = ByteArray(hex.length / 2)
            for (i in result.indices) {
                // In each pair, the first character supplies the upper four bits.
                val high = t2.b_2.a(hex[i * 2]) shl 4
                result[i] = (t2.b_2.a(hex[i * 2 + 1]) + high).toByte()
            }
            return s2.m_2(result)
        }

        @JvmStatic
        fun encodeUtf8(text: String): s2.m_2 {
            val byteString = s2.m_2(text.toByteArray(W1.a_2.a))
            byteString.l = text
            return byteString
        }

        @JvmStatic
        fun ofBytes(bytes: ByteArray): s2.m_2 {
            val length = bytes.size
            s2.b_2.e(bytes.size, 0, length)
            // The result gets its own copy, so later writes to bytes do not change it.
            return s2.m_2(bytes.copyOfRange(0, length))
        }
    }

    private fun ignoreDiagnostic() {}

    private fun ignoreResult(code: Int, data: Any?) {}

    /**
     * Kind 22 stays silent; every other kind logs.
     */
    override fun a() {
        when (kind) {
            22 -> {}
            else -> Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
        }
    }

    override fun d(code: Int, data: Any?) {
        when (kind) {
            22 -> {}
            else -> {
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
                // Codes 6, 7 and 8 are logged as errors with data attached. For these codes, data
                // must be a Throwable or null, or the cast throws. Unknown codes log an empty
                // message.
                if (code != 6 && code != 7 && code != 8) {
                    Log.d("ProfileInstaller", message)
                } else {
                    Log.e("ProfileInstaller", message, data as Throwable?)
                }
            }
        }
    }

    /**
     * Runs on the IO dispatcher. Note that fourth is passed to IoTaskBlock before third.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun runTask(first: String, second: String, third: String, fourth: String?): Result<Any?> =
        withContext(
            Dispatchers.IO,
            IoTaskBlock(first, second, fourth, third) as suspend CoroutineScope.() -> Result<Any?>,
        )

    /**
     * The result type depends on kind. Kinds 0, 1 and 12 give Int, truncated from Long. Kind 8
     * gives String?, and the rest give Boolean. Any kind outside 0 to 15 falls to the last branch.
     */
    override fun zza(): Any? = when (kind) {
        0 -> {
            h3.k.get()
            (j3.R.a() as Long).toInt()
        }
        1 -> {
            m3.k.get()
            (o3.a.a() as Long).toInt()
        }
        2 -> {
            z3.k.get()
            B3.b.a() as Boolean
        }
        3 -> {
            z3.k.get()
            B3.a.a() as Boolean
        }
        4 -> {
            v4.k.get()
            x4.d.a() as Boolean
        }
        5 -> {
            p4.k.get()
            r4.a.a() as Boolean
        }
        6 -> {
            v4.k.get()
            x4.b.a() as Boolean
        }
        7 -> {
            t3.k.get()
            v3.b.a() as Boolean
        }
        8 -> {
            h3.k.get()
            j3.E.a() as String?
        }
        9 -> {
            v4.k.get()
            x4.c.a() as Boolean
        }
        10 -> {
            v4.k.get()
            x4.a.a() as Boolean
        }
        11 -> {
            v4.k.get()
            x4.e.a() as Boolean
        }
        12 -> {
            h3.k.get()
            (j3.Z.a() as Long).toInt()
        }
        13 -> {
            X3.k.get()
            Z3.a.a() as Boolean
        }
        14 -> {
            c4.k.get()
            e4.a.a() as Boolean
        }
        15 -> {
            X3.k.get()
            Z3.b.a() as Boolean
        }
        else -> {
            L3.k.get()
            N3.a.a() as Boolean
        }
    }
}
