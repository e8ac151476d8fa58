/*
 * Glide decoders that turn animated WebP, and animated AVIF from API 31 on, into
 * AnimatedImageDrawable through the platform ImageDecoder. Two factories wrap a new instance in a
 * stream adapter or a byte-buffer adapter. Glide asks handles first, which reads the image type
 * from the header with the given parsers, then decode, which builds an ImageDecoder source and
 * passes it to decodeSource. The drawable comes back wrapped in a Resource that reports an
 * estimated byte size and stops the animation on recycle.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.DefaultOnHeaderDecodedListener;
import com.bumptech.glide.util.ByteBufferUtil;
import com.bumptech.glide.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class AnimatedImageDecoder {
  /**
   * Header parsers used for type detection; the array pool lends buffers when a stream header is
   * read.
   */
  private final List<ImageHeaderParser> parsers;
  private final ArrayPool arrayPool;

  public static ResourceDecoder<ByteBuffer, Drawable> forByteBuffer(
      List<ImageHeaderParser> parsers, ArrayPool arrayPool) {
    return new ByteBufferDecoder(new AnimatedImageDecoder(parsers, arrayPool));
  }

  public static ResourceDecoder<InputStream, Drawable> forStream(
      List<ImageHeaderParser> parsers, ArrayPool arrayPool) {
    return new StreamDecoder(new AnimatedImageDecoder(parsers, arrayPool));
  }

  private AnimatedImageDecoder(List<ImageHeaderParser> parsers, ArrayPool arrayPool) {
    this.parsers = parsers;
    this.arrayPool = arrayPool;
  }

  /**
   * DefaultOnHeaderDecodedListener applies the requested width, height and options when the header
   * is decoded. Any other result, such as a still image decoded to a non-animated drawable, is
   * reported as an IOException rather than returned.
   */
  Resource<Drawable> decodeSource(final ImageDecoder.Source source,
                                   final int width,
                                   final int height,
                                   final Options options) throws IOException {
    final Drawable result = ImageDecoder.decodeDrawable(source,
            new DefaultOnHeaderDecodedListener(width, height, options));
    if (result instanceof AnimatedImageDrawable) {
      return new AnimatedDrawableResource((AnimatedImageDrawable) result);
    }
    throw new IOException("Received unexpected drawable type for animated image, failing: " +
            result);
  }

  boolean handlesStream(InputStream inputStream) throws IOException {
    // The stream variant borrows buffers from the array pool while reading the header.
    return isAnimatedType(ImageHeaderParserUtils.getType(parsers, inputStream, arrayPool));
  }

  boolean handlesBuffer(ByteBuffer byteBuffer) throws IOException {
    return isAnimatedType(ImageHeaderParserUtils.getType(parsers, byteBuffer));
  }

  // Animated AVIF is only decoded from API 31 on.
  private boolean isAnimatedType(ImageHeaderParser.ImageType type) {
    return type == ImageHeaderParser.ImageType.ANIMATED_WEBP
            || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
            && type == ImageHeaderParser.ImageType.ANIMATED_AVIF);
  }

  private static final class StreamDecoder implements ResourceDecoder<InputStream, Drawable> {
    private final AnimatedImageDecoder decoder;

    StreamDecoder(AnimatedImageDecoder decoder) {
      this.decoder = decoder;
    }

    @Override
    public Resource<Drawable> decode(
        InputStream source, int width, int height, Options options)
        throws IOException {
      return decodeStream(source, width, height, options);
    }

    @Override
    public boolean handles(InputStream source, Options options) throws IOException {
      return handlesStreamData(source, options);
    }

    public Resource<Drawable> decodeStream(
        InputStream source, int width, int height, Options options)
        throws IOException {
      // ImageDecoder has no stream source, so the whole stream is first read into a ByteBuffer.
      ImageDecoder.Source imageSource = ImageDecoder.createSource(ByteBufferUtil.fromStream(source));
      return decoder.decodeSource(imageSource, width, height, options);
    }

    public boolean handlesStreamData(InputStream source, Options options)
        throws IOException {
      return decoder.handlesStream(source);
    }
  }

  private static final class ByteBufferDecoder implements ResourceDecoder<ByteBuffer, Drawable> {
    private final AnimatedImageDecoder decoder;

    ByteBufferDecoder(AnimatedImageDecoder decoder) {
      this.decoder = decoder;
    }

    @Override
    public Resource<Drawable> decode(
            ByteBuffer source, int width, int height, Options options)
            throws IOException {
      return decodeBuffer(source, width, height, options);
    }

    @Override
    public boolean handles(ByteBuffer source, Options options) throws IOException {
      return handlesBufferData(source, options);
    }

    public Resource<Drawable> decodeBuffer(
            ByteBuffer byteBuffer, int width, int height, Options options)
            throws IOException {
      // The buffer is handed to ImageDecoder as is, without a copy step here.
      ImageDecoder.Source imageSource = ImageDecoder.createSource(byteBuffer);
      return decoder.decodeSource(imageSource, width, height, options);
    }

    public boolean handlesBufferData(ByteBuffer byteBuffer, Options options)
            throws IOException {
      return decoder.handlesBuffer(byteBuffer);
    }
  }

  private static final class AnimatedDrawableResource implements Resource<Drawable> {
    private final AnimatedImageDrawable drawable;

    AnimatedDrawableResource(AnimatedImageDrawable drawable) {
      this.drawable = drawable;
    }

    @Override
    public Class<Drawable> getResourceClass() {
      return Drawable.class;
    }

    @Override
    public AnimatedImageDrawable get() {
      return drawable;
    }

    @Override
    public int getSize() {
      // One ARGB_8888 frame at the intrinsic size times two; for example, 100 by 100 pixels gives
      // 100 × 100 × 4 × 2 = 80,000 bytes.
      return
              drawable.getIntrinsicWidth()
                      * drawable.getIntrinsicHeight()
                      * Util.getBytesPerPixel(Bitmap.Config.ARGB_8888)
                      * 2;
    }

    @Override
    public void recycle() {
      // Stopping the animation and clearing its callbacks is the only release step taken here.
      drawable.stop();
      drawable.clearAnimationCallbacks();
    }
  }
}
