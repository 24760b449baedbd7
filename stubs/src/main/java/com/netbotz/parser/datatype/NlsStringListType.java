// Stand-in for the appliance library's NlsStringListType: an ordered list of display strings.
package com.netbotz.parser.datatype;

import java.util.ArrayList;

public class NlsStringListType extends ArrayList<String> {
	private static final long serialVersionUID = 1L;

	public NlsStringListType() {
	}

	public String getStringValue(int index) {
		return get(index);
	}
}
