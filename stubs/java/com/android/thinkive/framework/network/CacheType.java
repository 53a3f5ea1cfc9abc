// Stand-in for the hybrid web framework's response cache modes (outside code that no registry
// serves); the stand-in always asks the network.
package com.android.thinkive.framework.network;

public enum CacheType { NONE, DISKANDUPDATE, MEMORYANDUPDATE }
