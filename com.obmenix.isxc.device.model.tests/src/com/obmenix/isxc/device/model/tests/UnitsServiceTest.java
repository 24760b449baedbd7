/*
 * Checks the units service. Before each test, the issue10-temperature units are added to the
 * server and the model is reloaded, so the service fetches them; after each test, they are removed
 * and the model is reloaded again. The tests format sensor values through the calculation contexts
 * the service builds, and check that a failed load keeps the calculator from the last load that
 * succeeded.
 */
package com.obmenix.isxc.device.model.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obmenix.isxc.device.model.device.IUnitsService;
import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.isxc.util.Host;
import com.obmenix.varlib.model.sensors.NumberSensorImpl;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorValueCalculator;
import com.obmenix.varlib.model.sensors.StateSensorImpl;
import com.obmenix.varlib.model.sensors.Units;
import com.obmenix.varlib.model.sensors.UserNumSensorFormatRequestImpl;
import com.obmenix.varlib.model.sensors.UserStateSensorFormatRequestImpl;

import java.util.Collections;
import java.util.Locale;

import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The units tables loaded from the server, and sensor values formatted with them. */
public class UnitsServiceTest {

	/**
	 * The units table the number sensor below refers to by id; its "°C" entry gives the unit text
	 * in the outputs.
	 */
	private final Units celsius = new Units("issue10-temperature").add("\u00b0C", "1", "0");
	/**
	 * A German locale, so in the default format "." groups thousands and "," marks decimals.
	 */
	private final Sensor number = new NumberSensorImpl("east-sensors", "issue10-temperature", 1, Locale.GERMANY);
	private final Sensor state = new StateSensorImpl("east-sensors", Collections.singletonMap("1", "Open"), Locale.GERMANY);
	private IUnitsService service;

	@Before
	public void loadTheServersUnits() throws Exception {
		StandIn.server().units.add(celsius);
		service = PlatformUI.getWorkbench().getService(IUnitsService.class);
		// Asserted, so a test never runs on a table that was not refreshed.
		assertTrue(service.loadModel());
	}

	@After
	public void restore() throws Exception {
		StandIn.server().units.remove(celsius);
		// Reloaded so the tests that follow see the server's table without issue10-temperature.
		service.loadModel();
	}

	@Test
	public void aNumberSensorsValueComesOutInItsUnits() {
		assertTrue(service.getUnits().containsKey("issue10-temperature"));
		// 1234.56 comes out as "1.234,6 °C": grouped in the German style, one fraction digit and
		// the unit.
		assertEquals("1.234,6 \u00b0C", service.getSensorCalculationContext(number).format("1234.56"));
		// With the first flag set, the grouping and decimal marks follow the English style.
		assertEquals("1,234.6 \u00b0C", service.getSensorCalculationContext(number, true).format("1234.56"));
		// The third flag drops both the grouping and the unit.
		assertEquals("1234.6", service.getSensorCalculationContext(number, false, true).format("1234.56"));
		// This form keeps both fraction digits: "1.234,56 °C".
		assertEquals("1.234,56 \u00b0C", service.getSensorCalculationContext(number, false, false, false).format("1234.56"));
	}

	@Test
	public void stateSensorsShowLabelsNumberSensorsUnitsAndNoSensorNothing() {
		assertEquals("Open", service.getSensorCalculationContext(state).format("1"));
		// A state with no label in the sensor's map comes out as the raw value.
		assertEquals("0", service.getSensorCalculationContext(state).format("0"));
		assertSame(UserStateSensorFormatRequestImpl.UFR_SENSORLABEL, service.getUserSensorFormatRequest(state, true));
		assertNull(service.getUserSensorFormatRequest(number));
		assertSame(UserNumSensorFormatRequestImpl.UFR_PROGOUTPUT, service.getUserSensorFormatRequest(number, true));
		// A value that is not a number passes through unchanged.
		assertEquals("n/a", service.getSensorCalculationContext(number).format("n/a"));
		Sensor unknownUnits = new NumberSensorImpl("east-sensors", "issue10-none", 1, Locale.GERMANY);
		// With a units id the table does not hold, the number is still formatted, but without a
		// unit.
		assertEquals("7,0", service.getSensorCalculationContext(unknownUnits).format("7"));
		// A null sensor gives a null context instead of throwing.
		assertNull(service.getSensorCalculationContext(null, true, true, true));
	}

	@Test
	public void aFailedLoadKeepsTheCalculator() throws Exception {
		SensorValueCalculator loaded = service.getSensorValueCalculator();
		Host host = ServerConnectionData.getInstance().getHost();
		// The socket takes a free port and closes when the try block ends, so loadModel then tries
		// a local port where nothing listens.
		try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
			ServerConnectionData.getInstance().setHost(new Host("127.0.0.1", socket.getLocalPort(), null));
		}
		try {
			assertFalse(service.loadModel());
			assertSame(loaded, service.getSensorValueCalculator());
		}
		finally {
			// Restored in finally, so a failed assertion cannot leave later tests pointing at the
			// dead port.
			ServerConnectionData.getInstance().setHost(host);
		}
	}
}
