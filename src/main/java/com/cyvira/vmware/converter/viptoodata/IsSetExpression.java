package com.cyvira.vmware.converter.viptoodata;

import java.util.Arrays;
import java.util.List;

import org.apache.olingo.client.api.uri.FilterArg;
import org.apache.olingo.client.api.uri.URIFilter;

/**
 * Represents a VIP expression that checks to see if a member is set, i.e.
 * resource_id_isset.  In odata, this is handled by checking that the member isn't null.
 */
class IsSetExpression implements Expression
{
	private final Expression memberExpression;

	/** Constructor.
	 *
	 * @param inputMemberExpression is the member being checked
	 */
	IsSetExpression(final Expression inputMemberExpression)
	{
		memberExpression = inputMemberExpression;
	}

	@Override
	public URIFilter buildOdataFilter()
	{
		// In odata, "is set" is expressed as "<member> ne null".
		final FilterArg nullArg = OdataUtils.ODATA_FILTER_ARG_FACTORY.nullValue();

		final URIFilter filter;
		filter = Operator.NOT_EQUAL.createFilter(memberExpression.buildOdataArg(), nullArg);

		return filter;
	}

	@Override
	public List<String> buildFilterList()
	{
		return Arrays.asList(this.buildOdataFilter().build());
	}

}
