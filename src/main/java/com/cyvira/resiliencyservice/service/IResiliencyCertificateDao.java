package com.cyvira.resiliencyservice.service;

import com.cyvira.config.exception.CertificateManagementException;
import com.cyvira.resiliencyservice.dto.ResiliencyManagerCaCertDto;

import java.security.cert.Certificate;
import java.util.List;

/**
 * <p>This interface provides various methods to manage the resiliency manager certificates.
 */
public interface IResiliencyCertificateDao {
	/**
	 * <p>This method retrieves the certificate, transforms it and returns the ResiliencyManagerCaCertDto.
	 * @param resiliencyManagerHostName is the hostname/IP address of the resiliencyManagerHostName
	 */
	ResiliencyManagerCaCertDto fetchCertificate(String resiliencyManagerHostName) throws CertificateManagementException;
	
	/**
	 * <p>This method stores a ResiliencyManagerCaCertDto to the bookkeeper
	 */
	void storeCertificate(ResiliencyManagerCaCertDto resiliencyManagerCaCertDto) throws CertificateManagementException;

	/**
	 * <p>This method stores a list of ResiliencyManagerCaCertDto to the bookkeeper
	 */
	void storeCertificateList(List<ResiliencyManagerCaCertDto> resiliencyManagerCaCertDtoList) throws CertificateManagementException;
	
	/**
	 * <p>This method deletes a certificate from the bookkeeper
	 */
	void deleteCertificate(String alias) throws CertificateManagementException;

	/**
	 * <p>This method deletes a certificate list from the bookkeeper
	 */
	void deleteCertificateList(List<ResiliencyManagerCaCertDto> resiliencyManagerCaCertDtoList);
	/**
	 * <p>This method stores a certificate to the bookkeeper under the given alias
	 */
	void storeCertificate(Certificate certificate, String alias) throws CertificateManagementException;
}
