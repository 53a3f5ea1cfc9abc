/*
 * Holds fixed ObjectIdentifier constants under the arc 1.2.643.2.2, each built from its
 * dotted-decimal string when the interface is first initialised. As interface fields they are
 * implicitly public, static and final. Most names give the trailing arcs, so oid32_2 ends in
 * .32.2.
 */
package oid;

import app.wire.ObjectIdentifier;

public interface GostOids{

    ObjectIdentifier signatureOid = new ObjectIdentifier("1.2.643.2.2.9");
    ObjectIdentifier oid21 = new ObjectIdentifier("1.2.643.2.2.21");
    ObjectIdentifier oid20 = new ObjectIdentifier("1.2.643.2.2.20");
    ObjectIdentifier oid19 = new ObjectIdentifier("1.2.643.2.2.19");
    ObjectIdentifier oid4 = new ObjectIdentifier("1.2.643.2.2.4");
    ObjectIdentifier oid3 = new ObjectIdentifier("1.2.643.2.2.3");
    ObjectIdentifier oid30_1 = new ObjectIdentifier("1.2.643.2.2.30.1");
    ObjectIdentifier oid32_2 = new ObjectIdentifier("1.2.643.2.2.32.2");
    ObjectIdentifier oid32_3 = new ObjectIdentifier("1.2.643.2.2.32.3");
    ObjectIdentifier oid32_4 = new ObjectIdentifier("1.2.643.2.2.32.4");
    ObjectIdentifier oid32_5 = new ObjectIdentifier("1.2.643.2.2.32.5");
    ObjectIdentifier oid33_1 = new ObjectIdentifier("1.2.643.2.2.33.1");
    ObjectIdentifier oid33_2 = new ObjectIdentifier("1.2.643.2.2.33.2");
    ObjectIdentifier oid33_3 = new ObjectIdentifier("1.2.643.2.2.33.3");
    ObjectIdentifier oid35_1 = new ObjectIdentifier("1.2.643.2.2.35.1");
    ObjectIdentifier oid35_2 = new ObjectIdentifier("1.2.643.2.2.35.2");
    ObjectIdentifier oid35_3 = new ObjectIdentifier("1.2.643.2.2.35.3");
    ObjectIdentifier oid36_0 = new ObjectIdentifier("1.2.643.2.2.36.0");
    ObjectIdentifier oid36_1 = new ObjectIdentifier("1.2.643.2.2.36.1");
    /**
     * Built from the same dotted string as oid36_0, but it is a separately constructed instance,
     * so whether the two match depends on ObjectIdentifier's equality.
     */
    ObjectIdentifier oid36_0Alias = new ObjectIdentifier("1.2.643.2.2.36.0");
    /**
     * Same dotted string as oid36_1, again as its own instance.
     */
    ObjectIdentifier oid36_1Alias = new ObjectIdentifier("1.2.643.2.2.36.1");
}
