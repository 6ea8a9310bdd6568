/* Stand-in for the outside FIPS crypto provider's X.500 name (no registry serves it): hands on to BouncyCastle's. */
package com.safelogic.cryptocomply.asn1.x500;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public class X500Name extends org.bouncycastle.asn1.x500.X500Name {

    public X500Name(String dirName) {
        super(dirName);
    }

    @Override
    public RDN[] getRDNs(ASN1ObjectIdentifier attributeType) {
        org.bouncycastle.asn1.x500.RDN[] rdns = super.getRDNs(attributeType);
        RDN[] result = new RDN[rdns.length];
        for (int i = 0; i < rdns.length; i++) {
            result[i] = new RDN(rdns[i].getTypesAndValues());
        }
        return result;
    }
}
