/* Stand-in for the outside FIPS crypto provider's X.500 style (no registry serves it): BouncyCastle's, with its attribute ids (CN ...). */
package com.safelogic.cryptocomply.asn1.x500.style;

public class BCStyle extends org.bouncycastle.asn1.x500.style.BCStyle {

    protected BCStyle() {
    }
}
