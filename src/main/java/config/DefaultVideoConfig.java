/*
 * Reads video width, height, bitrate and config mode once from system config into shared static
 * fields. Each createDefaultConfig call then copies those fields, plus fixed values, into a new
 * VideoConfig, which VideoOptionApplier consumes.
 */
package config;

import android.text.TextUtils;

import com.android.thinkive.framework.config.ConfigManager;

/**
 * 默认视频配置工厂类
 */
public class DefaultVideoConfig {
    
    /**
     * These are the fallbacks when a key is empty. They are public and mutable, so any write here
     * changes every later createDefaultConfig result.
     */
    public static int videoWidth = 240, videoHeight = 320, videoBitrate = 90000;
    /**
     * Stays 0 unless configured, and 0 makes VideoOptionApplier skip its encoder block.
     */
    public static int videoConfigMode = 0;
    // 从系统配置读取视频参数，未配置时使用上面的默认值
    static {
        String videoWidthStr = ConfigManager.getInstance().getSystemConfigValue("FXC.videoWidth");
        String videoHeightStr = ConfigManager.getInstance().getSystemConfigValue("FXC.videoHeight");
        String videoBitrateStr = ConfigManager.getInstance().getSystemConfigValue("FXC.videoBitrate");
        // This local String shadows the static int of the same name, so the assignment below must
        // qualify it with the class name.
        String videoConfigMode = ConfigManager.getInstance().getSystemConfigValue("FXC.videoConfigMode");
        if (!TextUtils.isEmpty(videoWidthStr)) {
            // A non-numeric value makes parseInt throw inside the static initializer, so the class
            // fails to initialize.
            DefaultVideoConfig.videoWidth = Integer.parseInt(videoWidthStr);
        }
        if (!TextUtils.isEmpty(videoHeightStr)) {
            DefaultVideoConfig.videoHeight = Integer.parseInt(videoHeightStr);
        }
        if (!TextUtils.isEmpty(videoBitrateStr)) {
            DefaultVideoConfig.videoBitrate = Integer.parseInt(videoBitrateStr);
        }
        if (!TextUtils.isEmpty(videoConfigMode)) {
            DefaultVideoConfig.videoConfigMode = Integer.parseInt(videoConfigMode);
        }
    }

    /**
     * 创建默认配置
     */
    public static VideoConfig createDefaultConfig() {
        // A new object is built on every call, so changing one result does not affect the static
        // fields or other results.
        VideoConfig config = new VideoConfig();
        
        // 视频核心参数
        config.videoEnabled = videoConfigMode;
        config.videoWidth = videoWidth;
        config.videoHeight = videoHeight;
        config.videoBitrate = videoBitrate;
        config.videoFps = 15;
        config.videoKeyframeInterval = 3;
        config.videoQualityLevel = 3;
        config.videoMode = 1;
        
        // 音频参数
        config.audioBitrate = 0;
        config.audioSampleRate = 3;
        config.audioChannels = 0;
        
        // 网络参数
        config.networkBufferSize = 0;
        config.videoRotation = 1;
        
        // 高级设置
        config.transportMode = 0;
        config.reserved = 0;
        config.videoCodec = 1;
        config.lowLatencyMode = 0;
        
        // 网络优化
        config.jitterBufferLevel = 5;
        config.retryCount = 3;
        config.timeoutSeconds = 3;
        
        return config;
    }
}
