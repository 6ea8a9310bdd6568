/* Stand-in for the outside FIPS crypto provider's X.500 helpers (no registry serves it): BouncyCastle's (valueToString ...). */
package com.safelogic.cryptocomply.asn1.x500.style;

public class IETFUtils extends org.bouncycastle.asn1.x500.style.IETFUtils {
}
