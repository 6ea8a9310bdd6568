/*
 * Lists the files in a directory on a given host through the NBSL DB-restore query facet, and
 * treats a path as valid when that listing returns at least one entry. A DBRestoreManager is
 * fetched lazily from the NBSLUtil host session and cached, and a query facet is requested from it
 * on every listing. OBJECT_NOT_EXIST while getting the facet resets the session and cached manager
 * and is retried once inside getDBRestoreQueryFacet. Failures of the listing call itself are not
 * retried.
 */
package com.cyvira.nbsl;

import Symantec.NetBackup.SL.NBSLOpException;
import Symantec.NetBackup.SL.RecoveryMgmt.DBRestoreManager;
import Symantec.NetBackup.SL.RecoveryMgmt.DBRestoreQueryFacet;
import Symantec.NetBackup.SL.RecoveryMgmt.DBRestoreQueryFacetHelper;
import Symantec.NetBackup.SL.RecoveryMgmt.FileDetail;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbsl.exception.NBSLException;

import java.util.Objects;

import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.SystemException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DBRestoreNBSLFacade
{
    private NBSLUtil nbslUtil;

    /**
     * Cached manager that is null until first use and again after resetAll; it is accessed only in
     * synchronized methods.
     */
    private DBRestoreManager manager;

    private static final ILogger LOGGER = LoggerFactory.getLogger(DBRestoreNBSLFacade.class);

    @Autowired
    public DBRestoreNBSLFacade(NBSLUtil nbslUtil)
    {
        this.nbslUtil = nbslUtil;
    }

    /**
     * Method to call underlying NBSL api for retrieving information about files in a folder
     *
     * @return FileDetail array containing file/folder names and their details
     */
    public FileDetail[] getAllFilesInfoInDir(String hostName, String pathName)
    {
        LOGGER.debug("calling nbsl getAllFilesInfoInDir");
        // Only NBSLOpException is translated here; CORBA system exceptions from the listing reach
        // the caller as they are.
        FileDetail[] fileDetail = null;
        try
        {
            fileDetail = getFilesInDir(hostName, pathName);
        }
        catch (NBSLOpException e)
        {
            LOGGER.error("NBSL getAllFilesInfoInDir failed with error: " + e.getLocalizedMessage());
            throw new NBSLException(e);
        }

        return fileDetail;
    }

    /**
     * Declares NBSLOpException so that each public caller chooses how to translate it.
     */
    private FileDetail[] getFilesInDir(String hostName, String pathName) throws NBSLOpException
    {
        // Starts as an empty array, so a null facet from narrow yields no entries instead of a
        // null result.
        FileDetail[] fileDetail = new FileDetail[0];
        DBRestoreQueryFacet queryFacet = getDBRestoreQueryFacet();
        if (queryFacet != null)
        {
            fileDetail = queryFacet.getAllFilesInfoInDir(hostName, pathName);
        }
        return fileDetail;
    }

    /**
     * Method to call underlying NBSL api for validating a path on a host
     *
     * @return true if path is valid
     */
    public boolean isPathValid(String hostName, String pathName)
    {
        LOGGER.debug("calling nbsl isPathValid");
        // A listing with zero entries, including the empty default from getFilesInDir, makes the
        // path invalid.
        boolean valid = true;

        try
        {

            FileDetail[] fileDetail = getFilesInDir(hostName, pathName);
            if (fileDetail.length <= 0)
            {
                valid = false;
            }
        }
        catch (NBSLOpException e)
        {
            LOGGER.error("NBSL isPathValid failed with error: " + e.getLocalizedMessage());
            throw new NBSLException(e);
        }
        catch (SystemException e)
        {
            // Resets the session and cached manager, then fails with code 25; there is no retry
            // here.
            LOGGER.error("Unable to connect to NBSL hence resetting: " + e.getLocalizedMessage());
            resetAll();
            LOGGER.error("throwing NBSLException");
            throw new NBSLException(25, "getHostSession failed", e);
        }

        return valid;
    }

    private synchronized void getDBRestoreManager()
    {
        try
        {
            if (Objects.isNull(manager))
            {
                manager = nbslUtil.getHostSession().getDBRestoreManager();
            }
        }
        catch (NBSLOpException e)
        {
            LOGGER.error(e, e);
            throw new NBSLException(25, "getHostSession failed", e);
        }
    }

    private synchronized DBRestoreQueryFacet getDBRestoreQueryFacet()
    {
        DBRestoreQueryFacet queryFacet = null;

        try
        {
            getDBRestoreManager();
            // A facet is requested anew on each call and is not cached.
            queryFacet = DBRestoreQueryFacetHelper.narrow(manager.aqueryFacet(1));
            return queryFacet;
        }
        catch (NBSLOpException e)
        {
            LOGGER.error(e, e);
            throw new NBSLException(25, "getHostSession failed", e);
        }
        catch (OBJECT_NOT_EXIST e)
        {
            LOGGER.error("Connection to nbsl failed, retrying now", e);
            resetAll();
            // Retries once with a fresh session; a second failure is reported as an error.
            try
            {
                getDBRestoreManager();
                return DBRestoreQueryFacetHelper.narrow(manager.aqueryFacet(1));
            }
            catch (NBSLOpException | OBJECT_NOT_EXIST retryError)
            {
                // Resets again so the next call starts with a fresh session rather than the
                // manager that just failed.
                LOGGER.error(retryError, retryError);
                resetAll();
                throw new NBSLException(25, "getHostSession failed", retryError);
            }
        }
    }

    /**
     * Asks NBSLUtil to reset the session if needed and drops the manager, so getDBRestoreManager
     * fetches a new one.
     */
    private synchronized void resetAll()
    {
        nbslUtil.pingHostSessionResetIfRequired();
        manager = null;
    }
}
