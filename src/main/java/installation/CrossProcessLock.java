package installation;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

/**
 * Gives a lock that a thread or process can hold exclusively. Uses the file lock on a designated
 * file to make this guarantee.
 */
public class CrossProcessLock {
  public final FileChannel channel;
  public final FileLock lock;

  public CrossProcessLock(FileChannel channel, FileLock lock) {
    this.channel = channel;
    this.lock = lock;
  }

  /** Tries to acquire the file lock to a designated file, in a new {@link CrossProcessLock}. */
  public static CrossProcessLock acquire(Context context, String lockFileName) {
    FileChannel fileChannel = null;
    FileLock fileLock = null;

    try {
      File file = new File(context.getFilesDir(), lockFileName);

      RandomAccessFile randomAccessFile =
          new RandomAccessFile(file, "rw"); // "rw" - "Read Write" in Random Access File

      fileChannel = randomAccessFile.getChannel();
      // may throw an IOException as well as an Error
      fileLock = fileChannel.lock();

      // Both the channel and the lock are handed over here, so the caller owns them and must call
      // release() to free the file and its lock.
      return new CrossProcessLock(fileChannel, fileLock);
    } catch (IOException | Error | OverlappingFileLockException e) {
      // This is an error we will attempt to recover from
      Log.e(
          "CrossProcessLock",
          "encountered error while creating and acquiring the lock, ignoring",
          e);
    }

    // This is reached only after a failure; whatever was opened before it is closed, so a failed
    // acquire leaves no lock or channel held.
    if (fileLock != null) {
      try {
        fileLock.release();
        // Do nothing, at least we tried.
      } catch (IOException ignored) {
      }
    }
    if (fileChannel != null) {
      try {
        fileChannel.close();
        // Do nothing, at least we tried.
      } catch (IOException ignored) {
      }
    }

    // Null means the lock was not obtained; callers must check for it rather than assume exclusive
    // access.
    return null;
  }

  /**
   * If owning the lock, release it. The {@link CrossProcessLock} object should not be reused after
   * calling this.
   */
  public void release() {
    try {
      // The lock is released before the channel is closed; if releasing throws, the close is
      // skipped.
      lock.release();
      channel.close();
    } catch (IOException e) {
      Log.e("CrossProcessLock", "encountered error while releasing, ignoring", e);
    }
  }
}
