package com.obmenix.isxc.device.model.device;

import com.obmenix.varlib.model.devices.Device;

import java.util.Map;

/**
 * Listener that will respond to updates in a listener model for bots
 */
public interface IBotModelListener
{
    /**
     * Bot(s) added to the system
     * @param updatedBots A map of bots added by string
     * bot identifier (id:subId).
     * @param nanotime Time of the model updates encapsulated this
     * in set of updates.  Delivered as System.nanotime().
     */
    public void botsAdded(Map<String, Device> updatedBots, long nanotime);
    
    /**
     * Bot(s) removed from the system.
     * @param updatedBots A map of bots removed by string
     * bot identifier (id:subId).
     * @param nanotime Time of the model updates encapsulated this
     * in set of updates.  Delivered as System.nanotime().
     */
    public void botsRemoved(Map<String, Device> updatedBots, long nanotime);
    
    /**
     * Bot(s) were changed
     * @param updatedBots A map of bots changed by string
     * bot identifier (id:subId).
     * @param nanotime Time of the model updates encapsulated this
     * in set of updates.  Delivered as System.nanotime().
     */
    public void botsChanged(Map<String, Device> updatedBots, long nanotime);
}
