// Stand-in for the hybrid web framework's request protocols (outside code that no registry serves).
package com.android.thinkive.framework.network;

public enum ProtocolType { HTTP, SOCKET }
