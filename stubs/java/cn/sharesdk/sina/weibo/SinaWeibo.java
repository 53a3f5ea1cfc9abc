// Stand-in for the share/sign-in SDK's SinaWeibo platform (vendor SDK, no registry serves it): its name.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
