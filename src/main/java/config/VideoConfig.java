package config;

/**
 * 视频配置类
 */
public class VideoConfig {
    
    // ========== 视频核心参数 ==========
    /** 视频配置模式，为1时应用视频编码参数 */
    public int videoEnabled = 1;
    
    /** 视频宽度 */
    public int videoWidth = 320;
    
    /** 视频高度 */
    public int videoHeight = 240;
    
    /** 视频码率 */
    public int videoBitrate = 90000;
    
    /** 视频帧率 */
    public int videoFps = 15;
    
    /** 关键帧间隔 */
    public int videoKeyframeInterval = 3;
    
    /** 视频质量等级 */
    public int videoQualityLevel = 3;
    
    /** 视频模式 */
    public int videoMode = 1;
    
    // ========== 音频参数 ==========
    /** 音频码率 */
    public int audioBitrate = 0;
    
    /** 音频采样率 */
    public int audioSampleRate = 3;
    
    /** 音频通道数 */
    public int audioChannels = 0;
    
    // ========== 网络传输参数 ==========
    /** 网络缓冲区大小 */
    public int networkBufferSize = 0;
    
    /** 视频旋转角度 */
    public int videoRotation = 1;
    
    // ========== 高级设置 ==========
    /** 传输模式 */
    public int transportMode = 0;

    /** 保留字段，不会应用到 SDK */
    public int reserved = 0;
    
    /** 视频编码格式 */
    public int videoCodec = 1;
    
    /** 低延迟模式 */
    public int lowLatencyMode = 0;
    
    // ========== 网络优化 ==========
    /** 抖动缓冲区级别 */
    public int jitterBufferLevel = 5;
    
    /** 重连次数 */
    public int retryCount = 3;
    
    /** 连接超时时间 */
    public int timeoutSeconds = 3;
}
