// Stand-in for the appliance library's VaridListType: an ordered list of variable ids.
package com.netbotz.parser.datatype;

import java.util.ArrayList;

public class VaridListType extends ArrayList<VaridType> {
	private static final long serialVersionUID = 1L;

	public VaridListType() {
	}
}
