/*
 * Holds a set of object identifiers as constants, each built from a dotted-decimal string when the
 * interface is first initialized and then shared by every user.
 */
package objectids;

import app.wire.ObjectIdentifier;

public interface ObjectIds {
    ObjectIdentifier hashAlgorithmOid = new ObjectIdentifier("1.3.14.3.2.2");

    ObjectIdentifier rsaSignatureOid = new ObjectIdentifier("1.3.14.3.2.3");

    ObjectIdentifier dsaSignatureOid = new ObjectIdentifier("1.3.14.3.2.4");

    ObjectIdentifier keyAgreementOid = new ObjectIdentifier("1.3.14.3.2.7");

    ObjectIdentifier pkcsOid = new ObjectIdentifier("1.3.14.3.2.26");

    ObjectIdentifier certificateOid = new ObjectIdentifier("1.3.14.3.2.27");

    ObjectIdentifier policyOid = new ObjectIdentifier("1.3.14.7.2.1.1");
}
