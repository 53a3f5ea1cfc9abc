package com.jalvirex.account.v4.mobile.account.certificate.exception;

/**
 * An import was asked for before a certificate or its key pair was there.
 */
public class CertificateNullException extends Exception {

    public CertificateNullException(String message) {
        super(message);
    }

    public CertificateNullException(String message, Throwable cause) {
        super(message, cause);
    }
}
