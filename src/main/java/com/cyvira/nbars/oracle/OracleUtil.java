package com.cyvira.nbars.oracle;

import Symantec.NetBackup.NBARS.AbstractBaseCommand;
import Symantec.NetBackup.NBARS.AbstractCommandResult;
import Symantec.NetBackup.TL.Framework.ExpansionAttribute;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbars.CommonUtil;
import com.cyvira.nbars.exception.NBException;
import com.cyvira.nbars.valuetypes.ApplicationMetadataImpl;
import com.cyvira.nbars.valuetypes.NVPImpl;
import com.cyvira.nbars.valuetypes.OracleCommandImpl;
import com.cyvira.nbars.valuetypes.StringSeqCommandResultImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@Component
public abstract class OracleUtil
        extends CommonUtil
{
    public static final ILogger LOGGER = LoggerFactory.getLogger(OracleUtil.class);

    public static final String NBARS_STATUS_CODE_KEY = "statusCode";
    public static final String VXUL_MSG_PARAM_JOINER = "<ParamSeparator>";
    /**
     * The leading backslash escapes the opening angle bracket, so this is meant for regex-based
     * splitting of the joined VxulMsgParam string.
     */
    public static final String VXUL_MSG_PARAM_SEPARATOR = "\\" + VXUL_MSG_PARAM_JOINER;

    /**
     * Packs every map entry into one ApplicationMetadata page on the given command and clears its
     * plain params; a null command is returned as null without change.
     */
    final AbstractBaseCommand setNVPValues(
            Map<String, String> map,
            AbstractBaseCommand abstractBaseCommand)
    {
        // The array is sized from the map before iteration, so the map must not change while this
        // runs.
        NVPImpl[] nvpArr = new NVPImpl[map.size()];
        int i = 0;

        for (Map.Entry<String, String> entry : map.entrySet())
        {
            NVPImpl n = new NVPImpl();
            n.name = entry.getKey();
            n.value = entry.getValue();
            n.objectIdentifier ="";
            n.nvps_id = "";
            n.expansion = new ExpansionAttribute[0];
            nvpArr[i++] = n;
        }

        ApplicationMetadataImpl am = new ApplicationMetadataImpl();
        am.metadata = nvpArr;
        ApplicationMetadataImpl[] amArr = new ApplicationMetadataImpl[1];
        amArr[0] = am;

        if (abstractBaseCommand != null) {
            abstractBaseCommand.params = new NVPImpl[0];
            abstractBaseCommand.paramseq = amArr;
        }
        return abstractBaseCommand;
    }

    /**
     * Set up command to send to nbars to make a corba request
     * <p>
     * @param map Map<String, String> keys and values to populate the commandImpl
     * @param command String command as defined in the NBARS world
     * @return OracleCommandImpl populated corba implementation class
     */
    public final OracleCommandImpl setupIDL(
            Map<String, String> map,
            String command)
    {
        NVPImpl[] nvpArr = new NVPImpl[map.size()];
        int i = 0;

        for (Map.Entry<String, String> entry : map.entrySet())
        {
            NVPImpl n = new NVPImpl();
            n.name = entry.getKey();
            n.value = entry.getValue();
            n.objectIdentifier ="";
            n.nvps_id = "";
            n.expansion = new ExpansionAttribute[0];
            nvpArr[i++] = n; }

            ApplicationMetadataImpl am = new ApplicationMetadataImpl();
            am.metadata = nvpArr;
            ApplicationMetadataImpl[] amArr = new ApplicationMetadataImpl[1];
            amArr[0] = am;
            OracleCommandImpl mc = new OracleCommandImpl();
            mc.uri = command;
            mc.paramseq = amArr;
            mc.params = new NVPImpl[0];
        return mc;
    }

    /**
     * Input a StringSeqCommandResultImpl and produce a
     * Map<String,String> for which StringSeqCommandResultImpl sub-array contents
     * are a flattened Map<key,value> result.
     * <p>
     * @param  results  result from nbars service
     * @return Map key/value pairs of attributes from nbars output
     * <p>
     * @throws NBException error encountered parsing
     */
    final Map<String, String> parseResults(AbstractCommandResult results) throws NBException
    {
        Map<String, String> map = new HashMap<>();

        if (results instanceof StringSeqCommandResultImpl)
        {
            StringSeqCommandResultImpl stringSeqResult = (StringSeqCommandResultImpl) results;

            // loop through master resultSet list.
            int appMetadataLength = stringSeqResult.metadata.length;
            for (int i = 0; i < appMetadataLength; i++) {
                // Loop through each resultSet KV Pairs
                int nvpLength = stringSeqResult.metadata[i].metadata.length;
                List<String> optionalParams = new ArrayList<>();
                for (int j = 0; j < nvpLength; j++) {
                    // Check for concatenated VxulMsgParam, if not then populate directly
                    if (!"VxulMsgParam".equals(
                            stringSeqResult.metadata[i].metadata[j].name))
                    {
                        map.put(stringSeqResult.metadata[i].metadata[j].name,
                                stringSeqResult.metadata[i].metadata[j].value);
                    }
                    else {
                        // If there are multiple VxulMsgParam, then add those here and concatenate
                        optionalParams.add(stringSeqResult.metadata[i].metadata[j].value);
                    }
                }
                // Create empty VxulMsgParam even if empty
                // Populate concatenated string to map
                map.put("VxulMsgParam",
                        String.join(VXUL_MSG_PARAM_JOINER,optionalParams));
            }
            // Result status is parsed separately so that it is only included once
            map.put(NBARS_STATUS_CODE_KEY,
                    String.valueOf(results.resultStatus));
        }
        else
        {
            // Any result type other than a string sequence, including null, ends up here.
            throw new NBException("parseResults() : instanceof returned null");
        }
        return map;
    }

    /**
     * Input a StringSeqCommandResultImpl and produce a MultiValueMap
     * holding every key/value pair of all result sets.
     * <p>
     * @param results result from nbars service
     * @return MultiValueMap key/values of attributes from nbars output
     * <p>
     * @throws NBException error encountered parsing
     */
    final MultiValueMap<String, String> parseResultSet(AbstractCommandResult results) throws NBException
    {
        MultiValueMap<String, String> map = new LinkedMultiValueMap<>();

        // Check the result format
        if (results instanceof StringSeqCommandResultImpl)
        {
            StringSeqCommandResultImpl stringSeqResult = (StringSeqCommandResultImpl) results;

            // loop through master resultSet list.
            int appMetadataLength = stringSeqResult.metadata.length;
            for (int i = 0; i < appMetadataLength; i++) {
                // Loop through each result Set
                int nvpLength = stringSeqResult.metadata[i].metadata.length;
                List<String> optionalParams = new ArrayList<>();
                for (int j = 0; j < nvpLength; j++) {
                    // Check for concatenated VxulMsgParam, if not then populate directly.
                    if (!"VxulMsgParam".equals(
                            stringSeqResult.metadata[i].metadata[j].name))
                    {
                        map.add(stringSeqResult.metadata[i].metadata[j].name,
                                stringSeqResult.metadata[i].metadata[j].value);
                    }
                    else {
                        // If there are multiple VxulMsgParam, then add those here and concatenate
                        optionalParams.add(stringSeqResult.metadata[i].metadata[j].value);
                    }
                }
                // Populate concatenated string to map
                map.add("VxulMsgParam",
                        String.join(VXUL_MSG_PARAM_JOINER, optionalParams));
            }
            // Result status is parsed separately so that it is only included once
            map.add(NBARS_STATUS_CODE_KEY,
                    String.valueOf(results.resultStatus));
        }
        else
        {
            throw new NBException("parseResultSet() : instanceof returned null");
        }
        return map;
    }
}
