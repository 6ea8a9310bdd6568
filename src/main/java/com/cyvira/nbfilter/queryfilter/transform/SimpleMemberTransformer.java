package com.cyvira.nbfilter.queryfilter.transform;

import com.cyvira.nbfilter.queryfilter.expression.MemberExpression;
import com.cyvira.nbfilter.queryfilter.expression.ODataExpression;

/**
 * The Class SimpleMemberTransformer.
 * A simple expression transformer which replaces oldMember with newMember.
 */
public class SimpleMemberTransformer implements ODataTransformer {
	
	/** The new member. */
	private String newMember;
	
	/**
	 * Instantiates a new simple member transformer.
	 *
	 * @param newMember the new member
	 */
	public SimpleMemberTransformer(String newMember) {
		this.newMember = newMember;
	}

	@Override
	public ODataExpression transformMember(MemberExpression memberExpression) {
		// The result always uses newMember, whatever name the input carries. Binary, method and
		// unary expressions keep the interface defaults.
		return new MemberExpression(this.newMember);
	}
}
