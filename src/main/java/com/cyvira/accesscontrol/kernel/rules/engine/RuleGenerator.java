/*
 * Turns a stored rule into the text of one Drools DRL file. Each file starts with the shared
 * header from RuleDeclaration, then a rule named after the escaped rule name, a single when
 * pattern, and a then block built from the rule's four action lists in the order direct, derive,
 * indirect role, host. The pattern binds $rd to a RuleEngineObjectRegistration fact, and the
 * actions call the factory and attribute resolver globals the header declares, so these global
 * names must match the ones set on the session. User-supplied strings are escaped with
 * StringEscapeUtils.escapeJava before going inside DRL string literals.
 */
package com.cyvira.accesscontrol.kernel.rules.engine;

import com.cyvira.accesscontrol.expression.DrlWriterExpressionWalker;
import com.cyvira.accesscontrol.expression.exception.ExpressionWalkException;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.dto.DeriveAccessAction;
import com.cyvira.accesscontrolclient.dto.DirectAccessDefinitionAction;
import com.cyvira.accesscontrolclient.dto.HostAccessAction;
import com.cyvira.accesscontrolclient.dto.IndirectRoleAction;
import com.cyvira.accesscontrolclient.dto.RuleDto;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.text.StringEscapeUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Generates DRL rules from rules defined by users.
 *
 */
@Component
public class RuleGenerator {

    /**
     * Converts a rule's condition expression into the boolean DRL text embedded in the when
     * pattern.
     */
    @Autowired
    private DrlWriterExpressionWalker drlWriterExpressionWalker;

    /**
     * Generates DRL rules from rule domain
     *
     * @param rule Domain representation of a rule.
     * @return generated DRL rule as a string.
     * @throws ExpressionWalkException if the rule condition cannot be converted to DRL.
     */
    public String generateDRLFromDomain(RuleDto rule) throws ExpressionWalkException {
        // The header supplies the package, imports and global declarations; because its package
        // equals this class's package, RuleEngineObjectRegistration can be named in the pattern
        // without an import.
        StringBuilder drl = new StringBuilder((RuleDeclaration.get()));

        // Rule Name
        drl.append("rule \"" + StringEscapeUtils.escapeJava(rule.getName()) + "\"\n");

        // Rule Condition
        drl.append("when\n");
        drl.append(generateRuleCondition(rule));

        // Rule Action
        drl.append("then\n");

        // Access Definition Action
        drl.append(generateAccessDefinitionAction(rule));

        // Derive Attribute Action
        drl.append(generateDeriveAttributesAction(rule));

        // Indirect Role Action
        drl.append(generateIndirectRoleAccessDefinitionAction(rule));

        // Host Access Action
        drl.append(generateHostAccessDefinitionAction(rule));

        // End Statement
        drl.append("end\n");
        return drl.toString();
    }

    private String generateRuleCondition(RuleDto rule) throws ExpressionWalkException {
        StringBuilder stringBuilder = new StringBuilder();
        // Requires the walked condition to equal Boolean.TRUE and the registration's object type
        // to equal the rule's object-type namespace string; a null or non-Boolean condition result
        // fails the match instead of throwing.
        return stringBuilder.append("\t$rd: RuleEngineObjectRegistration(Boolean.TRUE.equals(")
                .append(drlWriterExpressionWalker.walk(rule.getCondition())).append(") && \"")
                .append(StringEscapeUtils.escapeJava(rule.getObjectType().getNamespace().toString()))
                .append("\" == getObjectType());\n").toString();
    }

    private StringBuilder generateAccessDefinitionAction(RuleDto rule) {
        StringBuilder accessDefinitionAction = new StringBuilder();
        // One statement per action, each starting with a tab and ending in a semicolon, appended
        // with no separator; role id 5 with operations read and write yields
        // $rd.addAccessDefinitions(ruleAccessDefinitionFactory.getAccessDefinitions(5,
        // Arrays.asList("read", "write"), Propagation. followed by the enum constant's name and
        // the closing parentheses.
        for (DirectAccessDefinitionAction accessDefinition : rule.getRuleActionAccessDefinitions()) {
            accessDefinitionAction.append("\t$rd.addAccessDefinitions(")
                    .append(RuleDeclaration.RULE_ACCESS_DEFINITION_FACTORY_GLOBAL).append(".getAccessDefinitions(")
                    .append(accessDefinition.getRoleId()).append(", ")
                    .append(generateOperations(accessDefinition.getOperations())).append(", Propagation.")
                    .append(accessDefinition.getPropagation().name()).append("));");
        }

        return accessDefinitionAction;
    }

