/*
 * Converts incoming DTOs to entities and stamps each with the current time and this server's FQDN.
 * It then passes the whole list to NssDao for insertion and returns the row count the DAO reports.
 */
package com.cyvira.nss.service;

import com.cyvira.common.util.Utilities;
import com.cyvira.nss.dao.NssDao;
import com.cyvira.nss.dto.NssDto;
import com.cyvira.nss.entity.NssEntity;

import java.io.IOException;
import java.sql.SQLException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * This class is used to insert values into database.
 *
 */
@Service
public class NssService {
	@Autowired
	NssDao repository;
    
    public int saveData(List<NssDto> dto) throws IOException, SQLException {
    	List<NssEntity> receivedEntityList=convertDtoToEntity(dto);
    	int rowsAffected=repository.insertIntoDb(receivedEntityList);
    	return rowsAffected;
    }
    
    public List<NssEntity> convertDtoToEntity(List<NssDto> dtolist){
    	List<NssEntity> list= new ArrayList<>();
    	for(NssDto dto:dtolist) {
    		// Trimming means a null client name throws NullPointerException here, before anything
    		// is written. The time is read once per record, so records in one call can differ by a
    		// second.
    		list.add(new NssEntity(dto.getClientName().trim(), getCurrentTimeStamp(), dto.getServiceProvider(), Utilities.getLocalServerFqdn()));
    	}
    	return list;
    }
    
    public long getCurrentTimeStamp() {
		Instant time = Instant.now();
		// The value is truncated to the whole second; a time 0.9 s into a second is stored as that
		// second.
		return time.getEpochSecond();
	}  	
}
