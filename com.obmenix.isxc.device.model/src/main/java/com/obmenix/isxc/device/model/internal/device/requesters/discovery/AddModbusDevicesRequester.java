/*
 * Sends a Modbus discovery entry to the discovery addmodbus path and keeps only the scan result
 * from the entry the server sends back. The entry passed in is kept as it was, so
 * getModbusDiscoveryEntry returns what was sent, while getResult returns what came back.
 */
package com.obmenix.isxc.device.model.internal.device.requesters.discovery;

import com.obmenix.isxc.util.Host;
import com.netbotz.model.discovery.ModbusDiscoveryEntry;
import com.netbotz.net.url.HttpHints;
import com.netbotz.request.AbstractXmlServerRequester;

import java.io.IOException;
import java.io.ObjectInputStream;

public class AddModbusDevicesRequester extends AbstractXmlServerRequester {

    private final ModbusDiscoveryEntry discoveryEntry;

    /**
     * Stays null until a reply has been handled.
     */
    private ModbusDiscoveryEntry.ModbusDeviceScanResult _discResult = null;

    public AddModbusDevicesRequester(Host host, ModbusDiscoveryEntry discoveryEntry)
    {
        super(host, "/nbc/compress/discovery/addmodbus");
        this.discoveryEntry = discoveryEntry;
    }

    @Override
    protected HttpHints decorateHttpHints(HttpHints hints) throws IOException {
        HttpHints httpHints = super.decorateHttpHints(hints);
        httpHints.addParameter("settings", objectToXml(discoveryEntry));
        return httpHints;
    }

    @Override
    protected void handleXmlResult(ObjectInputStream in) throws ClassNotFoundException, IOException {
        // The reply is a whole entry, but only its result is stored and the entry object itself is
        // dropped.
        ModbusDiscoveryEntry entry = (ModbusDiscoveryEntry) in.readObject();
        this._discResult = entry.getResult();
    }

    public ModbusDiscoveryEntry getModbusDiscoveryEntry() {
        return discoveryEntry;
    }

    public ModbusDiscoveryEntry.ModbusDeviceScanResult getResult() {
        return _discResult;
    }
}