    private StringBuilder generateIndirectRoleAccessDefinitionAction(RuleDto rule) {
        StringBuilder accessDefinitionAction = new StringBuilder();
        // The role ids are not fixed here: the generated call asks attResolver, when the rule
        // fires, for the string list stored under the named attribute in the registration's
        // access-control attributes.
        for (IndirectRoleAction accessDefinition : rule.getIndirectRoleAccessDefinitions()) {
            accessDefinitionAction.append("\t$rd.addAccessDefinitions(")
                    .append(RuleDeclaration.RULE_ACCESS_DEFINITION_FACTORY_GLOBAL)
                    .append(".getIndirectRoleAccessDefinitions(").append(RuleDeclaration.ATTRIBUTE_RESOLVER_GLOBAL)
                    .append(".asStringList($rd.getAccessControlAttributes(), \"")
                    .append(StringEscapeUtils.escapeJava(accessDefinition.getRoleAttribute())).append("\"), ")
                    .append(generateOperations(accessDefinition.getOperations())).append(", Propagation.")
                    .append(accessDefinition.getPropagation().name()).append("));");
        }

        return accessDefinitionAction;
    }

    private StringBuilder generateDeriveAttributesAction(RuleDto rule) {
        StringBuilder deriveAttributesAction = new StringBuilder();
        // Derive actions pass no operations; the namespace comes from the named attribute through
        // attResolver.asNamespace when the rule fires.
        for (DeriveAccessAction accessDefinition : rule.getDeriveAttributes()) {
            deriveAttributesAction.append("\t$rd.addAccessDefinitions(")
                    .append(RuleDeclaration.RULE_ACCESS_DEFINITION_FACTORY_GLOBAL)
                    .append(".getDeriveAccessDefinitions(").append(RuleDeclaration.ATTRIBUTE_RESOLVER_GLOBAL)
                    .append(".asNamespace($rd.getAccessControlAttributes(), \"")
                    .append(StringEscapeUtils.escapeJava(accessDefinition.getNamespaceAttribute()))
                    .append("\"), Propagation.").append(accessDefinition.getPropagation().name()).append("));");
        }

        return deriveAttributesAction;
    }

    private StringBuilder generateHostAccessDefinitionAction(RuleDto rule) {
        StringBuilder accessDefinitionAction = new StringBuilder();
        // Same shape as the indirect role action, but the host id is read as a single string with
        // asString.
        for (HostAccessAction accessDefinition : rule.getHostAccessAction()) {
            accessDefinitionAction.append("\t$rd.addAccessDefinitions(")
                    .append(RuleDeclaration.RULE_ACCESS_DEFINITION_FACTORY_GLOBAL)
                    .append(".getHostAccessDefinitions(").append(RuleDeclaration.ATTRIBUTE_RESOLVER_GLOBAL)
                    .append(".asString($rd.getAccessControlAttributes(), \"")
                    .append(StringEscapeUtils.escapeJava(accessDefinition.getHostIdAttribute())).append("\"), ")
                    .append(generateOperations(accessDefinition.getOperations())).append(", Propagation.")
                    .append(accessDefinition.getPropagation().name()).append("));");
        }

        return accessDefinitionAction;
    }

    private String generateOperations(List<com.cyvira.accesscontrolclient.domain.Namespace> operations) {
        // Wraps each operation's string form in escaped quotes inside Arrays.asList, which the
        // header imports; operations read and write give Arrays.asList("read", "write"), and an
        // empty list gives Arrays.asList().
        return operations.stream()
                .map(namespace -> "\"" + StringEscapeUtils.escapeJava(namespace.toString()) + "\"")
                .collect(Collectors.joining(", ", "Arrays.asList(", ")"));
    }
}
