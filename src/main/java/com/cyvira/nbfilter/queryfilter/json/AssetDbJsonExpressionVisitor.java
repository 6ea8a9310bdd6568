package com.cyvira.nbfilter.queryfilter.json;

import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.exception.InvalidODataOperandException;
import com.cyvira.nbfilter.queryfilter.exception.UnsupportedODataMethodException;

import java.util.List;

import org.apache.olingo.server.api.uri.queryoption.expression.MethodKind;

/**
 * Visitor for converting AssetDb filter expressions to JSON
 */
public class AssetDbJsonExpressionVisitor extends JsonExpressionVisitor {
	private static final ILogger LOGGER = LoggerFactory.getLogger(AssetDbJsonExpressionVisitor.class);

	/**
	 * Validate the parameters of a string search method
	 *
	 * @param methodCall The method being invoked
	 * @param parameters The parameters for the method call
	 * @throws InvalidODataOperandException if the second parameter isn't a string
	 * @throws UnsupportedODataMethodException if the method call is not represented by this class
	 */
	@Override
	protected void validateStringSearch(MethodKind methodCall, List<JsonNode> parameters)
			throws InvalidODataOperandException, UnsupportedODataMethodException {
		String who = "validateStringSearch: - ";

		// Only the count is checked here; unlike the base class, there is no length limit on the
		// escaped search string.
		if (parameters.size() != 2) {
			LOGGER.error(who + "The method '" + methodCall + "' requires two string parameters.");
			throw new InvalidODataOperandException(new LocalizableMessage("nbfilter.error.json.MethodRequiresTwoStrings", methodCall.toString()));
		}

		JsonNode p2 = parameters.get(1);

		// Only the second parameter must be a string literal; the first may be any expression,
		// such as a member.
		if (TYPE_LITERAL.equals(p2.get(ATT_TYPE).asText()) && EDM_STRING.equals(p2.get(ATT_EDM_TYPE).asText())) {
			return;
		}
		LOGGER.error(who + "The second parameter of '" + methodCall + "' must be a string literal.");
		throw new InvalidODataOperandException(new LocalizableMessage("nbfilter.error.json.SecondParameterMustBeString", methodCall.toString()));
	}

}
