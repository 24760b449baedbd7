/*
 * Supplies sensor calculation contexts and user format requests, using a SensorValueCalculator
 * fetched from the server at startup. loadModel must succeed first; until then _svc is null,
 * getUnits returns null, and a null calculator is handed to the sensors.
 * getSensorCalculationContext tries a number-sensor context, then a state-sensor context, then the
 * generic Sensor context, and returns the first non-null one. When the localeUS flag is set, a
 * translator that returns raw strings unchanged and fixes the locale to US is passed; otherwise
 * the translator is null.
 */
package com.obmenix.isxc.device.model.internal.device;

import com.obmenix.isxc.device.model.device.IUnitsService;
import com.obmenix.isxc.device.model.internal.device.requesters.GetSensorValueCalcRequester;
import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.isxc.services.AbstractStartupService;
import com.obmenix.varlib.model.sensors.ISensorValueTranslator;
import com.obmenix.varlib.model.sensors.NumSensorCalculationContext;
import com.obmenix.varlib.model.sensors.NumberSensor;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorCalculationContext;
import com.obmenix.varlib.model.sensors.SensorValueCalculator;
import com.obmenix.varlib.model.sensors.StateSensor;
import com.obmenix.varlib.model.sensors.StateSensorCalculationContext;
import com.obmenix.varlib.model.sensors.Units;
import com.obmenix.varlib.model.sensors.UserNumSensorFormatRequest;
import com.obmenix.varlib.model.sensors.UserNumSensorFormatRequestImpl;
import com.obmenix.varlib.model.sensors.UserSensorFormatRequest;
import com.obmenix.varlib.model.sensors.UserStateSensorFormatRequest;
import com.obmenix.varlib.model.sensors.UserStateSensorFormatRequestImpl;

import java.util.Locale;
import java.util.Map;

/**
 * 
 * <p>
 * This class implements the functionality of the {@link Sensor} package's <code>Units</code>
 * and <code>SensorValueCalculator</code> classes for the ISX Client.
 * </p>
 * 
 */
public class UnitsService extends AbstractStartupService implements IUnitsService
{
	/**
	 * Set only by a successful loadModel. A failed load leaves it unchanged, and a later success
	 * replaces it.
	 */
	private SensorValueCalculator _svc = null;

	private final ISensorValueTranslator _svtUS = new ISensorValueTranslator()
	{

		public String resolveSensorValueString(String rawString)
		{
			return rawString;
		}

		/**
		 * Stipulates US Locale for sensor user formatting.
		 */
		public Locale getLocale()
		{
			return Locale.US;
		}
	};

	/**
	 * Normalize defaults for the three-argument overload: number sensors are normalized and state
	 * sensors are not.
	 */
	private final static boolean NUMSENSOR_NORMALIZE_DEFAULT = true;
	private final static boolean STATESENSOR_NORMALIZE_DEFAULT = false;

	@Override
	public SensorValueCalculator getSensorValueCalculator()
	{
		return _svc;
	}

	@Override
	public Map<String, Units> getUnits()
	{
		return (_svc != null ? _svc.getUnitsMasterList() : null);
	}

	/**
	 * Requests the calculator from the current server host on the calling thread. It returns false
	 * and keeps any earlier calculator when the request reports failure.
	 */
	public boolean loadModel()
	{
		boolean result = false;
		GetSensorValueCalcRequester gr = new GetSensorValueCalcRequester(ServerConnectionData
				.getInstance().getHost());
		gr.run();
		if (gr.isSuccess())
		{
			_svc = gr.getValueCalculator();
			result = true;
		}
		return result;
	}

	public String getTaskMessage()
	{
		return "Loading Units Service...";
	}

	public void unloadModel()
	{
		// no operation
	}

	/*
	 * (non-Javadoc)
	 * @see com.obmenix.isxc.device.model.device.IUnitsService#getSensorCalculationContext
	 * (com.obmenix.varlib.model.sensors.Sensor)
	 */
	@Override
	public SensorCalculationContext getSensorCalculationContext(Sensor sensor)
	{
		// Both shorter overloads delegate with false for the flags they omit.
		return getSensorCalculationContext(sensor, false, false);
	}

	/*
	 * (non-Javadoc)
	 * @see com.obmenix.isxc.device.model.device.IUnitsService#getSensorCalculationContext
	 * (com.obmenix.varlib.model.sensors.Sensor, boolean)
	 */
	@Override
	public SensorCalculationContext getSensorCalculationContext(Sensor sensor, boolean localeUS)
	{
		return getSensorCalculationContext(sensor, localeUS, false);
	}

