/*
 * Rebuilds the set of ECA certificates in the resiliency truststore from the files listed under
 * the local ECA_TRUST_STORE_PATH configuration. Before loading, it snapshots the aliases recorded
 * by the previous run. It then parses every X.509 certificate in each file and stores each under a
 * fresh UUID alias. The new aliases are recorded in the repository with one shared timestamp, and
 * only then are the snapshotted certificates removed from both the truststore and the repository.
 * Unreadable files or failed stores are logged and skipped. A configuration read failure is logged
 * and stops the run before anything is stored or deleted.
 */
package com.cyvira.resiliencyservice.service;

import com.cyvira.bpconfig.dto.BpconfigDto;
import com.cyvira.bpconfig.service.BpconfigService;
import com.cyvira.common.exception.NBException;
import com.cyvira.config.exception.CertificateManagementException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.resiliencyservice.cache.model.ResiliencyEcaCertificateAlias;
import com.cyvira.resiliencyservice.cache.repository.ResiliencyEcaCertificateAliasRepository;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>This class loads the ECA certificates from the files named in the bpconfig ECA_TRUST_STORE_PATH setting.
 */
@Service
public class ResiliencyEcaConfigService implements IResiliencyCaConfigService {

	@Autowired
	BpconfigService bpconfigService;

	@Autowired
	IResiliencyCertificateDao resiliencyCertificateDao;

	@Autowired
	ResiliencyEcaCertificateAliasRepository ecaCertificateAliasRepository;

	private static final String ECA_TRUST_STORE_PATH = "ECA_TRUST_STORE_PATH";

	protected static final ILogger LOGGER = LoggerFactory.getLogger(ResiliencyEcaConfigService.class);

	@Override
	public void loadCertificatesFromEcaTruststorePath() {
		try {
			// Must run before the new aliases are saved. Otherwise the certificates just loaded
			// would be deleted as old ones.
			List<ResiliencyEcaCertificateAlias> oldResiliencyEcaCertificateAliasList = ecaCertificateAliasRepository.findAll();

			List<String> truststorePathFileList = readBpConfAndGetCertificatePaths();

			List<String> certificateAliasesAdded = new ArrayList<>();

			// With no configured paths nothing new is stored, yet the old certificates are still
			// deleted, leaving the ECA set empty.
			for (String trustStorePath : truststorePathFileList) {
				List<String> aliasList = storeCertificatesFoundInTruststorePath(trustStorePath);
				certificateAliasesAdded.addAll(aliasList);
			}

			saveNewEcaCertificateAliases(certificateAliasesAdded);

			deleteOldEcaCertificatesFromTruststore(oldResiliencyEcaCertificateAliasList);

		} catch (NBException | NBDaoException e) {
			LOGGER.error("loadEcaCertificates: ", e);
		}
	}

	private void saveNewEcaCertificateAliases(List<String> certificateAliasesAdded) {
		// One timestamp is shared by every alias saved in this run.
		Timestamp updateTime = new Timestamp(System.currentTimeMillis());
		List<ResiliencyEcaCertificateAlias> resiliencyEcaCertificateAliasList = new ArrayList<>();
		for (String alias : certificateAliasesAdded) {
			ResiliencyEcaCertificateAlias resiliencyEcaCertificateAlias = new ResiliencyEcaCertificateAlias();
			resiliencyEcaCertificateAlias.setId(alias);
			resiliencyEcaCertificateAlias.setLastUpdateTime(updateTime);
			resiliencyEcaCertificateAliasList.add(resiliencyEcaCertificateAlias);
		}

		ecaCertificateAliasRepository.saveAll(resiliencyEcaCertificateAliasList);
	}

	/**
	 * Deletes the previously stored ECA certificates from the truststore, logging failures,
	 * and then removes their aliases from the repository.
	 */
	private void deleteOldEcaCertificatesFromTruststore(List<ResiliencyEcaCertificateAlias> resiliencyEcaCertificateAliasList) {
		for (ResiliencyEcaCertificateAlias resiliencyEcaCertificateAlias : resiliencyEcaCertificateAliasList) {
			try {
				// A failed truststore delete is logged, but the repository rows are still removed
				// by deleteAll below.
				resiliencyCertificateDao.deleteCertificate(resiliencyEcaCertificateAlias.getId());
			} catch (CertificateManagementException e) {
				LOGGER.error("deleteOldEcaCertificatesFromTruststore: ", e);
			}
		}
		ecaCertificateAliasRepository.deleteAll(resiliencyEcaCertificateAliasList);
	}

	private List<String> storeCertificatesFoundInTruststorePath(String trustStorePath) {
		List<String> bookKeeperAliasList = new ArrayList<>();
		try (FileInputStream fileInputStream = new FileInputStream(trustStorePath)) {
			CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
			// Reads every certificate in the file before any is stored, so a parse error stores
			// nothing from that file.
			Collection<? extends Certificate> certificates = certificateFactory.generateCertificates(fileInputStream);
			for(Certificate certificate : certificates) {
				// Random aliases never collide with the previous run's aliases, so old entries can
				// be deleted after the new ones exist.
				String alias = UUID.randomUUID().toString();
				resiliencyCertificateDao.storeCertificate(certificate, alias);
				bookKeeperAliasList.add(alias);
			}
		} catch (CertificateException | FileNotFoundException | CertificateManagementException e) {
			LOGGER.error("storeCertificatesFoundInTruststorePath: Failed to save certificates ", e);
		} catch (IOException e) {
			LOGGER.error("storeCertificatesFoundInTruststorePath: file resource exception ", e);
		}

		// Declared outside the try, so aliases stored before a mid-file failure are still returned
		// and recorded.
		return bookKeeperAliasList;
	}

	private List<String> readBpConfAndGetCertificatePaths() throws NBException, NBDaoException {
		List<BpconfigDto> bpconfigDtoList = bpconfigService.getLocalConfiguration(ECA_TRUST_STORE_PATH);

		List<String> ecaTrustStorePathList = new ArrayList<>();
		for(BpconfigDto bpconfigDto : bpconfigDtoList) {
			LOGGER.debug("loadEcaCertificates: "+ bpconfigDto.getName() +" "+ bpconfigDto.getValue());
			// Each configuration entry may carry several paths, and all are concatenated. A path
			// listed twice is loaded twice under different aliases.
			ecaTrustStorePathList.addAll(bpconfigDto.getValue());
		}
		return ecaTrustStorePathList;
	}
}
