// Stand-in for the share/sign-in SDK's ShortMessage platform (vendor SDK, no registry serves it): its name.
package cn.sharesdk.system.text;

public class ShortMessage {
    public static final String NAME = "ShortMessage";
}
