/*
 * Supplies the table of CORBA value types that NBARSUtil passes to ServiceConnector when it
 * connects to NBARS. Each entry maps the repository id that an IDL helper reports to the local
 * class that implements that value type. The entries cover name/value pairs, command results,
 * application metadata, query criteria, sort order, and the Oracle and MSSQL commands. A value
 * type that is sent or received without an entry here has no implementation class in this map.
 */
package com.cyvira.nbars;

import Symantec.NetBackup.DL.Common.Utilities.NVPHelper;
import Symantec.NetBackup.NBARS.AbstractCommandResultHelper;
import Symantec.NetBackup.NBARS.ApplicationMetadataHelper;
import Symantec.NetBackup.NBARS.MSSQL.MssqlCommandHelper;
import Symantec.NetBackup.NBARS.Oracle.ExecuteAddInstanceGroupHelper;
import Symantec.NetBackup.NBARS.Oracle.ExecuteAddInstanceHelper;
import Symantec.NetBackup.NBARS.Oracle.ExecuteDeleteInstanceGroupHelper;
import Symantec.NetBackup.NBARS.Oracle.ExecuteDeleteInstanceHelper;
import Symantec.NetBackup.NBARS.Oracle.ExecuteModifyInstanceHelper;
import Symantec.NetBackup.NBARS.Oracle.ExecuteRemoveInstancesFromGroupsHelper;
import Symantec.NetBackup.NBARS.Oracle.ExecuteValidateInstanceHelper;
import Symantec.NetBackup.NBARS.Oracle.OracleCommandHelper;
import Symantec.NetBackup.NBARS.SelectionCriteriaExHelper;
import Symantec.NetBackup.NBARS.SortOrderHelper;
import Symantec.NetBackup.NBARS.StringSeqCommandResultHelper;

import com.cyvira.nbars.valuetypes.AbstractCommandResultImpl;
import com.cyvira.nbars.valuetypes.ApplicationMetadataImpl;
import com.cyvira.nbars.valuetypes.ExecuteAddInstanceGroupImpl;
import com.cyvira.nbars.valuetypes.ExecuteAddInstanceImpl;
import com.cyvira.nbars.valuetypes.ExecuteDeleteInstanceGroupImpl;
import com.cyvira.nbars.valuetypes.ExecuteDeleteInstanceImpl;
import com.cyvira.nbars.valuetypes.ExecuteModifyInstanceImpl;
import com.cyvira.nbars.valuetypes.ExecuteRemoveInstancesFromGroupsImpl;
import com.cyvira.nbars.valuetypes.ExecuteValidateInstanceImpl;
import com.cyvira.nbars.valuetypes.MssqlCommandImpl;
import com.cyvira.nbars.valuetypes.NVPImpl;
import com.cyvira.nbars.valuetypes.OracleCommandImpl;
import com.cyvira.nbars.valuetypes.SelectionCriteriaExImpl;
import com.cyvira.nbars.valuetypes.SortOrderImpl;
import com.cyvira.nbars.valuetypes.StringSeqCommandResultImpl;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Helper class for registering all the OMG IDL value types.
 *
 */
public class ValueTypeRegistration {
    /**
     * Builds a new map on every call, so a caller can change the map it gets without affecting
     * later connections.
     */
    public static Map<String, Class<?>> getValuetypesToRegister() {
        // LinkedHashMap keeps entries in the order they are put; if two helpers reported the same
        // id, the later put would replace the earlier class.
        Map<String, Class<?>> vts = new LinkedHashMap<String, Class<?>>();
        // To add a value type, put its helper id together with its implementation class; the key
        // must come from the helper of the same IDL type that the class implements.
        vts.put(NVPHelper.id(), NVPImpl.class);
        vts.put(AbstractCommandResultHelper.id(), AbstractCommandResultImpl.class);
        vts.put(ApplicationMetadataHelper.id(), ApplicationMetadataImpl.class);
        vts.put(MssqlCommandHelper.id(), MssqlCommandImpl.class);
        vts.put(ExecuteDeleteInstanceHelper.id(), ExecuteDeleteInstanceImpl.class);
        vts.put(ExecuteDeleteInstanceGroupHelper.id(), ExecuteDeleteInstanceGroupImpl.class);
        vts.put(ExecuteRemoveInstancesFromGroupsHelper.id(), ExecuteRemoveInstancesFromGroupsImpl.class);
        vts.put(SelectionCriteriaExHelper.id(), SelectionCriteriaExImpl.class);
        vts.put(SortOrderHelper.id(), SortOrderImpl.class);
        vts.put(StringSeqCommandResultHelper.id(), StringSeqCommandResultImpl.class);
        vts.put(ExecuteAddInstanceHelper.id(), ExecuteAddInstanceImpl.class);
        vts.put(ExecuteValidateInstanceHelper.id(), ExecuteValidateInstanceImpl.class);
        vts.put(OracleCommandHelper.id(), OracleCommandImpl.class);
        vts.put(ExecuteModifyInstanceHelper.id(), ExecuteModifyInstanceImpl.class);
        vts.put(ExecuteAddInstanceGroupHelper.id(), ExecuteAddInstanceGroupImpl.class);
        return vts;
    }

}
