// Stand-in for the appliance library's NbSMSSettings: SMS (GSM modem) settings variable of an appliance.
package com.netbotz.parser.variable;

public class NbSMSSettings extends Variable {
	private static final long serialVersionUID = 1L;

	private String smsc = "";
	private String emailAddress = "";
	private String charSet = "";
	private String initString = "";
	private char[] pin;
	private boolean interruptPPP;
	private boolean debug;
	private boolean useModemDefaults;
	private boolean pdu;

	public NbSMSSettings() {
	}

	public String getSMSC() {
		return smsc;
	}

	public void setSMSC(String smsc) {
		this.smsc = smsc;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getCharSet() {
		return charSet;
	}

	public void setCharSet(String charSet) {
		this.charSet = charSet;
	}

	public String getInitString() {
		return initString;
	}

	public void setInitString(String initString) {
		this.initString = initString;
	}

	public char[] getPin() {
		return pin;
	}

	public void setPin(char[] pin) {
		this.pin = pin;
	}

	public boolean isInterruptPPP() {
		return interruptPPP;
	}

	public void setInterruptPPP(boolean interruptPPP) {
		this.interruptPPP = interruptPPP;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public boolean isUseModemDefaults() {
		return useModemDefaults;
	}

	public void setUseModemDefaults(boolean useModemDefaults) {
		this.useModemDefaults = useModemDefaults;
	}

	public boolean isPDU() {
		return pdu;
	}

	public void setPDU(boolean pdu) {
		this.pdu = pdu;
	}
}
