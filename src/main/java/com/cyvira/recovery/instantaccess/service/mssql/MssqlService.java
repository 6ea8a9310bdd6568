/*
 * Declares the MSSQL mount operations: create, fetch, list by copy id, delete, and attach or
 * detach a database, each reporting failures through its declared checked exceptions.
 */
package com.cyvira.recovery.instantaccess.service.mssql;

import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.exception.NBException;
import com.cyvira.recovery.instantaccess.dto.mssql.MssqlDatabaseAttach;
import com.cyvira.recovery.instantaccess.dto.mssql.MssqlDatabaseDetach;
import com.cyvira.recovery.instantaccess.dto.mssql.MssqlMount;
import com.cyvira.spws.exception.MsdpxException;

import java.util.List;

public interface MssqlService {
   MssqlMount createMount(MssqlMount mountSpecification)
           throws MsdpxException, InvalidInputException, NBException;

   /**
    * Declares EntityNotFoundException, which getMountList does not.
    */
   MssqlMount getMount(String mountId)
           throws MsdpxException, InvalidInputException, EntityNotFoundException, NBException;

   /**
    * Keyed by copy id rather than mount id, and declares neither EntityNotFoundException nor
    * NBException.
    */
   List<MssqlMount> getMountList(String copyId)
           throws MsdpxException, InvalidInputException;

   void deleteMount(String mountId)
           throws MsdpxException, InvalidInputException, EntityNotFoundException, NBException;

   /**
    * Takes no separate mount id and returns an MssqlMount.
    */
   MssqlMount attachMssqlDatabase(MssqlDatabaseAttach databaseDtoAttach)
           throws MsdpxException, InvalidInputException, NBException;

   /**
    * Takes the mount id apart from the detach details and returns nothing.
    */
   void detachMssqlDatabase(String mountId, MssqlDatabaseDetach databaseDetach)
           throws MsdpxException, InvalidInputException, EntityNotFoundException, NBException;
}
