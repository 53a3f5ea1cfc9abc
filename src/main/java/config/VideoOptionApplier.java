/*
 * Builds a fresh default VideoConfig on each call and pushes its values into the AnyChat SDK one
 * integer option at a time. The encoder settings go out only when videoEnabled is 1. Every other
 * option is set unconditionally, including videoEnabled itself near the end.
 */
package config;

import com.bairuitech.anychat.AnyChatCoreSDK;

/**
 * 视频选项应用类 - 将配置应用到AnyChat SDK
 */
public class VideoOptionApplier {
    
    /**
     * 将默认配置应用到AnyChat SDK
     */
    public static void applyOptions() {
        // The static DefaultVideoConfig fields are read at this moment, so changes made to them
        // before this call take effect.
        VideoConfig config = DefaultVideoConfig.createDefaultConfig();
        
        // 视频编码参数仅在配置模式为1时设置
        if (config.videoEnabled==1) {
            AnyChatCoreSDK.SetSDKOptionInt(30, config.videoBitrate); // 码率
            AnyChatCoreSDK.SetSDKOptionInt(31, config.videoKeyframeInterval); // 关键帧间隔
            AnyChatCoreSDK.SetSDKOptionInt(33, config.videoFps); // 帧率
            // This value is derived from the frame rate, so the default 15 fps passes 30.
            AnyChatCoreSDK.SetSDKOptionInt(32, config.videoFps*2);
            AnyChatCoreSDK.SetSDKOptionInt(38, config.videoWidth); // 宽度
            AnyChatCoreSDK.SetSDKOptionInt(39, config.videoHeight); // 高度
            AnyChatCoreSDK.SetSDKOptionInt(34, config.videoQualityLevel);
        }
        AnyChatCoreSDK.SetSDKOptionInt(40, config.transportMode);

        // 应用高级设置
        AnyChatCoreSDK.SetSDKOptionInt(92, config.videoMode);
        AnyChatCoreSDK.SetSDKOptionInt(18, config.lowLatencyMode);

        // 应用音频设置
        AnyChatCoreSDK.SetSDKOptionInt(94, config.audioBitrate);
        AnyChatCoreSDK.SetSDKOptionInt(95, config.audioSampleRate);
        AnyChatCoreSDK.SetSDKOptionInt(96, config.audioChannels);

        // 应用网络优化
        AnyChatCoreSDK.SetSDKOptionInt(83, config.jitterBufferLevel);
        AnyChatCoreSDK.SetSDKOptionInt(70, config.retryCount);
        AnyChatCoreSDK.SetSDKOptionInt(74, config.timeoutSeconds);

        // 应用网络缓冲区大小
        AnyChatCoreSDK.SetSDKOptionInt(84, config.networkBufferSize);

        // 应用视频旋转角度
        AnyChatCoreSDK.SetSDKOptionInt(98, config.videoRotation);
        // 编码格式
        AnyChatCoreSDK.SetSDKOptionInt(3, config.videoCodec);
        // These options are fixed constants that do not depend on the config.
        AnyChatCoreSDK.SetSDKOptionInt(1, 0);
        AnyChatCoreSDK.SetSDKOptionInt(2, 1);
        AnyChatCoreSDK.SetSDKOptionInt(4, 1);
        // This is sent even when the encoder block was skipped, so the SDK always receives the
        // mode value.
        AnyChatCoreSDK.SetSDKOptionInt(35,config.videoEnabled);
        AnyChatCoreSDK.SetSDKOptionInt(144, 2);
    }
}
