package com.obmenix.isxc.device.model.device;

import com.obmenix.isxc.services.IStartupService;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorCalculationContext;
import com.obmenix.varlib.model.sensors.SensorValueCalculator;
import com.obmenix.varlib.model.sensors.Units;
import com.obmenix.varlib.model.sensors.UserSensorFormatRequest;

import java.util.Map;

/**
 * Service for converting data values to and from different units.
 * Based on User Settings, if user modifies, referse to the new setting.
 */
public interface IUnitsService extends IStartupService
{
    /**
     * Returns the service's calculator. The getSensorCalculationContext overloads build per-sensor
     * contexts from user settings.
     */
    public SensorValueCalculator getSensorValueCalculator();

    /**
     * Returns the units maintained from the received tables
     * @return The units keyed by unique table value
     */
    public Map<String, Units> getUnits();

    /**
     * Generic method to return a SensorCalculationContext that will, given a 
     * value, unit, and user settings, convert to an appropriate string
     * representation of the sensor value for display purposes.
     */
    SensorCalculationContext getSensorCalculationContext(Sensor sensor);

    /**
     * Generic method to return a SensorCalculationContext that will, given a 
     * value, unit, and user settings, convert to an appropriate string
     * representation of the sensor value for display purposes.
     */
    SensorCalculationContext getSensorCalculationContext(Sensor sensor, boolean authoritive);

    /**
     * Generic method to return a SensorCalculationContext that will, given a 
     * value, unit, and user settings, convert to an appropriate string
     * representation of the sensor value for display purposes.
     */
    SensorCalculationContext getSensorCalculationContext(Sensor sensor, boolean authoritive, boolean isUser);

    /**
     * Generic method to return a SensorCalculationContext that will, given a 
     * value, unit, and user settings, convert to an appropriate string
     * representation of the sensor value for display purposes.
     */
    SensorCalculationContext getSensorCalculationContext(Sensor sensor, boolean authoritive, boolean isUser, boolean forScaleSensor);

    /**
     * Leaves the editable choice to the implementation; the two-argument form sets it explicitly.
     */
    UserSensorFormatRequest getUserSensorFormatRequest(Sensor sensor);

    /**
     * Pass editable to state explicitly whether the request is editable.
     */
    UserSensorFormatRequest getUserSensorFormatRequest(Sensor sensor, boolean editable);
}
