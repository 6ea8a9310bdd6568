/*
 * Copies the catalog DR info of a policy into a CatDRInfoDto field by field, including user name,
 * password, email, path, class names and flags.
 */
package com.cyvira.config.policies.mapper;

import com.cyvira.config.policies.domain.CatDRInfo;
import com.cyvira.config.policies.domain.Policy;
import com.cyvira.config.policies.dto.CatDRInfoDto;

import org.springframework.stereotype.Component;

@Component
public class CatDRInfoDtoMapper implements Mapper<Policy, CatDRInfoDto> {

    @Override
    public CatDRInfoDto map(final Policy policy) {
            return mapPolicyCatDRInfoDto(policy.getCatdrinfo());
    }

	private CatDRInfoDto mapPolicyCatDRInfoDto(CatDRInfo catDRInfo) {

		CatDRInfoDto catDRInfoDto = null;
		// A policy with no DR info yields null, not an empty DTO.
		if (null != catDRInfo) {
			catDRInfoDto = new CatDRInfoDto();
			catDRInfoDto.setClassnames(catDRInfo.getClassnames());
			catDRInfoDto.setEmail(catDRInfo.getEmail());
			catDRInfoDto.setFlags(catDRInfo.getFlags());
			catDRInfoDto.setPassword(catDRInfo.getPassword());
			catDRInfoDto.setPath(catDRInfo.getPath());
			catDRInfoDto.setUserName(catDRInfo.getUserName());
		}

		return catDRInfoDto;
	}

}
