package com.cyvira.security.audit.constant;

import Symantec.NetBackup.Audit.UserIdentity;

import com.cyvira.auditing.enums.AuditCategoryEnum;

public class AuditUtil {
	
	private AuditUtil() {
	}

	private static String quote(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}
	
	/**
	 * Builds the filter query for the login audit records of a user,
	 * comparing userName and domainName case-insensitively for domain types 1 and 5
	 * 
	 * @param userIdentity
	 * 			userIdentity structure containing userName, domainName and domain_type
	 * @return StringBuilder
	 * 			filter string
	 */
	public static StringBuilder buildLoginDetailsFilterQuery(UserIdentity userIdentity){
		StringBuilder filter = new StringBuilder();
		
		// Domain types 1 and 5 compare user and domain case-insensitively by applying toupper to
		// both sides. All other types need an exact match.
		if(userIdentity.domain_type != 1 && userIdentity.domain_type != 5) {
			filter.append("userName eq ")
					.append(quote(userIdentity.user))
					.append(" and domainName eq ")
					.append(quote(userIdentity.domain));
		}else {
			filter.append("toupper(userName) eq ")
					.append("toupper(")
					.append(quote(userIdentity.user))
					.append(" )")
					.append(" and toupper(domainName) eq ")
					.append("toupper(")
					.append(quote(userIdentity.domain))
					.append(" )");
		}

		// Every filter is narrowed to the LOGIN category, whichever branch built the name clauses.
		filter.append(" and category eq ")
				.append("'" + AuditCategoryEnum.LOGIN + "'");
		
		return filter;	
						
	}
}
