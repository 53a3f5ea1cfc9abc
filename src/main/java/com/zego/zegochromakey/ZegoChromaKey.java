/*
 * Runs a native chroma-key filter on its own HandlerThread, and all native calls are posted to
 * that thread so they run in post order. init starts the thread, creates the native object and an
 * input SurfaceTexture there, and blocks until that task has run. Each frame on the input texture
 * posts a task that makes the native context current, latches the frame and hands it, with the
 * latest background buffer, to the native filter. Background updates, key parameters and the
 * output Surface are posted the same way. unInit frees the native and texture state on the thread,
 * then quits it, after which every call returns false.
 */
package com.zego.zegochromakey;

import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.zego.zegoliveroom.ZegoLiveRoom;

import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Implements the frame listener so the input SurfaceTexture created in init can report new frames
 * to this instance.
 */
final public class ZegoChromaKey implements SurfaceTexture.OnFrameAvailableListener {

    //region public

    public ZegoChromaKey(int filterType) {
        mFilterType = filterType;
        mBgData = new BackgroundData();
    }

    /**
     * 获取输入 Surface
     *
     * @return SurfaceTexture
     */
    final public SurfaceTexture getInputSurfaceTexture() {
        return mSt;
    }

    /**
     * 获取背景图片的 Surface
     *
     * @return SurfaceTexture
     */
    final public SurfaceTexture getBackgroundSurfaceTexture() {
        return mBack;
    }

