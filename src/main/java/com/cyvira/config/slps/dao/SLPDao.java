package com.cyvira.config.slps.dao;

import com.cyvira.common.web.exception.OperationErrorDetails;
import com.cyvira.config.exception.BadRequestException;
import com.cyvira.config.exception.EntityNotFoundException;
import com.cyvira.config.exception.SLPDaoException;
import com.cyvira.config.exception.SlpDeleteFailedException;
import com.cyvira.config.exception.SlpValidationFailedException;
import com.cyvira.config.exception.SlpValidationFailedExceptionV3;
import com.cyvira.config.slps.domain.SLP;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.exception.dataaccess.NBDaoException;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.validation.constraints.NotNull;

/**
 * Base interface for the SLP resource's data access objects.
 */
public interface SLPDao{

    /**
     *
     * @return List of SLPs
     * @throws NBDaoException
     * @throws NBException
     * @throws IOException
     */
    List<SLP> fetchAll()throws NBException, NBDaoException, IOException;

    /**
     *
     * @param slpName
     * @return SLP
     * @throws NBDaoException
     * @throws IOException
     * @throws EntityNotFoundException
     * @throws SLPDaoException
     */
   SLP getByName(@NotNull final String slpName)throws NBDaoException, IOException, EntityNotFoundException, SLPDaoException;

   /**
   *
   * @param slpName
   * @param versionNumber
   * @return SLP
   * @throws NBDaoException
   * @throws IOException
   * @throws EntityNotFoundException
   * @throws SLPDaoException
   */
  SLP getByName(@NotNull final String slpName, @NotNull int versionNumber)throws NBDaoException, IOException, EntityNotFoundException, SLPDaoException;

  /**
   *
   * @param requestslp
   * @param oldVer
   * @return SLP
   * @throws NBDaoException
   * @throws BadRequestException
   * @throws IOException
   * @throws SlpValidationFailedException
   * @throws SlpValidationFailedExceptionV3
   * @throws SLPDaoException
   */
  SLP createSlp(final SLP requestslp, boolean oldVer)throws NBDaoException, BadRequestException, IOException, SlpValidationFailedException,SlpValidationFailedExceptionV3, SLPDaoException;

  /**
   * deletes a single SLP resource
   * @param slpName
   * @throws NBDaoException
   * @throws IOException
   * @throws EntityNotFoundException
   * @throws SLPDaoException
   * @throws SlpDeleteFailedException
   */
  void deleteSLP(@NotNull final String slpName)throws NBDaoException, IOException, EntityNotFoundException, SLPDaoException, SlpDeleteFailedException;

  /**
   *
   * @return Map of slp names and their corresponding version numbers
   * @throws BadRequestException
   * @throws NBDaoException
   * @throws IOException
   * @throws EntityNotFoundException
   * @throws SLPDaoException
   */
  Map<String, List<Integer>> getAllVersionNumbers() throws BadRequestException, NBDaoException, IOException, EntityNotFoundException, SLPDaoException;

  /**
   *
   * @param slpName
   * @return list of version numbers of the specified slp
   * @throws BadRequestException
   * @throws NBDaoException
   * @throws IOException
   * @throws EntityNotFoundException
   * @throws SLPDaoException
   */
  List<Integer> getAllVersionNumbersForSLP(@NotNull final String slpName) throws BadRequestException, NBDaoException, IOException, EntityNotFoundException, SLPDaoException;

  /**
   *
   * @param requestslp
   * @param oldVer
   * @return SLP
   * @throws NBDaoException
   * @throws IOException
   * @throws SlpValidationFailedException
   * @throws SlpValidationFailedExceptionV3
   * @throws SLPDaoException
   */
  SLP updateSlp(final SLP requestslp, boolean oldVer)throws NBDaoException, IOException,SlpValidationFailedException,SlpValidationFailedExceptionV3, SLPDaoException;

  /**
   * @param requestslp
   * @return List of SLP Validation failures
   * @throws NBDaoException
   * @throws IOException
   * @throws SLPDaoException
   */
  List<OperationErrorDetails> validateSlp(final SLP requestslp) throws IOException, NBDaoException, SLPDaoException;

  /**
   * @param requestslp
   * @return List of SLP Policy Impact Report
   * @throws NBDaoException
   * @throws IOException
   * @throws SLPDaoException
   */
  List<OperationErrorDetails> getPolicyImpactReport(final SLP requestslp) throws IOException, NBDaoException, SLPDaoException;
}
