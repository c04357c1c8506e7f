/*
 * Decompresses an upstream buffered source with a java.util.zip Inflater and writes the output
 * straight into the sink's tail segment. read keeps calling inflateInto until it produces bytes,
 * the inflater finishes, or the upstream runs dry. inflateInto feeds the inflater from the
 * upstream head segment and skips only the input that was consumed.
 */
package app.source

import java.io.EOFException
import java.io.IOException
import java.util.zip.DataFormatException
import java.util.zip.Inflater

internal class InflaterSource(
  private val upstream: BufferedSource,
  private val inflater: Inflater,
) : StreamSource {
  private var closed: Boolean = false
  /**
   * Counts bytes handed to the inflater by setInput that have not yet been skipped from upstream.
   */
  private var inputRemaining: Int = 0

  override fun read(sink: Buffer, byteCount: Long): Long {
    while (true) {
      val bytes = inflateInto(sink, byteCount)
      if (bytes > 0) return bytes
      when {
        inflater.finished(),
        inflater.needsDictionary() -> return -1L
        upstream.exhausted() -> throw EOFException("source exhausted prematurely")
      }
    }
  }

  fun inflateInto(sink: Buffer, byteCount: Long): Long {
    require(byteCount >= 0) { "byteCount < 0: $byteCount" }
    check(!closed) { "closed" }
    if (byteCount == 0L) return 0L

    try {
      val tail = sink.writableSegment(1)
      // Bounded by the free room in the tail segment. With tail.limit 8000 and byteCount 500, at
      // most 192 bytes are inflated.
      val maxToCopy = minOf(byteCount, (8192 - tail.limit).toLong()).toInt()

      // Feed the inflater from the head segment of the upstream buffer.
      if (inflater.needsInput() && !upstream.exhausted()) {
        val head = upstream.buffer.head
        inputRemaining = head!!.limit - head.pos
        inflater.setInput(head.data, head.pos, inputRemaining)
      }

      val bytesInflated = inflater.inflate(tail.data, tail.limit, maxToCopy)

      // Skip the input the inflater has consumed.
      if (inputRemaining != 0) {
        // If the head offered 100 bytes and the inflater leaves 30, then 70 are skipped from
        // upstream and 30 stay pending for the next call.
        val consumed = inputRemaining - inflater.remaining
        inputRemaining -= consumed
        upstream.skip(consumed.toLong())
      }

      return when {
        bytesInflated > 0 -> {
          tail.limit += bytesInflated
          sink.size += bytesInflated
          bytesInflated.toLong()
        }
        // Nothing was inflated and the tail segment is empty, so it is unlinked from the sink and
        // recycled.
        tail.pos == tail.limit -> {
          sink.head = tail.pop()
          SegmentPool.recycle(tail)
          0L
        }
        else -> 0L
      }
    } catch (e: DataFormatException) {
      throw IOException(e)
    }
  }

  override fun close() {
    if (closed) return
    inflater.end()
    closed = true
    upstream.close()
  }

  override fun timeout(): Timeout = upstream.source.timeout()
}
