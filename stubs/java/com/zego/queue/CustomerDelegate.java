// Stand-in for the video-witness queue SDK's CustomerDelegate (vendor native SDK; its Java part is in the tree, this type is not): handed to the native queue only.
package com.zego.queue;

public abstract class CustomerDelegate {
}
