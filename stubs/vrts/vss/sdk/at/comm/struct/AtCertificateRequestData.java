/* Stand-in for the outside sign-in SDK (no registry serves it): only the members the project calls. */
package vrts.vss.sdk.at.comm.struct;

/** A certificate signing request with the identity, subject alternative names and CRL distribution points. */
public class AtCertificateRequestData {
    private final AtUserInfo userInfo;
    private final String subjectAltNames;
    private final String csr;
    private final String[] crlDistributionPoints;

    public AtCertificateRequestData(AtUserInfo userInfo, String subjectAltNames, String csr,
            String[] crlDistributionPoints) {
        this.userInfo = userInfo;
        this.subjectAltNames = subjectAltNames;
        this.csr = csr;
        this.crlDistributionPoints = crlDistributionPoints;
    }

    public AtUserInfo getUserInfo() {
        return userInfo;
    }

    public String getSubjectAltNames() {
        return subjectAltNames;
    }

    public String getCsr() {
        return csr;
    }

    public String[] getCrlDistributionPoints() {
        return crlDistributionPoints;
    }
}
