package com.cyvira.resiliencyservice.service;

import com.cyvira.config.exception.CertificateManagementException;
import com.cyvira.config.exception.ServerBusyException;
import com.cyvira.config.servers.dao.ManageCertificate;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.resiliencyservice.common.ResiliencyPlatformRestRequestHandler;
import com.cyvira.resiliencyservice.converter.CertificateToDtoConverter;
import com.cyvira.resiliencyservice.dto.ResiliencyManagerCaCertDto;
import com.cyvira.security.certificate.util.CertUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.http.client.utils.URIBuilder;
import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class ResiliencyCertificateDao implements IResiliencyCertificateDao {

	/**
	 * Every fetch, store and delete goes through this RESILIENCY-qualified store. Manager
	 * certificates are kept in it under their hostname as alias.
	 */
	@Autowired
	@Qualifier("RESILIENCY")
	ManageCertificate manageCertificate;

	@Autowired
	ResiliencyPlatformRestRequestHandler resiliencyPlatformRestRequestHandler;
	/**
	 * First %s is the hostname, second is the certificate's own location. For host "rm1.local" and
	 * location "Austin" this gives "CN=rm1.local, O=..., L=Austin, ST=CA, C=US".
	 */
	String resiliencyPlatformCertSubject = "CN=%s, O=Examplecorp, L=%s, ST=CA, C=US";
	/**
	 * Same DN without the CN, used as a substring match when the hostname is carried in a subject
	 * alternative name instead.
	 */
	String resiliencyPlatformCertNoCn = "O=Examplecorp, L=%s, ST=CA, C=US";

	protected static final ILogger LOGGER = LoggerFactory.getLogger(ResiliencyCertificateDao.class);

	@Override
	public ResiliencyManagerCaCertDto fetchCertificate(String resiliencyManagerHostName)
			throws CertificateManagementException {
		try {
			String certificateEncoded = getCertificateEncodedString(resiliencyManagerHostName);
			X509Certificate x509Certificate = CertificateToDtoConverter.getX509Certificate(certificateEncoded);
			ResiliencyManagerCaCertDto resiliencyManagerCACertDTO = CertificateToDtoConverter.getResiliencyManagerCACertDTO(resiliencyManagerHostName, x509Certificate);
			// The handshake result is computed after the DTO is built, so the DTO always reports
			// whether the JVM trusts the chain.
			boolean isRootCATrusted = resiliencyPlatformRestRequestHandler.sslHandshakeWithResiliencyManager(resiliencyManagerHostName);
			resiliencyManagerCACertDTO.setIsRootCATrusted(isRootCATrusted);
			// May throw CertificateManagementException 6059. That type is not in the catch below,
			// so the 6059 code reaches the caller unchanged.
			handleExternalCaCertificate(resiliencyManagerHostName, x509Certificate, isRootCATrusted);
			return resiliencyManagerCACertDTO;
		} catch (URISyntaxException | CertificateException | NoSuchAlgorithmException | ServerBusyException
				| IOException e) {
			// Every listed checked failure becomes code 8611 and the original exception is not
			// attached.
			throw new CertificateManagementException(8611);
		}
	}

	@Override
	public void storeCertificate(ResiliencyManagerCaCertDto resiliencyManagerCaCertDto)
			throws CertificateManagementException {
		try {
			// If the JVM already trusts the manager, nothing is stored and the DTO fingerprint is
			// not checked.
			if (resiliencyPlatformRestRequestHandler
					.sslHandshakeWithResiliencyManager(resiliencyManagerCaCertDto.getServer())) {
				LOGGER.info(String.format(
						"storeCertificate: SSL handshake with resiliency manager %s is successful."
						, resiliencyManagerCaCertDto.getServer()));
				return;
			}
			// Removes any entry under this hostname before re-fetching; a missing entry is only
			// logged. If the fingerprint check below fails, the host is left with no stored entry.
			cleanupCertificate(resiliencyManagerCaCertDto.getServer());
			Certificate certificate = getCertificate(resiliencyManagerCaCertDto.getServer());
			String certificateEncoded = CertificateToDtoConverter.getEncodedCertificate(certificate);
			String certificateFingerprint = CertificateToDtoConverter.getCertificateFingerprint(certificateEncoded);
			// Exact, case-sensitive string comparison. If the server now presents a certificate
			// different from the one the caller saw, this throws 8608 and nothing is written.
			if (!certificateFingerprint.equals(resiliencyManagerCaCertDto.getFingerprint())) {
				throw new CertificateManagementException(8608);
			}
			manageCertificate.storeCertificate(certificate, resiliencyManagerCaCertDto.getServer());
		} catch (MalformedURLException | URISyntaxException
				| ServerBusyException | CertificateException | NoSuchAlgorithmException e) {
			// These checked failures map to code 8609, while 8608 and store errors pass through
			// unchanged.
			throw new CertificateManagementException(8609);
		}
	}

	@Override
	public void storeCertificateList(List<ResiliencyManagerCaCertDto> resiliencyManagerCaCertDtoList)
			throws CertificateManagementException {
		// Stops at the first failing entry. Entries stored before it stay in the store.
		for (ResiliencyManagerCaCertDto resiliencyManagerCACertDTO : resiliencyManagerCaCertDtoList) {
			storeCertificate(resiliencyManagerCACertDTO);
		}
	}

	@Override
	public void deleteCertificate(String alias) throws CertificateManagementException {
		manageCertificate.deleteCertificate(alias);
	}

	@Override
	public void deleteCertificateList(List<ResiliencyManagerCaCertDto> resiliencyManagerCaCertDtoList) {
		// Best effort: a failed delete, for example an alias that is not present, is logged at
		// debug level and the loop continues.
		for(ResiliencyManagerCaCertDto resiliencyManagerCACertDTO : resiliencyManagerCaCertDtoList) {
			try {
				deleteCertificate(resiliencyManagerCACertDTO.getServer());
			} catch (CertificateManagementException e) {
				 LOGGER.debug("[deleteCertificateList] ",e);
			  }
		}


	}

	@Override
	public void storeCertificate(Certificate certificate, String alias) throws CertificateManagementException {
		// Stores under any alias with no handshake or fingerprint check. The ECA loader calls it
		// through the interface with UUID aliases.
		manageCertificate.storeCertificate(certificate, alias);
	}

	private void handleExternalCaCertificate(String resiliencyManagerHostName, X509Certificate x509Certificate,
			boolean isRootCATrusted) throws CertificateManagementException, ServerBusyException, URISyntaxException,
			MalformedURLException, CertificateException {
		// Throws only when both tests fail: a self-signed certificate passes even if untrusted,
		// and a trusted one passes even if not self-signed. Because the self-signed test runs
		// first, it may fetch the chain even when the handshake already succeeded.
		if (!isSelfSignedCertificate(resiliencyManagerHostName, x509Certificate) && !isRootCATrusted) {
			LOGGER.error(String.format("Untrusted external CA certificate found for resiliency manager %s",
					resiliencyManagerHostName));
			throw new CertificateManagementException(6059);
		}
	}

	/**
	 * This method return whether the certificate is self signed certificate or CA certificate.
	 * For a self-signed certificate, common name is hostname, the organization, state and country are fixed,
	 * and the location must be present in the certificate.
	 * The certificate chain of a self-signed certificate has length one.
	 */
	private boolean isSelfSignedCertificate(String resiliencyManagerHostName, X509Certificate x509Certificate) throws MalformedURLException, ServerBusyException, CertificateManagementException, URISyntaxException, CertificateException {
		// The && chain short-circuits, so the network chain fetch runs only after the DN, location
		// and subject checks have passed.
		String location = CertificateToDtoConverter.getLocation(x509Certificate);
		String subjectDN = String.format(resiliencyPlatformCertSubject, resiliencyManagerHostName, location);
		String subjectDnNoCn = String.format(resiliencyPlatformCertNoCn, location);
		/* A self signed certificate will have same subject DN and issuer DN. */
		return x509Certificate.getSubjectDN().equals(x509Certificate.getIssuerDN()) && StringUtils.isNotEmpty(location) &&
				matchSubjectDN(x509Certificate, subjectDN, subjectDnNoCn, resiliencyManagerHostName) &&
				getCertificateChain(resiliencyManagerHostName).length == 1;
	}

	/**
	 * This method checks whether the certificate subject DN matches that of a self-signed certificate.
	 * Either the subject DN equals the expected one including the hostname as common name,
	 * or it contains the expected DN without common name and a subject alternative name equals the hostname.
	 */
	private boolean matchSubjectDN(X509Certificate x509Certificate, String subjectDN, String subjectDnAlternateName,
								   String resiliencyManagerHostName) throws CertificateException {
		// The subject-alternative-name array may be null, which the second branch guards against
		// before streaming it.
		String[] subjectAlternateNameArray = CertUtil.getSubjectAltNameFromCertificate(x509Certificate);
		// The whole-DN branch compares the provider's DN text ignoring case only, so spacing and
		// RDN order must match the template exactly. The second branch accepts any subject
		// containing the no-CN DN, provided a SAN equals the hostname ignoring case.
		String subjectDnFromCertificate = x509Certificate.getSubjectDN().toString();

		return
				subjectDN.equalsIgnoreCase(subjectDnFromCertificate) ||
				(
						subjectDnFromCertificate.contains(subjectDnAlternateName) &&
						subjectAlternateNameArray != null &&
						Arrays.stream(subjectAlternateNameArray).anyMatch(resiliencyManagerHostName::equalsIgnoreCase)

				);
	}

	private String getCertificateEncodedString(String resiliencyManagerHostName) throws MalformedURLException, URISyntaxException, CertificateManagementException, ServerBusyException, CertificateEncodingException {
		Certificate certificate = getCertificate(resiliencyManagerHostName);
		return CertificateToDtoConverter.getEncodedCertificate(certificate);
	}

	private Certificate[] getCertificateChain(String resiliencyManagerHostName) throws MalformedURLException, URISyntaxException, CertificateManagementException, ServerBusyException {
		URL url = getUrl(resiliencyManagerHostName);
		return manageCertificate.fetchCertificateChain(url);
	}

	@NotNull
	private URL getUrl(String resiliencyManagerHostName) throws MalformedURLException, URISyntaxException {
		URIBuilder uriBuilder = new URIBuilder()
				.setHost(resiliencyManagerHostName)
				.setScheme("https");
		return uriBuilder.build().toURL();
	}

	private Certificate getCertificate(String resiliencyManagerHostName) throws MalformedURLException, URISyntaxException, CertificateManagementException, ServerBusyException {
		URL url = getUrl(resiliencyManagerHostName);
		// Only the first certificate of the fetched array is used; fetchCertificate and
		// storeCertificate both rely on it.
		return manageCertificate.fetchCertificates(url)[0];
	}

	private void cleanupCertificate(String server) {
		try {
			deleteCertificate(server);
		} catch (CertificateManagementException e) {
			LOGGER.debug("cleanupCertificate: ", e);
		}
	}
}