    public boolean init () {
        mThread = new HandlerThread("zego-chromaKey-" + hashCode());
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
        final CountDownLatch barrier = new CountDownLatch(1);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // native_init signals failure with -1, and pthis is then reset to 0, the value
                // every posted task checks for "no native object".
                pthis = native_init(mFilterType);
                if (pthis != -1) {
                    mSt = new SurfaceTexture(mTexName);
                    mSt.setOnFrameAvailableListener(ZegoChromaKey.this);
                } else {
                    pthis = 0;
                }
                barrier.countDown();
            }
        });
        // The wait repeats until the latch opens, even after an interrupt, so init never returns
        // before the task has decided mSt; the interrupt flag is restored afterwards.
        boolean interrupted = false;
        while (true) {
            try {
                barrier.await();
                break;
            }catch (InterruptedException ignored) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        // Success means the input SurfaceTexture exists, which happens only when native_init did
        // not return -1.
        return mSt != null;
    }

    @Override
    public void onFrameAvailable(final SurfaceTexture surfaceTexture) {
        // Frames that arrive before init or after unInit are dropped because no handler exists.
        if (mHandler == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // unInit may have cleared pthis between the post and the run.
                if (pthis == 0) {
                    return;
                }
                // A nonzero result from native_makeCurrent skips the frame without calling
                // updateTexImage.
                final int errMakeCurrent = native_makeCurrent(pthis);
                if (errMakeCurrent == 0) {
                    // The read lock excludes the write section of updateBackgroundData while the
                    // background fields are read and passed to native code.
                    readLock.lock();
                    try {
                        surfaceTexture.updateTexImage();
                        native_processChromaKeyFilter(pthis, mBgData.data, mBgData.dateLength, mBgData.width, mBgData.height
                            , mBgData.stride, mBgData.pixelFormat, surfaceTexture.getTimestamp());
                    }finally {
                        readLock.unlock();
                    }
                }
            }
        });
    }

    /**
     * 输出端的 Surface 设置，由 Java 创建并传递的 Surface
     *
     * @param tempSurface 输出端的 Surface
     * @return boolean
     */
    final public boolean setOutputSurface(final Surface tempSurface) {
        if (mHandler == null) {
            return false;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                native_setOutputSurface(pthis, tempSurface);
            }
        });
        // True only means the task was queued, not that the native side accepted the surface.
        return true;
    }

    public boolean unInit () {
        if (mHandler == null) {
            return false;
        }
        final CountDownLatch barrier = new CountDownLatch(1);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The native object and texture are released on the handler thread, where they
                // were created and used, before that thread is stopped.
                if (pthis != 0) {
                    native_unInit(pthis);
                    pthis = 0;
                }
                if (mSt != null) {
                    mSt.setOnFrameAvailableListener(null);
                    mSt.release();
                    mSt = null;
                }
                barrier.countDown();
            }
        });
        // Unlike in init, a single interrupt ends this wait, so unInit may carry on before the
        // release task has run.
        try {
            barrier.await();
        }catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        }

        if (mThread != null) {
            // On API 18 and later, quitSafely still runs messages that are already due; older
            // versions fall back to quit, which drops all pending messages.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mThread.quitSafely();
            }else {
                mThread.quit();
            }
        }
        mThread = null;
        mHandler = null;
        return true;
    }

    /**
     * 更新 KEY 背景数据
     *
     * @param data        rgba data
     * @param length      length of data
     * @param width       width of rgba pixel
     * @param height      height of rgba pixel
     * @param stride      stride of a rgba row, in bytes
     * @param pixelFormat pixel format(rgba\rgb\bgra, etc)
     */
    public boolean updateBackgroundData(final byte[] data, final int length, final int width, final int height, final int stride, final int pixelFormat) {
        if (mHandler == null) {
            return false;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Invalid input is only logged on the handler thread, because the method has
                // already returned true.
                if (data == null || length <= 0) {
                    ZegoLiveRoom._logPrint("ZegoChromaKey.updateBackgroundData, data is null or length (%d) is 0 ?", length);
                    return;
                }
                writeLock.lock();
                try {
                    // The direct buffer is reallocated only when it is missing or smaller than
                    // length. Example: after a 4000-byte update, a 3000-byte update reuses the
                    // 4000-byte buffer and only dateLength becomes 3000, while a 5000-byte update
                    // allocates a new buffer.
                    if (mBgData.data == null || mBgData.bufferSize < length) {
                        mBgData.data = ByteBuffer.allocateDirect(length);
                        mBgData.data.put(data);
                        mBgData.bufferSize = length;
                    }else {
                        // clear resets the position to 0, so put writes from the start of the
                        // reused buffer.
                        mBgData.data.clear();
                        mBgData.data.put(data);
                    }
                    mBgData.dateLength = length;
                    mBgData.width = width;
                    mBgData.height = height;
                    mBgData.stride = stride;
                    mBgData.pixelFormat = pixelFormat;
                }finally {
                    writeLock.unlock();
                }
            }
        });
        return true;
    }

    /**
     * 设置 KEY 色值和平滑参数
     *
     * @param params params for chroma key
     */
    public boolean updateChromaKeyParameter(final ZegoChromaKeyParams params) {
        // Filter type 0 accepts only ZegoChromaKeyParams and type 1 only ZegoChromaKeyParamsEx; a
        // mismatched call is logged and returns false without posting anything.
        if (mFilterType != 0) {
            ZegoLiveRoom._logPrint("[ZegoChromaKey] current module is quality first, must use API updateChromaKeyParameterEx");
            return false;
        }
        if (mHandler == null) {
            return false;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (pthis != 0) {
                    native_updateChromaKeyParameter(pthis, params);
                }
            }
        });
        return true;
    }

    /**
     * 设置 KEY 色值和平滑参数
     *
     * @param params params for chroma key
     */
    public boolean updateChromaKeyParameterEx(final ZegoChromaKeyParamsEx params) {
        if (mFilterType != 1) {
            ZegoLiveRoom._logPrint("[ZegoChromaKey] current module is efficiency first, must use API updateChromaKeyParameter");
            return false;
        }
        if (mHandler == null) {
            return false;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (pthis != 0) {
                    native_updateChromaKeyParameterEx(pthis, params);
                }
            }
        });
        return true;
    }

    //endregion

    //region private

    //region data structure

    public class BackgroundData {
        /**
         * bufferSize is the allocated capacity and dateLength the byte count of the current image;
         * the native filter receives dateLength.
         */
        public ByteBuffer data;
        public int dateLength;
        public int width;
        public int height;
        public int stride;
        public int pixelFormat;
        public int bufferSize;

        private BackgroundData() {
        }
    }

    //endregion

    //region variable
    private long pthis = 0;
    /**
     * Fixed at construction: it is passed to native_init and decides which parameter update method
     * is accepted.
     */
    private int mFilterType = 0;
    private int mTexName;
    private SurfaceTexture mSt = null;
    private SurfaceTexture mBack = null;

    /** 背景图片数据的容器 */
    private BackgroundData mBgData;

    //endregion

    //region block with lock

    private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    /**
     * This lock pair guards mBgData: the frame task reads it under readLock, and
     * updateBackgroundData rewrites it under writeLock.
     */
    private final Lock readLock = rwLock.readLock();
    private final Lock writeLock = rwLock.writeLock();

    //endregion

    //region Handler, HandlerThread

    public Handler mHandler;
    /**
     * Both are set in init and cleared in unInit, and a null mHandler is what the public methods
     * check before they refuse work.
     */
    public HandlerThread mThread;

    //endregion

    //region JNI functions
    private native long native_init (int type);
    private native int native_unInit (long pthis);
    private native int native_makeCurrent(long pthis);
    /** 抠图处理接口，将背景数据与输入纹理合成后输出 */
    private native int native_processChromaKeyFilter (long pthis, ByteBuffer background, int length, int width
            , int height, int stride, int pixelFortInt, long timestamp);
    /** 更新 key 色值参数 */
    private native int native_updateChromaKeyParameter (long pthis, ZegoChromaKeyParams params);
    /** 更新 key 色值参数，效率优先模式参数设置 */
    private native int native_updateChromaKeyParameterEx (long pthis, ZegoChromaKeyParamsEx params);
    /** 设置渲染输出端的 Surface */
    private native int native_setOutputSurface (long pthis, Surface tempSurface);
    //endregion
}
