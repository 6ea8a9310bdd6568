/*
 * Bean Validation checker for installable names of the form prefix_version. It takes the text
 * before the first underscore as the prefix and the text after the last underscore as the version,
 * and checks them with InstallPackageType and ReleaseVersion. When both are bad, both errors go
 * into one violation message.
 */
package com.cyvira.admin.deploynow.util;

import com.cyvira.deployment.packages.util.InstallPackageType;
import com.cyvira.deployment.packages.util.ReleaseVersion;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class DeploymentInstallableValidator implements ConstraintValidator<ValidDeploymentInstallable,String> {
    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {
        String errorMessage = "";
        if (value == null || value.isEmpty()) {
            errorMessage = "must not be null or empty";
        } else if (value.indexOf('_') > 0 && value.lastIndexOf('_') < value.length() - 1) {
            String prefix = value.indexOf('_') >= 0 ? value.substring(0, value.indexOf('_')) : value;
            if (!InstallPackageType.isValidInstallablePrefix(prefix)) {
                errorMessage = "invalid prefix '" + escapeMessageText(prefix) + "', prefix must be one of " +
                        InstallPackageType.getInstallablePrefixes();
            }
            String releaseVersion = value.substring(value.lastIndexOf('_') + 1);
            if (!ReleaseVersion.isValidReleaseVersion(releaseVersion)) {
                // Joining with " and " keeps a prefix error and a version error in a single
                // message.
                if (!errorMessage.isEmpty()) {
                    errorMessage += " and ";
                }
                errorMessage +="invalid release version '" + escapeMessageText(releaseVersion) + "'";
            }
        } else {
            errorMessage = "must be in this format: <prefix>_<version>";
        }
        if (!errorMessage.isEmpty()) {
            context.disableDefaultConstraintViolation();
            context.buildConstraintViolationWithTemplate(errorMessage).addConstraintViolation();
            return false;
        }
        return true;
    }

    /**
     * Backslashes are escaped first so the escapes added afterwards are not doubled; braces and
     * dollar signs would otherwise be read as parameters or expressions during message
     * interpolation.
     */
    private static String escapeMessageText(String text) {
        return text.replace("\\", "\\\\").replace("{", "\\{").replace("}", "\\}").replace("$", "\\$");
    }
}
