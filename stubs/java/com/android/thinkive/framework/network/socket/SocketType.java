// Stand-in for the hybrid web framework's socket server kinds (outside code that no registry serves).
package com.android.thinkive.framework.network.socket;

public enum SocketType { A, TRADE, INFO, T_TRADE, TK_SOCKET }
