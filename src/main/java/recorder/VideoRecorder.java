/*
 * Feeds NV21 preview frames through an H.264 MediaCodec encoder and writes its output into an MP4
 * MediaMuxer. The setters and prepare come first, start then creates the encoder and muxer,
 * writeFrame is called once per frame, and stop ends the stream and releases both. writeFrame and
 * stop share the encoder, muxer and track under the object's lock, and each calls drain to move
 * encoded buffers into the muxer.
 */
package recorder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Encodes NV21 camera preview frames to an H.264 MP4 file. The frames carry no sound, so the
 * file has a video track only.
 */
public class VideoRecorder {

    /**
     * Declared to the encoder only; with an I-frame interval of 1 second this asks for a key frame
     * about every 15 frames.
     */
    private static final int FRAME_RATE = 15;

    private String outputPath;
    private int width;
    private int height;
    private int bitRate;
    private int sampleRate;
    private MediaCodec encoder;
    private MediaMuxer muxer;
    /**
     * Stays -1 until drain has added the encoder's output format to the muxer; no sample is
     * written before that.
     */
    private int track = -1;
    /**
     * Base of the presentation times: each buffer is stamped with the microseconds since start.
     */
    private long startNanos;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void setVideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    /** Audio sample rate (kHz) of a sound track; kept for the caller, as no sound is recorded. */
    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    /** Makes the output's folder and removes an earlier file. */
    public void prepare() {
        File file = new File(outputPath);
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        file.delete();
    }

    public void start() throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();
        // The muxer is created but not started here; drain starts it once the encoder reports its
        // real output format.
        muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        startNanos = System.nanoTime();
    }

    /** Encodes one NV21 frame of the set size (the encoder takes NV12: V and U swapped). */
    public synchronized void writeFrame(byte[] nv21) {
        if (encoder == null) {
            return;
        }
        int index = encoder.dequeueInputBuffer(10000);
        if (index >= 0) {
            ByteBuffer input = encoder.getInputBuffer(index);
            input.clear();
            // Copies the luma plane as is, then swaps each chroma byte pair; for 640x480 luma is
            // bytes 0 to 307199 and chroma runs to byte 460799. A shorter array just ends the copy
            // early.
            int ySize = width * height;
            input.put(nv21, 0, ySize);
            for (int i = ySize; i + 1 < nv21.length && i + 1 < ySize * 3 / 2; i += 2) {
                input.put(nv21[i + 1]);
                input.put(nv21[i]);
            }
            encoder.queueInputBuffer(index, 0, input.position(), (System.nanoTime() - startNanos) / 1000, 0);
        }
        drain(false);
    }

    public synchronized void stop() {
        if (encoder == null) {
            return;
        }
        try {
            int index = encoder.dequeueInputBuffer(10000);
            if (index >= 0) {
                encoder.queueInputBuffer(index, 0, 0, (System.nanoTime() - startNanos) / 1000,
                        MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            }
            // Waits for the end-of-stream buffer only if that flag could be queued; otherwise it
            // takes what output is ready and goes on to stop.
            drain(index >= 0);
            encoder.stop();
            if (track >= 0) {
                muxer.stop();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            // Runs even after a failure; nulling the fields makes later writeFrame and stop calls
            // return at once.
            encoder.release();
            muxer.release();
            encoder = null;
            muxer = null;
            track = -1;
        }
    }

    private void drain(boolean endOfStream) {
        while (true) {
            int index = encoder.dequeueOutputBuffer(info, endOfStream ? 10000 : 0);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // MediaMuxer needs its tracks added before start, so the track is added here from
                // the format that carries the codec's config data.
                track = muxer.addTrack(encoder.getOutputFormat());
                muxer.start();
            } else if (index >= 0) {
                // Config buffers are skipped since the track's format already holds them.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && track >= 0) {
                    muxer.writeSampleData(track, encoder.getOutputBuffer(index), info);
                }
                encoder.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            } else if (!endOfStream) {
                return;
            }
        }
    }
}
