// Stand-in for the X5 web view engine's SSL error (outside code that no registry serves); the
// code only passes it on.
package com.tencent.smtt.export.external.interfaces;

public class SslError {
}
