/*
 * Decodes a single video frame from a file descriptor into a Bitmap resource backed by a pool.
 * handles probes a source by setting it on a throwaway MediaMetadataRetriever. decode reads the
 * frame time and frame option from Options, picks the matching getFrameAtTime overload, releases
 * the retriever, closes the descriptor and wraps the frame with the pool. Both options are disk
 * options whose cache key updaters hash the option's key bytes followed by the value's bytes.
 * Retrievers come from a RetrieverFactory, so a different one can be supplied.
 */
package app.bitmap;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.ParcelFileDescriptor;

import app.engine.Resource;
import app.pool.BitmapPool;
import image.options.Option;
import image.options.Options;
import image.options.ResourceDecoder;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * A resource decoder that decodes single frames that produce {@link Bitmap}s from video files.
 */
public class VideoBitmapDecoder implements ResourceDecoder<ParcelFileDescriptor, Bitmap> {
  public static final RetrieverFactory DEFAULT_FACTORY = new RetrieverFactory();

  /**
   * Time of the frame to extract, passed to {@link MediaMetadataRetriever#getFrameAtTime(long)};
   * -1 takes the default frame.
   *
   * @see MediaMetadataRetriever#getFrameAtTime(long, int)
   */
  public static final Option<Long> TARGET_FRAME = Option.disk(
      "com.bumptech.glide.load.resource.bitmap.VideoBitmapDecode.TargetFrame",
      -1L,
      new Option.CacheKeyUpdater<Long>() {
        // Every update call for this option shares this buffer, and the lock on it keeps two
        // callers from writing it at once. putLong writes big-endian, so the value 1000 is hashed
        // as the eight bytes 00 00 00 00 00 00 03 E8.
        private final ByteBuffer buffer = ByteBuffer.allocate(8);

        @Override
        public void update(
            byte[] keyBytes, Long value, MessageDigest messageDigest) {
          messageDigest.update(keyBytes);
          synchronized (buffer) {
            ((Buffer) buffer).position(0);
            messageDigest.update(buffer.putLong(value).array());
          }
        }
      });

  /**
   * Option passed to {@link MediaMetadataRetriever#getFrameAtTime(long, int)}, or null to call
   * without one.
   *
   * @see MediaMetadataRetriever#getFrameAtTime(long, int)
   */
  public static final Option<Integer> FRAME_OPTION = Option.disk(
      "com.bumptech.glide.load.resource.bitmap.VideoBitmapDecode.FrameOption",
      null,
      new Option.CacheKeyUpdater<Integer>() {
        private final ByteBuffer buffer = ByteBuffer.allocate(4);

        @Override
        public void update(
            byte[] keyBytes, Integer value, MessageDigest messageDigest) {
          // An unset option adds nothing to the digest, not even the key bytes, so the cache key
          // is the same as one built without this option.
          if (value == null) {
            return;
          }
          messageDigest.update(keyBytes);
          synchronized (buffer) {
            ((Buffer) buffer).position(0);
            messageDigest.update(buffer.putInt(value).array());
          }
        }
      });

  public final RetrieverFactory factory;
  public final BitmapPool bitmapPool;

  /**
   * Only a RuntimeException marks the source as unhandled. The finally block releases the
   * retriever in every case, including when some other throwable propagates.
   */
  @Override
  public boolean handles(ParcelFileDescriptor source, Options options) {
    // A RuntimeException while setting the data source means the source can't be decoded.
    MediaMetadataRetriever mediaMetadataRetriever = factory.create();
    try {
      mediaMetadataRetriever.setDataSource(source.getFileDescriptor());
      return true;
    } catch (RuntimeException e) {
      return false;
    } finally {
      mediaMetadataRetriever.release();
    }
  }

  public VideoBitmapDecoder(BitmapPool bitmapPool) {
    this(bitmapPool, DEFAULT_FACTORY);
  }

  public VideoBitmapDecoder(BitmapPool bitmapPool, RetrieverFactory factory) {
    this.bitmapPool = bitmapPool;
    this.factory = factory;
  }

  @Override
  public Resource<Bitmap> decode(ParcelFileDescriptor resource,
                                 int outWidth,
                                 int outHeight,
                                 Options options) throws IOException {
    long frameTimeMicros = options.get(TARGET_FRAME);
    // Negative times other than -1 are rejected: -5 throws, while -1 and 0 pass.
    if (frameTimeMicros < 0 && frameTimeMicros != -1) {
      throw new IllegalArgumentException("Requested frame must be non-negative, or DEFAULT_FRAME, given: "
              + frameTimeMicros);
    }

    Integer frameOption = options.get(FRAME_OPTION);

    MediaMetadataRetriever mediaMetadataRetriever = factory.create();
    Bitmap result;
    try {
      mediaMetadataRetriever.setDataSource(resource.getFileDescriptor());
      // With -1 the frame option is ignored and the no-argument overload is used.
      if (frameTimeMicros == -1) {
        result = mediaMetadataRetriever.getFrameAtTime();
      } else if (frameOption == null) {
        result = mediaMetadataRetriever.getFrameAtTime(frameTimeMicros);
      } else {
        result = mediaMetadataRetriever.getFrameAtTime(frameTimeMicros, frameOption);
      }
    } finally {
      mediaMetadataRetriever.release();
    }
    // This line runs only if the try block finished. An exception from setDataSource or
    // getFrameAtTime propagates without reaching this close.
    resource.close();
    return BitmapResource.obtain(result, bitmapPool);
  }

  /**
   * Each create call returns a new retriever, which the caller must release. A subclass can
   * override create to supply another.
   */
  public static class RetrieverFactory {
    public MediaMetadataRetriever create() {
      return new MediaMetadataRetriever();
    }
  }
}
