/*
 * Reads one keyed entry of image detail data for a client machine's backup. Unlike the cloud image
 * lookup, it takes the Data column as raw bytes and decodes them as UTF-8 text.
 * getResourceDetailsData only delegates to getResourceDetailData, which runs a native SQL query
 * through the injected EntityManager and fills an ImageDetailsDto. Empty results and runtime
 * errors are logged, and an empty or partly filled DTO is returned.
 */
package com.cyvira.recoverypointservice.repository;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.recoverypointservice.dto.ImageDetailsDto;

import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.springframework.stereotype.Repository;

/**
 * Repository class for querying the image details data table for resource details
 */
@Repository
public class KubernetesResourceDetailsRepository {

	private static final ILogger LOGGER = LoggerFactory.getLogger(KubernetesResourceDetailsRepository.class);

	@PersistenceContext
	private EntityManager entityManager;


	public ImageDetailsDto getResourceDetailsData(String clientMachine, long backupTime, String keyName) {
		return getResourceDetailData(clientMachine, backupTime, keyName);
	}

	public ImageDetailsDto getResourceDetailData(String clientMachine, long backupTime, String keyName) {
		ImageDetailsDto imageDetailsDto = new ImageDetailsDto();
		List<Object[]> queryResults;
		byte[] bytes;
		String test;
		try {
			// Data is selected without a cast, so it is read below as a byte array. backupTime is
			// inlined as a quoted literal, and only the machine name and key are bound.
			StringBuilder queryString = new StringBuilder("SELECT KeyName, Data , DataSize FROM DBM_MAIN.DBM_ImageDetailsData WHERE ImageKey IN ")
					.append("( SELECT ImageKey from DBM_MAIN.DBM_Image WHERE ClientMachineName = ?")
					.append(" AND BackupTime = '").append(backupTime).append("')")
					.append(" and KeyName = ?");
			Query query = entityManager.createNativeQuery(queryString.toString());
			query.setParameter(1, clientMachine);
			query.setParameter(2, keyName);
			queryResults = query.getResultList();
			if(queryResults == null || queryResults.isEmpty()){
				LOGGER.info("getResourceDetailData query result is empty");
				return imageDetailsDto;
			}
			// Each matching row overwrites the DTO fields, leaving the last row's values.
			for(Object[] result: queryResults) {
				imageDetailsDto.setKey((String) result[0]);
				// If the column comes back as another type, the resulting ClassCastException is a
				// RuntimeException and lands in the catch below.
				bytes = (byte[]) result[1];
				test = new String(bytes, StandardCharsets.UTF_8);
				imageDetailsDto.setData(test);
				imageDetailsDto.setDataSize((Integer) result[2]);
			}
		}catch(RuntimeException e) {
			// The exception is logged with its stack, and the DTO is still returned rather than an
			// error thrown.
			LOGGER.error("Failed to retrieve resource details.", e);
		}
		return imageDetailsDto;
	}

}
