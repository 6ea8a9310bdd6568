package com.cyvira.catalog.images.repository;

import com.cyvira.recoverypointservice.dto.ImageDetailsDto;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.springframework.stereotype.Repository;

/**
 * This is the repository class to get image details (keyname and data) information from database.
 */

@Repository
public class CloudCatalogImageDetailsRepository {

    private static final ILogger LOGGER = LoggerFactory.getLogger(
            CloudCatalogImageDetailsRepository.class);

    /**
     * Default key name used by the two-argument lookup.
     */
    private static final String VM_COMPOSITION = "vm_composition";

    @PersistenceContext
    private EntityManager entityManager;

    /**
     * Returns the vm_composition image details data for a client and backuptime.
     *
     * @param clientMachine server name.
     * @param backupTime    backuptime.
     * @return ImageDetailsDto.
     */
    public ImageDetailsDto getImageDetailsData(String clientMachine, long backupTime) {
        return getImageDetailData(clientMachine, backupTime, VM_COMPOSITION);
    }

    /**
     * Returns image details which are having a client and backuptime and key.
     *
     * @param clientMachine server name.
     * @param backupTime    backuptime.
     * @param keyName       keyname.
     * @return ImageDetailsDto.
     */
    public ImageDetailsDto getImageDetailsData(String clientMachine, long backupTime,
                                               String keyName) {
        return getImageDetailData(clientMachine, backupTime, keyName);
    }

    /**
     * Returns image details which are having a client and backuptime and key.
     *
     * @param clientMachine server name.
     * @param backupTime    backuptime.
     * @param keyName       keyname.
     * @return ImageDetailsDto.
     */
    public ImageDetailsDto getImageDetailData(String clientMachine, long backupTime,
                                              String keyName) {

        ImageDetailsDto imageDetailsDto = new ImageDetailsDto();
        try {
            // The subquery picks images by client name and backup time, and the outer query keeps
            // only rows with the requested key name.
            String queryString = new StringBuilder().append("SELECT KeyName, CAST(Data as varchar), DataSize FROM "
                            + "DBM_MAIN.DBM_ImageDetailsData WHERE ImageKey IN ( SELECT ImageKey"
                            + " from DBM_MAIN.DBM_Image WHERE ClientMachineName ")
                    .append("= ?1 AND BackupTime = ?2")
                            .append(")").append(" and KeyName = ?3")
                    .toString();


            Query query = this.entityManager.createNativeQuery(queryString);
            query.setParameter(1, clientMachine);
            // The backup time is bound as a string, not a long, so the database must convert it
            // when comparing with BackupTime.
            query.setParameter(2, String.valueOf(backupTime));
            query.setParameter(3, keyName);

            // Each row holds KeyName, Data cast to varchar, and DataSize, in that order; the casts
            // below rely on that order.
            List<Object[]> queryResults = query.getResultList();
            if (queryResults == null || queryResults.isEmpty()) {
                LOGGER.info("getImageDetailsdata query result is empty");
                // When no rows match, an empty DTO is returned instead of null.
                return imageDetailsDto;
            }
            // When several rows match, each one overwrites the last, so only the final row's
            // values are kept.
            for (Object[] result : queryResults) {
                imageDetailsDto.setKey((String) result[0]);
                imageDetailsDto.setData((String) result[1]);
                // The cast assumes the driver returns DataSize as Integer; any other numeric type
                // throws ClassCastException, which the RuntimeException handler catches.
                imageDetailsDto.setDataSize((Integer) result[2]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            LOGGER.error("Failed to retrieve disk details.");
        } catch (Exception e) {
            e.printStackTrace();
            LOGGER.error("Failed to retrieve disk details.");
        }

        return imageDetailsDto;
    }
}
