/*
 * An IConfig type with no members, used only to parameterize the web.conf ConfigManager in
 * WebConfMigrationStatusManager.
 */
package com.cyvira.security.certificateauthorities.common;

import com.cyvira.common.config.IConfig;

public class WebConfMigrationConfig implements IConfig {
}
