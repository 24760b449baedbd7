// Stand-in for the appliance library's NbSerialPortHandler: serial port handler variable: a handler type attached to a serial port.
package com.netbotz.parser.variable;

public class NbSerialPortHandler extends Variable {
	private static final long serialVersionUID = 1L;

	private String portId;
	private String handlerClsId;

	public NbSerialPortHandler() {
	}

	public NbSerialPortHandler(NbSerialPort port, NbSerialPortHandlerCls handlerCls) {
		portId = port == null ? null : port.getId();
		handlerClsId = handlerCls == null ? null : handlerCls.getId();
	}

	public String getPortId() {
		return portId;
	}

	public void setPortId(String portId) {
		this.portId = portId;
	}

	public String getHandlerClsId() {
		return handlerClsId;
	}

	public void setHandlerClsId(String handlerClsId) {
		this.handlerClsId = handlerClsId;
	}
}
