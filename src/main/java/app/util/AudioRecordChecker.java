/*
 * Probes the microphone by opening an AudioRecord, starting it and reading one buffer, then
 * reports 0, 1 or 2 as the Javadoc describes; every path releases the recorder before returning.
 */
package app.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class AudioRecordChecker {

    /**
     * 检测当前录音是否可用
     * <p>
     * 0==OK		录音可用
     * 1==fail1	无法进入录音初始状态，或录音的结果为空
     * 2==fail2	录音机被占用
     */
    public static int checkRecordAvailable() {
        // 音频获取源
        int audioSource = MediaRecorder.AudioSource.DEFAULT;
        // 采样率
        int sampleRateInHz = 44100;
        // 设置音频的录制的声道CHANNEL_IN_STEREO为双声道，CHANNEL_IN_MONO为单声道
        int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        // 音频数据格式:PCM 16位每个样本。保证设备支持。PCM 8位每个样本。不一定能得到设备支持。
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        // 缓冲区字节大小
        int bufferSizeInBytes = 0;
        bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        // The recorder buffer is one hundred times the platform minimum for 44.1 kHz mono 16-bit,
        // while the single read below asks for bufferSizeInBytes samples.
        AudioRecord audioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes * 100);
        // 开始录音
        /*
		 * android.permission.RECORD_AUDIO
		 * 当设备没有赋予应用RECORD_AUDIO权限时，用户拒绝了对应用的授权时，设备的其他应用正在使用所谓的音频输入源，
		 * 或AudioRecord对象未正确初始化均可导致这种情况出现
		 */
        short[] audiodata = new short[bufferSizeInBytes];
        try {
            audioRecord.startRecording();
        } catch (Exception e) {
            // Recording never started here, so only release is needed.
            audioRecord.release();
            android.util.Log.d("AudioRecordUtils", "无法进入录音初始状态");
            return 1;
        }
        // 判断是否成功进入录音状态
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.stop();
            audioRecord.release();
            android.util.Log.d("AudioRecordUtils", "录音机被占用");
            return 2;
        }
        int readsize = audioRecord.read(audiodata, 0, bufferSizeInBytes);
        // A zero or negative count, which includes the platform's error codes, is treated as an
        // empty result.
        if (readsize <= 0) {
            audioRecord.stop();
            audioRecord.release();
            android.util.Log.d("AudioRecordUtils", "录音的结果为空");
            return 1;
        }
        audioRecord.stop();
        audioRecord.release();
        return 0;
    }
}
