/*
 * Checks the severity helper service: the worst severity over a list of devices, the order in
 * which severities rank, which of them count as bad, normal or initializing, and the text and
 * icons each one gets. The pods helper builds the device lists, leaving a null entry wherever a
 * null severity is given.
 */
package com.obmenix.isxc.device.model.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obmenix.isxc.device.model.device.ISeverityHelperService;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.Severity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/** Severities ranked, rolled up over devices, named and drawn. */
public class SeverityHelperTest {

	private final ISeverityHelperService service = PlatformUI.getWorkbench().getService(ISeverityHelperService.class);

	/**
	 * One pod per severity; a null severity leaves a null entry, so the roll-up is also tested
	 * with a missing device.
	 */
	private static List<Device> pods(Severity... severities) {
		Device[] pods = new Device[severities.length];
		for (int i = 0; i < pods.length; i++) {
			if (severities[i] != null) {
				// The pods are made only in memory under bot east and are never put on the server.
				pods[i] = StandIn.pod("issue10-" + i, "east");
				((com.obmenix.varlib.model.devices.impl.PodImpl) pods[i]).setSeverity(severities[i]);
			}
		}
		return Arrays.asList(pods);
	}

	@Test
	public void theWorstSeverityOfDevicesIsNamedAndDrawn() {
		Severity worst = service.getMaximumSeverity(pods(Severity.WARN, Severity.CRITICAL, Severity.OK));
		assertEquals(Severity.CRITICAL, worst);
		assertEquals("Critical", service.getText(worst));
		// Image widths at 100 percent zoom: 16 for the normal icon, 12 for the small one and the
		// requested 32 for the status background.
		assertEquals(16, service.getImageDescriptor(worst).getImageData(100).width);
		assertEquals(12, service.getImageDescriptorSmall(worst).getImageData(100).width);
		assertEquals(32, service.getStatusBackground(worst, 32).getImageData(100).width);
		assertNotNull(service.getMaintenanceModeImageDescriptor().getImageData(100));
	}

	@Test
	public void rollUpOfNormalEmptyAndMissingDevices() {
		// OK counts as INFO (see getSeverityInt below), the null entry is passed over, and INIT
		// ranks below INFO, so the result is INFO.
		assertEquals(Severity.INFO, service.getMaximumSeverity(pods(Severity.OK, null, Severity.INIT)));
		// An empty list rolls up to NONE.
		assertEquals(Severity.NONE, service.getMaximumSeverity(Collections.<Device>emptyList()));
		assertEquals(Severity.FAIL, service.getMaximumSeverity(pods(Severity.WARN, Severity.FAIL)));
	}

	@Test
	public void rankingGroupsAndIconVariants() {
		List<Severity> all = Arrays.asList(Severity.values());
		// Arrays.asList is fixed in size but allows set, so the list can be sorted in place with
		// the service's compare.
		all.sort(service::compare);
		// The service's order puts CRITICAL first and NONE at index 7.
		assertEquals(Arrays.asList(Severity.CRITICAL, Severity.NONE), Arrays.asList(all.get(0), all.get(7)));
		assertTrue(service.isBadSeverity(Severity.ERROR) && service.isBadSeverity(Severity.FAIL));
		assertFalse(service.isBadSeverity(Severity.WARN));
		assertTrue(service.isNormal(Severity.NONE) && service.isNormal(Severity.OK) && service.isInitializing(Severity.INIT));
		assertEquals(Severity.INFO.getValue(), service.getSeverityInt(Severity.OK));
		assertEquals(0, service.getSeverityInt(Severity.INFO));
		assertEquals("Initializing", service.getText(Severity.INIT));
		// OK shares INFO's icon, and the include-info variant gives INFO a different icon.
		assertSame(service.getImageDescriptor(Severity.OK), service.getImageDescriptor(Severity.INFO));
		assertNotSame(service.getImageDescriptor(Severity.INFO), service.getImageDescriptorIncludeInfo(Severity.INFO));
		// The sans-ok variant gives OK no icon, and INIT has no icon at all.
		assertNull(service.getImageDescriptorSansOk(Severity.OK));
		assertNull(service.getImageDescriptor(Severity.INIT));
		// OK gets the same background object at sizes 16 and 24, while WARN gets none.
		assertSame(service.getStatusBackground(Severity.OK, 16), service.getStatusBackground(Severity.OK, 24));
		assertNull(service.getStatusBackground(Severity.WARN, 24));
	}
}
