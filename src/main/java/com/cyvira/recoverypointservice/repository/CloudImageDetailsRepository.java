/*
 * Reads one keyed entry of image detail data for a client machine's backup from the
 * DBM_ImageDetailsData table with a native SQL query, and returns it as an ImageDetailsDto. Both
 * getImageDetailsData overloads delegate to getImageDetailData, and the shorter one supplies the
 * vm_composition key. Empty results and query errors are not thrown; the caller gets an empty or
 * partly filled DTO instead.
 */
package com.cyvira.recoverypointservice.repository;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.recoverypointservice.dto.ImageDetailsDto;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.springframework.stereotype.Repository;

/**
 * This class is created to provide methods to get the
 * data of the "ImageDetailsData" table for cloud images
 */
@Repository
public class CloudImageDetailsRepository {

	private static final ILogger LOGGER = LoggerFactory.getLogger(CloudImageDetailsRepository.class);


	@PersistenceContext
	private EntityManager entityManager;

	/**
	 * Default key name used by the two-argument overload.
	 */
	private static final String VM_COMPOSITION = "vm_composition";

	public ImageDetailsDto getImageDetailsData(String clientMachine, long backupTime) {
		return getImageDetailData(clientMachine, backupTime, VM_COMPOSITION);
	}

	public ImageDetailsDto getImageDetailsData(String clientMachine, long backupTime, String keyName) {
		return getImageDetailData(clientMachine, backupTime, keyName);
	}

	public ImageDetailsDto getImageDetailData(String clientMachine, long backupTime, String keyName) {
		ImageDetailsDto imageDetailsDto = new ImageDetailsDto();
		List<Object[]> queryResults;
		try {
			// The inner query picks every image key for the machine and backup time. Data is cast
			// to varchar in SQL so it arrives as a String. backupTime is written into the text as
			// a quoted literal, so only two positional parameters are bound below.
			StringBuilder queryString = new StringBuilder("SELECT KeyName, CAST(Data as varchar), DataSize FROM DBM_MAIN.DBM_ImageDetailsData WHERE ImageKey IN ")
					.append("( SELECT ImageKey from DBM_MAIN.DBM_Image WHERE ClientMachineName = ?")
					.append(" AND BackupTime = '").append(backupTime).append("')")
					.append(" and KeyName = ?");
			Query query = entityManager.createNativeQuery(queryString.toString());
			query.setParameter(1, clientMachine);
			query.setParameter(2, keyName);
			queryResults = query.getResultList();
			// With no matching row, the DTO is returned with its fields unset.
			if(queryResults == null || queryResults.isEmpty()){
				LOGGER.info("getImageDetailsdata query result is empty");
				return imageDetailsDto;
			}
			// When several rows match, each one overwrites the DTO fields, so the last row
			// returned wins.
			for(Object[] result: queryResults) {
				imageDetailsDto.setKey((String) result[0]);
				imageDetailsDto.setData((String) result[1]);
				imageDetailsDto.setDataSize((Integer) result[2]);
			}
		}catch(RuntimeException e) {
			// A query error yields the DTO as filled so far rather than an exception, and the
			// caught exception is not passed to the logger.
			LOGGER.error("Failed to retrieve disk details.");
		}
		return imageDetailsDto;
	}

}
