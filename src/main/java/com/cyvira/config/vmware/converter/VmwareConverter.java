package com.cyvira.config.vmware.converter;

import Symantec.NetBackup.SL.NCFMgmt.Field;
import Symantec.NetBackup.SL.NCFMgmt.Operator;

import com.cyvira.config.vmware.enums.FieldDatatype;
import com.cyvira.config.vmware.model.dto.RuleFieldDto;
import com.cyvira.config.vmware.model.dto.RuleOperatorDto;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import org.springframework.stereotype.Component;

/**
 * Turns the query fields the service layer describes for the VMware scheme into rule field DTOs:
 * name, OData name, data type and the operators each field supports. The result is sorted as
 * RuleFieldDto orders itself (predefined fields first, then by name).
 */
@Component
public class VmwareConverter {

    public TreeSet<RuleFieldDto> convertToRuleFieldDto(Field[] fields) {
        // The TreeSet orders by RuleFieldDto's compareTo and keeps only one of the fields that
        // compare equal.
        TreeSet<RuleFieldDto> ruleFields = new TreeSet<>();
        // Null input gives an empty set, never null.
        if (fields == null) {
            return ruleFields;
        }
        for (Field field : fields) {
            RuleFieldDto ruleField = new RuleFieldDto();
            ruleField.setFieldName(field.name);
            ruleField.setOdataFilterFieldName(field.odataName);
            // The numeric data type is mapped to the name the rule DTO carries.
            ruleField.setFieldType(FieldDatatype.fromId(field.dataType.value).getFieldName());
            // The operators are unordered, and those equal by RuleOperatorDto's equals are kept
            // once.
            Set<RuleOperatorDto> operators = new HashSet<>();
            // A field without operators still gets an empty set, not null.
            if (field.operators != null) {
                for (Operator operator : field.operators) {
                    RuleOperatorDto ruleOperator = new RuleOperatorDto();
                    ruleOperator.setOperatorName(operator.name);
                    ruleOperator.setOperatorType(operator.type);
                    ruleOperator.setMultipleValueAllowed(operator.isMultipleValueAllowed);
                    ruleOperator.setRightValueAllowed(operator.isRightValueAllowed);
                    ruleOperator.setLeftValueAllowed(operator.isLeftValueAllowed);
                    operators.add(ruleOperator);
                }
            }
            ruleField.setSupportedOperators(operators);
            ruleFields.add(ruleField);
        }
        return ruleFields;
    }
}
