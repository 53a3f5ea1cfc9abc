// Stand-in for the hybrid web framework's HTTP methods (outside code that no registry serves).
package com.android.thinkive.framework.network.http;

public enum RequestMethod { GET, POST }
