/*
 * Asks a list of image header parsers, in list order, for an image's orientation or format. It
 * returns the first answer that is not the unknown value, which is -1 or UNKNOWN. The stream
 * variants mark the stream once and reset it after each parser, so every parser starts reading
 * from the same byte. A null input or an empty parser list yields the unknown value.
 */
package com.bumptech.glide.load;

import android.support.annotation.Nullable;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class ImageHeaderParserUtils {
  public static int getOrientation(List<ImageHeaderParser> parsers, @Nullable InputStream is,
                                   ArrayPool byteArrayPool) throws IOException {
    if (is == null) {
      return -1;
    }

    if (!is.markSupported()) {
      // 确保 inputStream 是 BufferedInputStream，否则会其他的 parser 解析图像之后会破坏 inputStream 的位置，导致后面的 parser 工作不正常
      is = new RecyclableBufferedInputStream(is, byteArrayPool);
    }

    // markSupported implies mark and reset are supported.
    // 标记缓冲区中的当前位置，直至读取了足够数据后，后面调用 reset 都是重置此位置。
    final int MARK_POSITION = 5 * 1024 * 1024;

    // reset only works while no more than this many bytes have been read past the mark, so a
    // parser that reads more than 5 MiB would make reset fail.
    is.mark(MARK_POSITION);

    // 遍历所有已注册 parser，尝试解析图像的方向信息
    for (ImageHeaderParser parser : parsers) {
      // The reset sits in finally so the stream is rewound even when a parser throws, and also
      // before a found result is returned.
      try {
        int orientation = parser.getOrientation(is, byteArrayPool);
        if (orientation != -1) {
          return orientation;
        }
      } finally {
        // 复位，继续读取缓冲区，交给下一个 parser 来解析，直到找到可以解析图像方向信息的 parser 为止。
        is.reset();
      }
    }
    // 所有已注册 parser 都无法拿到此图像的方向，返回 -1，表示未知。
    return -1;
  }

  public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers,
                                                    @Nullable InputStream is, ArrayPool byteArrayPool) throws IOException {
    if (is == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }

    if (!is.markSupported()) {
      is = new RecyclableBufferedInputStream(is, byteArrayPool);
    }

    // markSupported implies mark and reset are supported.
    is.mark(5 * 1024 * 1024);
    for (ImageHeaderParser parser : parsers) {
      try {
        ImageHeaderParser.ImageType type = parser.getType(is);
        if (type != ImageHeaderParser.ImageType.UNKNOWN) {
          return type;
        }
      } finally {
        is.reset();
      }
    }
    return ImageHeaderParser.ImageType.UNKNOWN;
  }

  public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers,
                                                    @Nullable ByteBuffer buffer) throws IOException {
    if (buffer == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }

    // The buffer goes to each parser in turn with no rewind in between.
    for (ImageHeaderParser parser : parsers) {
      ImageHeaderParser.ImageType type = parser.getType(buffer);
      if (type != ImageHeaderParser.ImageType.UNKNOWN) {
        return type;
      }
    }
    return ImageHeaderParser.ImageType.UNKNOWN;
  }
}
