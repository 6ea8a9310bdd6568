/*
 * Turns REST-client token records into token DTOs. The list form passes each element through the
 * single-token map, keeping input order.
 */
package com.cyvira.config.servers.cpserver.mapper;

import com.cyvira.common.util.DateConversion;
import com.cyvira.config.common.Mapper;
import com.cyvira.config.servers.cpserver.dto.CpServerTokenDTO;
import com.cyvira.config.servers.cpserver.restclient.dto.CpServerToken;

import java.util.LinkedList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class CpServerTokenMapper implements Mapper<List<CpServerToken>, List<CpServerTokenDTO>> {

    public CpServerTokenDTO map(CpServerToken token) {
        DateConversion dateConversion = new DateConversion();
        CpServerTokenDTO tokenData = new CpServerTokenDTO();
        // The DTO id is the token string itself.
        tokenData.setId(token.getToken()); // token value
        // The creation time comes in as an epoch value and is stored on the DTO as an
        // ISO-formatted string.
        tokenData.setTokenCreationTime(dateConversion.convertEpochToIso(token.getCtime())); //token creation time
        tokenData.setTokenType(token.getTokenType());
        return tokenData;
    }

    @Override
    public List<CpServerTokenDTO> map(List<CpServerToken> tokenList) {
        List<CpServerTokenDTO> tokenDataList = new LinkedList<>();
        tokenList.forEach(token -> tokenDataList.add(map(token)));
        return tokenDataList;
    }
}
