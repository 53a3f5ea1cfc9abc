package com.jalvirex.account.v4.mobile.account.certificate.exception;

/**
 * The certificate text handed in cannot be read as an X.509 certificate.
 */
public class ParseCertificateException extends Exception {

    public ParseCertificateException(String message) {
        super(message);
    }

    public ParseCertificateException(String message, Throwable cause) {
        super(message, cause);
    }
}
