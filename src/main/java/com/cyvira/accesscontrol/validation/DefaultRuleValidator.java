/*
 * Checks rule submissions before they are stored and reports the first problem found as an
 * InvalidInputException that carries a field path and a localizable message. validateRule resolves
 * the rule's object type by namespace, then checks the condition expression and each of the four
 * action lists against that type's registered attributes. Roles and operations are looked up
 * through the injected DAOs. validateDbFields is a separate check of stored string lengths on the
 * entity. Nothing is kept between calls apart from the injected DAOs.
 */
package com.cyvira.accesscontrol.validation;

import com.cyvira.accesscontrol.dao.ObjectTypeDao;
import com.cyvira.accesscontrol.dao.OperationDao;
import com.cyvira.accesscontrol.domain.Operation;
import com.cyvira.accesscontrol.domain.Rule;
import com.cyvira.accesscontrol.expression.RuleValidatorExpressionWalker;
import com.cyvira.accesscontrol.expression.exception.ExpressionWalkException;
import com.cyvira.accesscontrol.kernel.dao.RoleDao;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.Propagation;
import com.cyvira.accesscontrolclient.dto.DeriveAccessAction;
import com.cyvira.accesscontrolclient.dto.DirectAccessDefinitionAction;
import com.cyvira.accesscontrolclient.dto.HostAccessAction;
import com.cyvira.accesscontrolclient.dto.IndirectRoleAction;
import com.cyvira.accesscontrolclient.dto.RuleDto;
import com.cyvira.accesscontrolclient.registration.data.ObjectAttributeDataType;
import com.cyvira.accesscontrolclient.registration.data.ObjectAttributeRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.ObjectTypeRegistrationData;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.security.accesscontrol.model.Role;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.ListIterator;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DefaultRuleValidator implements RuleValidator {
    @Autowired
    private RoleDao roleDao;
    @Autowired
    private ObjectTypeDao objectTypeDao;
    @Autowired
    private OperationDao operationDao;

    @Override
    public void validateRule(RuleDto ruleDto) throws InvalidInputException {
        // The object type is resolved first because both the condition and the actions are checked
        // against its attributes; an unknown namespace stops validation before any other field is
        // looked at.
        Optional<ObjectTypeRegistrationData> otOpt = objectTypeDao.getObjectTypeByNamespace(
                ruleDto.getObjectType().getNamespace());
        if (!otOpt.isPresent()) {
            throw new InvalidInputException(
                    "objectType.id",
                    new LocalizableMessage("common.error.NotFound"));
        }
        ObjectTypeRegistrationData objectType = otOpt.get();

        // Validate condition
        validateCondition(ruleDto, objectType);

        // Validate actions
        validateActions(ruleDto, objectType);
    }

    /**
     * Each limit is counted in encoded bytes, not in characters, so multi-byte text reaches a
     * limit sooner.
     */
    @Override
    public void validateDbFields(Rule rule) throws InvalidInputException {
        // Limits are in UTF-8 bytes
        if (rule.getCondition().getBytes(StandardCharsets.UTF_8).length > 4096) {
            // For example, 1500 three-byte characters encode to 4500 bytes, which is over 4096
            // even though the string has only 1500 characters.
            throw new InvalidInputException(
                    new LocalizableMessage("accesscontrol.error.rule.condition.TooLong"));
        }
        if (rule.getRuleAction().getBytes(StandardCharsets.UTF_8).length > 32767) {
            throw new InvalidInputException(
                    new LocalizableMessage("accesscontrol.error.rule.action.TooLong"));
        }
        if (rule.getObjectType().getBytes(StandardCharsets.UTF_8).length > 256) {
            throw new InvalidInputException(
                    new LocalizableMessage("accesscontrol.error.rule.objectType.TooLong"));
        }
    }

    /**
     * The walker returns the data type the expression evaluates to, and a rule condition is only
     * accepted if that type is BOOLEAN.
     */
    private void validateCondition(RuleDto ruleDto, ObjectTypeRegistrationData objectType)
            throws InvalidInputException {
        RuleValidatorExpressionWalker expressionWalker = makeExpressionValidator(objectType);
        ObjectAttributeDataType condReturnType;
        try {
            condReturnType = expressionWalker.walk(ruleDto.getCondition());
        } catch (ExpressionWalkException e) {
            // The walker's error code and details are passed on unchanged, and the walk exception
            // is kept as the cause.
            throw new InvalidInputException(
                    e.getErrorCode(),
                    e.getErrorDetails(),
                    e);
        }

        // A condition that parses cleanly but yields any non-boolean type, such as a single
        // attribute reference of another type, is still rejected here.
        if (condReturnType != ObjectAttributeDataType.BOOLEAN) {
            throw new InvalidInputException(
                    new LocalizableMessage("accesscontrol.error.rule.condition.NonBoolean"));
        }
    }

    private void validateActions(RuleDto ruleDto, ObjectTypeRegistrationData objectType)
            throws InvalidInputException {
        // The lists are checked in this fixed order, and the first failure in any list ends
        // validation, so only one error is reported per call.
        validateDirectAccessActions(ruleDto.getRuleActionAccessDefinitions());
        validateIndirectRoleAccessDefinitions(ruleDto.getIndirectRoleAccessDefinitions(), objectType);
        validateDeriveActions(ruleDto.getDeriveAttributes(), objectType);
        validateHostActions(ruleDto.getHostAccessAction(), objectType);
    }

    /**
     * Each element must be non-null, name an existing role by id, list only known operations and
     * carry a propagation.
     */
    private void validateDirectAccessActions(List<DirectAccessDefinitionAction> directActions)
            throws InvalidInputException {
        ListIterator<DirectAccessDefinitionAction> iter = directActions.listIterator();
        while (iter.hasNext()) {
            int index = iter.nextIndex();
            DirectAccessDefinitionAction action = iter.next();
            // The index in the path lets the caller locate the bad entry; for example, a missing
            // role id in the third entry is reported as ruleAction.accessDefinitions[2].roleId.
            String fieldName = "ruleAction.accessDefinitions[" + index + "]";

            if (action == null) {
                throw new InvalidInputException(fieldName, new LocalizableMessage("common.error.IsNull"));
            }

            if (action.getRoleId() == null) {
                throw new InvalidInputException(fieldName + ".roleId", new LocalizableMessage("common.error.IsNull"));
            }
            // The role must exist when the rule is validated; a well-formed id with no matching
            // role is reported as NotFound, not as IsNull.
            Optional<Role> roleOpt = roleDao.getRoleById(action.getRoleId());
            if (!roleOpt.isPresent()) {
                throw new InvalidInputException(
                        fieldName + ".roleId",
                        new LocalizableMessage("common.error.NotFound"));
            }

            validateOperations(fieldName + ".operations", action.getOperations());
            validatePropagation(fieldName + ".propagation", action.getPropagation());
        }
    }

    /**
     * Unlike direct actions, these name a role-typed attribute of the object instead of a fixed
     * role id, so the check is against the object type's attributes rather than the role DAO.
     */
    private void validateIndirectRoleAccessDefinitions(List<IndirectRoleAction> indirectRoleActions,
            ObjectTypeRegistrationData objectType)
            throws InvalidInputException {
        ListIterator<IndirectRoleAction> iter = indirectRoleActions.listIterator();
        while (iter.hasNext()) {
            int index = iter.nextIndex();
            IndirectRoleAction action = iter.next();
            String fieldName = "ruleAction.accessDefinitionsIndirectRole[" + index + "]";

            if (action == null) {
                throw new InvalidInputException(fieldName, new LocalizableMessage("common.error.IsNull"));
            }

            if (action.getRoleAttribute() == null) {
                throw new InvalidInputException(fieldName + ".roleAttribute",
                        new LocalizableMessage("common.error.IsNull"));
            }
            // The attribute must be a collection of ROLE values; an attribute with the same name
            // and type but a single value fails with BadType.
            if (!objectType.getAttributes().stream()
                    .anyMatch(a -> attributeTypeMatches(
                            a, action.getRoleAttribute(), ObjectAttributeDataType.ROLE, true))) {
                throw new InvalidInputException(
                        fieldName + ".roleAttribute",
                        new LocalizableMessage("accesscontrol.error.rule.action.roleAttribute.BadType"));
            }

            validateOperations(fieldName + ".operations", action.getOperations());
            validatePropagation(fieldName + ".propagation", action.getPropagation());
        }

    }

    /**
     * Derive actions are checked for their attribute and propagation only; they carry no
     * operations list to check.
     */
    private void validateDeriveActions(List<DeriveAccessAction> deriveActions,
            ObjectTypeRegistrationData objectType)
            throws InvalidInputException {
        ListIterator<DeriveAccessAction> iter = deriveActions.listIterator();
        while (iter.hasNext()) {
            int index = iter.nextIndex();
            DeriveAccessAction action = iter.next();
            String fieldName = "ruleAction.deriveFromAttributes[" + index + "]";

            if (action == null) {
                throw new InvalidInputException(fieldName, new LocalizableMessage("common.error.IsNull"));
            }

            if (action.getNamespaceAttribute() == null) {
                throw new InvalidInputException(
                        fieldName + ".namespaceAttribute",
                        new LocalizableMessage("common.error.IsNull"));
            }
            // Here the attribute must be a single NAMESPACE value, so a collection attribute of
            // that type is rejected.
            if (!objectType.getAttributes().stream()
                    .anyMatch(a -> attributeTypeMatches(
                            a, action.getNamespaceAttribute(),
                            ObjectAttributeDataType.NAMESPACE, false))) {
                throw new InvalidInputException(
                        fieldName + ".namespaceAttribute",
                        new LocalizableMessage("accesscontrol.error.rule.action.namespaceAttribute.BadType"));
            }

            validatePropagation(fieldName + ".propagation", action.getPropagation());
        }
    }

    /**
     * Host actions must name a single-valued HOST_ID attribute of the object type and, like direct
     * actions, list known operations and a propagation.
     */
    private void validateHostActions(List<HostAccessAction> hostActions,
            ObjectTypeRegistrationData objectType)
            throws InvalidInputException {
        ListIterator<HostAccessAction> iter = hostActions.listIterator();
        while (iter.hasNext()) {
            int index = iter.nextIndex();
            HostAccessAction action = iter.next();
            String fieldName = "ruleAction.hostAccessActions[" + index + "]";

            if (action == null) {
                throw new InvalidInputException(fieldName, new LocalizableMessage("common.error.IsNull"));
            }

            if (action.getHostIdAttribute() == null) {
                throw new InvalidInputException(
                        fieldName + ".hostIdAttribute",
                        new LocalizableMessage("common.error.IsNull"));
            }
            if (!objectType.getAttributes().stream()
                    .anyMatch(a -> attributeTypeMatches(
                            a, action.getHostIdAttribute(), ObjectAttributeDataType.HOST_ID, false))) {
                throw new InvalidInputException(
                        fieldName + ".hostIdAttribute",
                        new LocalizableMessage("accesscontrol.error.rule.action.hostIdAttribute.BadType"));
            }

            validateOperations(fieldName + ".operations", action.getOperations());
            validatePropagation(fieldName + ".propagation", action.getPropagation());
        }
    }

    /**
     * Name, data type and collection flag must all agree; a name match alone is not enough.
     */
    private boolean attributeTypeMatches(ObjectAttributeRegistrationData a, String name,
            ObjectAttributeDataType dataType, boolean isCollection) {
        // For example, with a registered attribute named "owners" of type ROLE that is a
        // collection, the indirect role check for "owners" matches, while the host check for
        // "owners" fails on the data type.
        return a.getName().equals(name)
                && a.getDataType().equals(dataType)
                && a.getIsACollection() == isCollection;
    }

    /**
     * The field name already includes the action's path, and each bad entry gets its own index
     * appended, such as ruleAction.hostAccessActions[0].operations[1]; an empty list passes.
     */
    private void validateOperations(String fieldName, List<Namespace> operations) throws InvalidInputException {
        ListIterator<Namespace> iter = operations.listIterator();
        while (iter.hasNext()) {
            int index = iter.nextIndex();
            Namespace operation = iter.next();

            if (operation == null) {
                throw new InvalidInputException(fieldName + "[" + index + "]",
                        new LocalizableMessage("common.error.IsNull"));
            }
            // The operation is looked up by the string form of its namespace, so it must match a
            // registered operation exactly in that form.
            Optional<Operation> opOpt = operationDao.getOperationByNamespace(operation.toString());
            if (!opOpt.isPresent()) {
                throw new InvalidInputException(fieldName + "[" + index + "]",
                        new LocalizableMessage("common.error.NotFound"));
            }
        }
    }

    /**
     * Only presence is checked; any non-null propagation value is accepted.
     */
    private void validatePropagation(String fieldName, Propagation propagation) throws InvalidInputException {
        // No further validation - just check null-ness
        if (propagation == null) {
            throw new InvalidInputException(fieldName, new LocalizableMessage("common.error.IsNull"));
        }
    }

    /** Creates the expression walker used to check the rule condition. */
    RuleValidatorExpressionWalker makeExpressionValidator(ObjectTypeRegistrationData objectType) {
        return new RuleValidatorExpressionWalker(objectType);
    }
}