	/*
	 * (non-Javadoc)
	 * @see com.obmenix.isxc.device.model.device.IUnitsService#getSensorCalculationContext
	 * (com.obmenix.varlib.model.sensors.Sensor, boolean, boolean)
	 */
	@Override
	public SensorCalculationContext getSensorCalculationContext(Sensor sensor, boolean localeUS,
			boolean progFlag)
	{
		// The null check is needed because both instanceof tests are false for null, which would
		// reach the sensor.getCalculatedValueContext call in the last fallback.
		if (sensor == null)
		{
			return null;
		}
		// Both "null" responses are treated as normal.
		SensorCalculationContext cc = createNumSensorCalculationContext(sensor, localeUS, progFlag,
				NUMSENSOR_NORMALIZE_DEFAULT);
		if (cc == null)
		{
			cc = createStateSensorCalculationContext(sensor, localeUS, STATESENSOR_NORMALIZE_DEFAULT);
		}
		if (cc == null)
		{
			// The generic fallback always passes false for normalization, whatever the type
			// defaults are.
			cc = sensor.getCalculatedValueContext(getSensorValueCalculator(), (localeUS ? _svtUS : null), false);
		}
		return cc; 
	}

	/*
	 * (non-Javadoc)
	 * @see com.obmenix.isxc.device.model.device.IUnitsService#getSensorCalculationContext
	 * (com.obmenix.varlib.model.sensors.Sensor, boolean, boolean, boolean)
	 */
	@Override
	public SensorCalculationContext getSensorCalculationContext(Sensor sensor, boolean localeUS,
			boolean progFlag, boolean normalizeValue)
	{
		if (sensor == null)
		{
			return null;
		}
		// Unlike the three-argument overload, this one applies the single normalizeValue flag on
		// all three paths.
		SensorCalculationContext cc = createNumSensorCalculationContext(sensor, localeUS, progFlag,
				normalizeValue);
		if (cc == null)
		{
			cc = createStateSensorCalculationContext(sensor, localeUS, normalizeValue);
		}
		if (cc == null)
		{
			cc = sensor.getCalculatedValueContext(getSensorValueCalculator(), (localeUS ? _svtUS : null), normalizeValue);
		}
		return cc; 
	}

	private StateSensorCalculationContext createStateSensorCalculationContext(Sensor sensor,
			boolean localeUS, boolean normalizeValue)
	{
		StateSensorCalculationContext cc = null;
		if (sensor instanceof StateSensor)
		{
			UserStateSensorFormatRequest ufr = createUserStateSensorFormatRequest(sensor);
			ISensorValueTranslator svt = localeUS ? _svtUS : null;
			cc = ((StateSensor) sensor).getCalculatedValueContext(getSensorValueCalculator(), svt,
					normalizeValue, ufr);
		}
		return cc;
	}

	private NumSensorCalculationContext createNumSensorCalculationContext(Sensor sensor,
			boolean localeUS, boolean progFlag, boolean normalizeValue)
	{
		NumSensorCalculationContext cc = null;
		if (sensor instanceof NumberSensor)
		{
			UserNumSensorFormatRequest ufr = createUserNumSensorFormatRequest(sensor, progFlag);
			ISensorValueTranslator svt = localeUS ? _svtUS : null;
			// Both indexes are fixed at 1 for every number sensor, and no argument changes them.
			int iu = 1; // instance's units index
			int cu = 1; // desired units index
			cc = ((NumberSensor) sensor).getCalculatedValueContext(getSensorValueCalculator(), svt,
					normalizeValue, ufr, iu, cu);
		}
		return cc;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.obmenix.isxc.device.model.device.IUnitsService#getUserSensorFormatRequest(com.obmenix.varlib.model
	 * .sensors.Sensor)
	 */
	@Override
	public UserSensorFormatRequest getUserSensorFormatRequest(Sensor sensor)
	{
		return getUserSensorFormatRequest(sensor, false);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.obmenix.isxc.device.model.device.IUnitsService#getUserSensorFormatRequest(com.obmenix.varlib.model
	 * .sensors.Sensor, boolean)
	 */
	@Override
	public UserSensorFormatRequest getUserSensorFormatRequest(Sensor sensor, boolean progFlag)
	{
		// A number request is produced only when progFlag is true and the sensor is a
		// NumberSensor; otherwise a StateSensor gets the state request. A number sensor without
		// progFlag, or any other sensor type, gets null.
		UserSensorFormatRequest ufr = createUserNumSensorFormatRequest(sensor, progFlag);
		if (ufr == null)
		{
			ufr = createUserStateSensorFormatRequest(sensor);
		}
		return ufr;
	}

	private UserStateSensorFormatRequest createUserStateSensorFormatRequest(Sensor sensor)
	{
		UserStateSensorFormatRequest ufr = null;
		if (sensor instanceof StateSensor)
		{
			// Every state sensor shares this one constant request.
			ufr = UserStateSensorFormatRequestImpl.UFR_SENSORLABEL;
		}
		return ufr;
	}

	private UserNumSensorFormatRequest createUserNumSensorFormatRequest(Sensor sensor,
			boolean progFlag)
	{
		UserNumSensorFormatRequest ufr = null;
		// Without progFlag the result is null, so number-sensor contexts are then built with a
		// null format request.
		if (progFlag)
		{
			if (sensor instanceof NumberSensor)
			{
				ufr = UserNumSensorFormatRequestImpl.UFR_PROGOUTPUT;
			}
		}
		return ufr;
	}
}
