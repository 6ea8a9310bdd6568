package com.cyvira.accesscontrol.kernel.rules.engine;

import com.cyvira.accesscontrol.expression.AttributeResolver;
import com.cyvira.accesscontrol.expression.ExpressionEngine;
import com.cyvira.accesscontrol.service.ManagedObjectService;

/**
 * Provides shared elements used by Drools rules for the rule engine. Elements include:
 * <ul>
 *   <li>Imports</li>
 *   <li>Default Globals</li>
 * </ul>
 * 
 */
public class RuleDeclaration {

    /**
     * Generated DRL uses this package, and deleteRule removes rules by this same package name, so
     * the two must match.
     */
    public static final String RULE_PACKAGE = "com.cyvira.accesscontrol.kernel.rules.engine";

    /*
     * Global Declarations
     */
    // Service used to look up objects and object types
    public static final String MANAGED_OBJECT_SERVICE_GLOBAL = "managedObjectService";
    // Global expression engine object
    public static final String EXPRESSION_ENGINE_GLOBAL = "exp";
    // Global attribute resolver object
    public static final String ATTRIBUTE_RESOLVER_GLOBAL = "attResolver";
    // Global AccessDefinition factory for rule creation usage
    public static final String RULE_ACCESS_DEFINITION_FACTORY_GLOBAL = "ruleAccessDefinitionFactory";

    // Rule file header information
    private static final String RULE_DECLARATION =
            "package " + RULE_PACKAGE + ";\n\n" + "import com.fasterxml.jackson.databind.JsonNode;\n"
                    + "import com.cyvira.accesscontrolclient.domain.Propagation;\n"
                    + "import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;\n\n"
                    + "import java.util.Arrays;\n\n"

                    // Globals
                    + "global " + RuleAccessDefinitionFactory.class.getName() + " "
                    + RULE_ACCESS_DEFINITION_FACTORY_GLOBAL + "\n"
                    + "global " + ManagedObjectService.class.getName() + " "
                    + MANAGED_OBJECT_SERVICE_GLOBAL + ";\n" + "global " + ExpressionEngine.class.getName() + " "
                    + EXPRESSION_ENGINE_GLOBAL + ";\n" + "global " + AttributeResolver.class.getName() + " "
                    + ATTRIBUTE_RESOLVER_GLOBAL + ";\n\n";

    /**
     * Get the declaration for each rule file.
     * 
     * @return String rule file declaration.
     */
    public static String get() {
        return RULE_DECLARATION;
    }
}
