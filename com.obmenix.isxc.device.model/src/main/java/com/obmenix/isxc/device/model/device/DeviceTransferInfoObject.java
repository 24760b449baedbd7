/*
 * Carries the identifiers of one dragged or pasted device, plus a copy flag and a position, in a
 * form Java serialization can write; DeviceTransferData writes these objects into a transfer and
 * reads them back. toDevice then rebuilds a model Device from the carried ids, choosing the Pod or
 * Bot implementation by the isPod flag.
 */
package com.obmenix.isxc.device.model.device;

import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.impl.BotImpl;
import com.obmenix.varlib.model.devices.impl.PodImpl;

import java.io.Serializable;

/**
 * Simple serializable object carrying the data needed to transfer a device,
 * e.g. for a cut/paste or drag/drop.
 */
public class DeviceTransferInfoObject implements Serializable
{
    private String deviceId;
    private String botId;
    private String parentId;
    /**
     * Carried through serialization but not read by toDevice; callers get it through isForceCopy.
     */
    private boolean forceCopy;
    private boolean isPod;

    /**
     * Position values start at 0 from the constructor and change only through setX and setY;
     * toDevice does not copy them into the Device.
     */
    private int x;
    private int y;

    /**
     * Constructor
     */
    public DeviceTransferInfoObject(String deviceId, String botId, String parentId, boolean isPod, boolean forceCopy)
    {
        this.deviceId = deviceId;
        this.botId = botId;
        this.parentId = parentId;
        this.forceCopy = forceCopy;
        this.isPod = isPod;
        this.x = 0;
        this.y = 0;
    }
    
    /**
     * Accessor
     */
    public String getDeviceId()
    {
        return deviceId;
    }

    /**
     * Mutator
     */    
    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    /**
     * Accessor
     */
    public String getBotId()
    {
        return botId;
    }

    /**
     * Mutator
     */    
    public void setBotId(String botId)
    {
        this.botId = botId;
    }

    /**
     * Accessor
     */
    public String getParentId()
    {
        return parentId;
    }

    /**
     * Mutator
     */    
    public void setParentId(String parentId)
    {
        this.parentId = parentId;
    }
    
    /**
     * Accessor
     */
    public boolean isForceCopy()
    {
        return forceCopy;
    }

    /**
     * Mutator
     */    
    public void setForceCopy(boolean forceCopy)
    {
        this.forceCopy = forceCopy;
    }

    /**
     * Accessor
     */
    public boolean isPod()
    {
        return isPod;
    }

    /**
     * Mutator
     */    
    public void setPod(boolean isPod)
    {
        this.isPod = isPod;
    }

    /**
     * Accessor
     */
    public int getX()
    {
        return x;
    }

    /**
     * Mutator
     */    
    public void setX(int x)
    {
        this.x = x;
    }

    /**
     * Accessor
     */
    public int getY()
    {
        return y;
    }

    /**
     * Mutator
     */    
    public void setY(int y)
    {
        this.y = y;
    }

    /**
     * Turns this transfer object into a Device: a Pod if the isPod flag
     * is set, otherwise a Bot.
     */
    public Device toDevice()
    {
        Device device = null;
        
        // For example, isPod true gives a PodImpl and false gives a BotImpl; both then receive the
        // same id, parent and bot id below.
        if (isPod)
        {
            device = new PodImpl();
        }
        else
        {
            device = new BotImpl();
        }
        
        device.setId(this.deviceId);
        device.setParentId(this.parentId);
        // The bot id is stored as a string property under the nbBotID key rather than as a typed
        // field, so readers of the Device must look it up by that key.
        device.putString("nbBotID", this.botId);
        
        return device;
    }
}
