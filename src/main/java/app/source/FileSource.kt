/*
 * Exposes a file as a read-only okio FileHandle, using a RandomAccessFile or a FileChannel
 * depending on mode. Size, close and read are synchronized, so one read's seek cannot interleave
 * with another call on the same handle; write, flush and resize always throw.
 */
package app.source

import java.io.Closeable
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import okio.FileHandle

// Mode 0 accesses the file through a RandomAccessFile, any other mode through a FileChannel.
internal class FileSource(
  private val file: Closeable,
  private val mode: Int,
) : FileHandle(false) {
  @Synchronized override fun protectedSize() = when (mode) {
    0 -> (file as RandomAccessFile).length()
    else -> (file as FileChannel).size()
  }

  @Synchronized override fun protectedClose() = when (mode) {
    0 -> (file as RandomAccessFile).close()
    else -> (file as FileChannel).close()
  }

  /**
   * Fills up to byteCount bytes from position, looping because a single read may return fewer.
   * Returns -1 only when end of file comes before any byte is read. For example, with byteCount
   * 100 and 60 bytes left, it returns 60.
   */
  @Synchronized override fun protectedRead(position: Long, sink: ByteArray, offset: Int, byteCount: Int): Int {
    return when (mode) {
      0 -> {
        val raf = file as RandomAccessFile
        raf.seek(position)
        var total = 0
        while (total < byteCount) {
          val read = raf.read(sink, offset + total, byteCount - total)
          if (read == -1) {
            if (total == 0) return -1
            break
          }
          total += read
        }
        total
      }
      else -> {
        val channel = file as FileChannel
        channel.position(position)
        // The wrapped buffer starts at offset and its position advances with each read, so each
        // later read continues where the last one stopped.
        val buffer = ByteBuffer.wrap(sink, offset, byteCount)
        var total = 0
        while (total < byteCount) {
          val read = channel.read(buffer)
          if (read == -1) {
            if (total == 0) return -1
            break
          }
          total += read
        }
        total
      }
    }
  }

  // Opened read-only, so FileHandle never calls the write side.
  override fun protectedWrite(fileOffset: Long, array: ByteArray, arrayOffset: Int, byteCount: Int) {
    throw UnsupportedOperationException()
  }

  override fun protectedFlush() {
    throw UnsupportedOperationException()
  }

  override fun protectedResize(size: Long) {
    throw UnsupportedOperationException()
  }
}
