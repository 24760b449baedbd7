// Stand-in for the appliance library's NbClock: clock variable of an appliance: the date and time to set.
package com.netbotz.parser.variable;

import java.util.Date;

public class NbClock extends Variable {
	private static final long serialVersionUID = 1L;

	private Date date;

	public NbClock() {
	}

	public NbClock(Date date) {
		this.date = date;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
