package com.zego.zegochromakey;

/**
 * 抠图参数
 */
public class ZegoChromaKeyParams {

    /** 色度阈值 */
    public float thresholdSensitivity = 0.4f;

    /** 边界平滑系数 */
    public float smoothing = 0.1f;

    /** 设置KEY的颜色 */
    public int keyColor = 0x00ff00;
}
