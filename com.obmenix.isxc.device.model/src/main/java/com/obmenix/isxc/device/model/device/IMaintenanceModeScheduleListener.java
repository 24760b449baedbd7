package com.obmenix.isxc.device.model.device;

import com.netbotz.model.devices.MaintModeScheduleEntry;

/**
 * Interface to receive maintenance mode schedule updates
 * model.
 */
public interface IMaintenanceModeScheduleListener
{

    /**
     * Called when the entry is new.
     * @param entry Maintenance mode schedule entry that 
     * has been added
     */
    public void maintenanceModeScheduleAdded(MaintModeScheduleEntry entry);
    
    /**
     * Called when the entry is modified.
     * @param entry Maintenance mode schedule entry that
     * has been modified
     */
    public void maintenanceModeScheduleUpdated(MaintModeScheduleEntry entry);

    /**
     * Entry is deleted.
     * @param entry Maintenance mode schedule entry that has
     * been deleted.
     */
    public void maintenanceModeScheduleRemoved(MaintModeScheduleEntry entry);

}
