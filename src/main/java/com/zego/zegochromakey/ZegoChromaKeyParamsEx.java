package com.zego.zegochromakey;

/**
 * 抠图参数
 */
public class ZegoChromaKeyParamsEx {
    /** 色彩相似度 */
    public int similarity = 400;
    /** 边界平滑系数 */
    public int smoothness = 80;
    /** 溢色抑制系数 */
    public int spill = 100;
    /** 不透明度 */
    public int opacity = 100;
    /** 对比度 */
    public float contrast = 0.f;
    /** 亮度 */
    public float brightness = 0.f;
    /** 伽马 */
    public float gamma = 0.f;

    /** 设置KEY的颜色 */
    public int keyColor = 0x00ff00;
}
