// Stand-in for the eID card SDK's signing algorithm (vendor SDK, no registry serves it). The values are the
// algorithm numbers that the page's sign request uses (20 = SHA1 with RSA, 21 = SM3 with SM2).
package cn.telvotec.defines;

public enum SignAlg {
    TEID_ALG_SHA1_WITH_RSA("20"), TEID_ALG_SM3_WITH_SM2("21"), TEID_ALG_SHA256_WITH_RSA("22"),
    /** The card picks. */
    TEID_ALG_AUTO("0");

    private final String value;

    SignAlg(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
