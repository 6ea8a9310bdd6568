/* Stand-in for the outside FIPS crypto provider's relative distinguished name (no registry serves it): BouncyCastle's. */
package com.safelogic.cryptocomply.asn1.x500;

import org.bouncycastle.asn1.x500.AttributeTypeAndValue;

public class RDN extends org.bouncycastle.asn1.x500.RDN {

    public RDN(AttributeTypeAndValue[] typesAndValues) {
        super(typesAndValues);
    }
}
