// Stand-in for the X5 web view engine's SSL error handler (outside code that no registry serves).
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void proceed();

    void cancel();
}
