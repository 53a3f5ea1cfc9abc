// Stand-in for the eID card SDK's key algorithm (vendor SDK, no registry serves it).
package cn.telvotec.internal.types;

public enum AlgorithmType {
    TEID_ALG_RSA1024, TEID_ALG_RSA1280, TEID_ALG_RSA2048, TEID_ALG_SM2
}
