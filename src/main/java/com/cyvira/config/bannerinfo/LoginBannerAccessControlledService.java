/*
 * Registers a single access-control namespace, the user-session config namespace, under the
 * message key given beside it.
 */
package com.cyvira.config.bannerinfo;

import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;
import com.cyvira.config.bannerinfo.constants.LoginBannerDetailsConstants;

import java.util.Arrays;
import java.util.List;

public class LoginBannerAccessControlledService implements AccessControlledService {

	@Override
	public List<NamespaceRegistrationData> getServiceNamespaceData() {
		// Arrays.asList returns a fixed-size list, so callers cannot add to it.
		return Arrays.asList(new NamespaceRegistrationData(LoginBannerDetailsConstants.USER_SESSION_CONFIG_NAMESPACE,
				"user.session.config.namespace"));
	}

}
