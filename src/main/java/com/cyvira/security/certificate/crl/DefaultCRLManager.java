package com.cyvira.security.certificate.crl;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.certificate.audit.CRLGenerationAuditor;
import com.cyvira.security.certificate.exception.GenericCAException;
import com.cyvira.security.rbac.at.adapter.NBUtil;

import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("defaultCrlManager")
public class DefaultCRLManager implements CRLManager
{
	
	/**
	 * Class logger
	 */
	private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultCRLManager.class);

	/**
	 * Atomic flag to track if the certificate revocation list needs to be updated
	 * or not.
	 */
	private final AtomicBoolean crlNeedsUpdate = new AtomicBoolean(true);

	/*
	 * Maintains the number of scheduler checks happened in buffer
	 */
	private AtomicInteger lastCrlUpdateCounter = new AtomicInteger();
	/*
	 * Maintains the number of scheduler checks that needs to be tolerated to
	 * force CRL update
	 */
	private static final int CHECKS_BEFORE_FORCE_UPDATE= 12;
	
	/**
	 * Stays null until the first successful generation; a failed generation keeps the previous
	 * CRL.
	 */
	private CrlData crlData;
	/*
	 * CRL generation resource
	 */
	@Autowired
	private CRLFactory crlFactory;

	@Autowired
	private CRLGenerationAuditor crlGenerationAuditor;

	/**
	 * forces CRL update if needed
	 */
	@Override
	public void execute() {

		// Each scheduler call counts one check; after 12 checks without generation a refresh is
		// forced.
		LOGGER.debug("Check if crl needs to be updated. Count is " + lastCrlUpdateCounter.incrementAndGet());
		
			// Runs when a revocation happened, a previous attempt failed, or the check limit was
			// reached.
			if (crlNeedsUpdate() || forceRefreshIntervalReached()) {
				generateCrl();
			}
		
	}

	
	/**
	 * Call CRL generation resource and update CRL local data and audit
	 */
	synchronized void generateCrl() {
		// The flag is cleared before generating so a revocation arriving during generation sets it
		// again and triggers another run.
		setCrlNeedsUpdate(false);
		try {
			LOGGER.debug("Calling CRL Factory to generate new CRL");
			crlData = crlFactory.generate();
			crlGenerationAuditor
					.auditCRLGenerationOperation(CRLGenerationAuditor.CRLGenerationState.SUCCESS);
			LOGGER.debug("CRL generation successful.");
		} catch (GenericCAException e) {
			// Failure re-arms the flag so the next scheduler check retries.
			setCrlNeedsUpdate(true);
			crlGenerationAuditor
					.auditCRLGenerationOperation(CRLGenerationAuditor.CRLGenerationState.FAILURE);
			try {
				LOGGER.error("CRL generation failed on host : " + NBUtil.getMasterServerName());
			} catch (UnknownHostException e1) {
				// This logs the generation failure e, not e1.
				LOGGER.debug("Failed to get master server name, using localhost as domain name", e);
			}
		}
		// Reset after failure too, so the periodic forced refresh restarts its count.
		setLastCrlUpdateCounter(0);
	}

	 /**
     * Check if crl needs to be updated or not.
     *
     * @return true if the crl needs to be updated
     */
	 boolean crlNeedsUpdate()
     {
        return crlNeedsUpdate.get();
     }
    
	 /**
     * Set crl needs update flag
     * @param flag whether the crl needs to be updated
     */
	 void setCrlNeedsUpdate(boolean flag)
     {
         crlNeedsUpdate.set(flag);
     }

     /**
	  * Sets the scheduler callbacks count for last crl update time.
	  * @param counterValue new count value
	  */
     protected void setLastCrlUpdateCounter(int counterValue)
     {
    	 lastCrlUpdateCounter.set(counterValue);
     }
    
     /**
      * Checks if last crl update time has reached the expected value
      * @return true if the count reached the force update threshold
      */
     protected boolean forceRefreshIntervalReached()
     {
    	 return lastCrlUpdateCounter.get() >= CHECKS_BEFORE_FORCE_UPDATE;
     }


	

	@Override
	public byte[] getCrlDer()
	{
		// Null means no CRL has been generated successfully yet.
		if ( null == crlData)
		{
			return null;
		}
		return crlData.getCrlDer();
	}

	@Override
	public String getCrlPem()
	{
		if ( null == crlData)
		{
			return null;
		}
		return crlData.getCrlPem();
	}
	
	

	/**
	 * Marks for CRL needs to be updated.
	 */
	@Override
	public void onRevoke() {	
		// Only marks the CRL stale; regeneration happens on the next execute.
		crlNeedsUpdate.set(true);
	}

}
