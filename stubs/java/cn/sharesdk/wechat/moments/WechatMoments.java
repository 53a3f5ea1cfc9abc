// Stand-in for the share/sign-in SDK's WechatMoments platform (vendor SDK, no registry serves it): its name.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
