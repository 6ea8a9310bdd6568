package com.cyvira.nbars.mssql;

import Symantec.NetBackup.NBARS.AbstractCommandResult;
import Symantec.NetBackup.TL.Framework.ExpansionAttribute;

import com.cyvira.nbars.CommonUtil;
import com.cyvira.nbars.exception.NBException;
import com.cyvira.nbars.valuetypes.ApplicationMetadataImpl;
import com.cyvira.nbars.valuetypes.MssqlCommandImpl;
import com.cyvira.nbars.valuetypes.NVPImpl;
import com.cyvira.nbars.valuetypes.StringSeqCommandResultImpl;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * Common methods used by other classes in the MSSQL class group.
 * Also acts as a base for other mssql classes.
 *
 */
@Component
public abstract class MSSQLUtil extends CommonUtil {
    
    /**
     * Sets up the MssqlCommandImpl that we want to use to actually call the NB DL API.
     * @param map name value pairs to pass with the command
     * @param command command uri
     * @return the populated command
     */
    final public MssqlCommandImpl  setupIDL(Map<String, String> map, String command) {
        //Convert any name value pairs passed to us into an NVPImpl array.
        NVPImpl nvpArr[] = new  NVPImpl[map.size()];
        // NVP order follows the map's iteration order, which a HashMap does not fix. An empty map
        // gives empty arrays.
        int i = 0;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            NVPImpl n = new NVPImpl();
            n.name = entry.getKey();
            n.value = entry.getValue();
            // Every NVP field is set explicitly, so none is left null.
            n.objectIdentifier = "";
            n.nvps_id = "";
            n.expansion = new ExpansionAttribute[0];
            nvpArr[i++] = n;
        }
        
        
        // The same NVP array is referenced by both the single paramseq entry and params.
        ApplicationMetadataImpl am = new  ApplicationMetadataImpl();
        am.metadata = nvpArr;
        ApplicationMetadataImpl amArr[] = new  ApplicationMetadataImpl[1];
        amArr[0] = am;
        MssqlCommandImpl  mc = new MssqlCommandImpl ();
        mc.uri = command;
        mc.paramseq = amArr;
        mc.params = nvpArr;
        
        return mc;
    }
    
    
    /**
     * Generic method to parse a AbstractCommandResult return the result as NVPs.
     * 
     * @param results command result to parse
     * @return map of NVP names to values.
     * @throws com.cyvira.nbars.exception.NBException
     */
    final public Map<String, String>  parseResults(AbstractCommandResult results) throws NBException{
        // Flattens the NVPs of all metadata entries into one map. A name that appears again later
        // overwrites the earlier value. metadata and each entry's metadata array must not be null.
        Map<String, String> map = new HashMap<>();
        
        // what did we get back?
        if(results instanceof StringSeqCommandResultImpl) {
            StringSeqCommandResultImpl stringSeqResult = (StringSeqCommandResultImpl)results;
            int appMetadataLength = stringSeqResult.metadata.length;
            //Loop around all the Application Metadata.
            for(int i = 0; i < appMetadataLength; ++i) {
                int nvpLength = stringSeqResult.metadata[i].metadata.length;
                // loop around all nvps for this application metadata.
                for(int j = 0; j < nvpLength; ++j) {
                    // for each NVP, get name and value and populate our map.
                    map.put(stringSeqResult.metadata[i].metadata[j].name, stringSeqResult.metadata[i].metadata[j].value);
                }
            
            }
            
            
        }
        else {
            // This is also reached when results is null, because instanceof is false for null.
            throw new NBException("parseResults() : instanceof returned null");
        }
        
        return map;
    }
}
