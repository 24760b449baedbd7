/*
 * Round-trips DeviceTransferInfoObject arrays through an SWT Clipboard with DeviceTransferData,
 * then hands DeviceTransferData raw bytes to see which it refuses. RawBytes registers its type
 * under the name the test reads with DeviceTransferData, so bytes it puts on the clipboard reach
 * that reader. The clipboard is made on the current Display, so tests must run on a display
 * thread, and it is disposed after each test.
 */
package com.obmenix.isxc.device.model.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obmenix.isxc.device.model.device.DeviceTransferData;
import com.obmenix.isxc.device.model.device.DeviceTransferInfoObject;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.Pod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.junit.After;
import org.junit.Test;

/** Devices carried through the clipboard in the transfer format, and transfers that cannot be read. */
public class DeviceTransferTest {

	/** Puts bytes on the clipboard under the device transfer's type, as another program could. */
	private static final class RawBytes extends ByteArrayTransfer {
		private static final String NAME = "device-transfer-format";
		/**
		 * registerType maps the name to a platform type id once, when the class loads.
		 */
		private static final int ID = registerType(NAME);

		protected int[] getTypeIds() {
			return new int[] { ID };
		}

		protected String[] getTypeNames() {
			return new String[] { NAME };
		}
	}

	private final Clipboard clipboard = new Clipboard(Display.getCurrent());

	@After
	public void dispose() {
		clipboard.dispose();
	}

	/**
	 * Writes with the given transfer but always reads with DeviceTransferData, so each test checks
	 * how that reader handles what was written; null means it refused.
	 */
	private Object paste(Object contents, Transfer transfer) {
		clipboard.setContents(new Object[] { contents }, new Transfer[] { transfer });
		return clipboard.getContents(DeviceTransferData.getInstance());
	}

	@Test
	public void copiedDevicesArePastedBack() {
		// As the checks below expect, the object built with the fourth flag true comes back as a
		// Pod, and the one with the fifth flag true reports isForceCopy and becomes a Bot.
		DeviceTransferInfoObject pod = new DeviceTransferInfoObject("east-sensors", "east", "east", true, false);
		pod.setX(40);
		DeviceTransferInfoObject bot = new DeviceTransferInfoObject("west", "west", null, false, true);
		DeviceTransferInfoObject[] pasted = (DeviceTransferInfoObject[]) paste(new DeviceTransferInfoObject[] { pod, bot },
				DeviceTransferData.getInstance());
		// Array order and the x position survive the round trip.
		assertEquals(2, pasted.length);
		assertEquals(40, pasted[0].getX());
		assertTrue(pasted[1].isForceCopy());
		Device device = pasted[0].toDevice();
		assertTrue(device instanceof Pod);
		assertEquals("east-sensors", device.getId());
		assertEquals("east", device.getParentId());
		assertEquals("east", device.getBotId());
		assertTrue(pasted[1].toDevice() instanceof Bot);
		assertFalse(pasted[1].toDevice() instanceof Pod);
	}

	@Test
	public void unreadableTransfersGiveNothing() throws IOException {
		DeviceTransferInfoObject one = new DeviceTransferInfoObject("a", "b", "c", true, false);
		assertEquals(1, ((Object[]) paste(stream(1, one), new RawBytes())).length);
		assertNull(paste(stream(1, new java.util.Date()), new RawBytes()));
		assertNull(paste(stream(-1), new RawBytes()));
		assertNull(paste(stream(1000000), new RawBytes()));
		assertNull(paste(stream(2, one), new RawBytes()));
		assertNull(paste(new byte[] { 1, 2, 3 }, new RawBytes()));
	}

	/**
	 * Writes the count and the objects independently, so a test can make them disagree; closing
	 * the stream before toByteArray flushes its buffer.
	 */
	private static byte[] stream(int count, Object... objects) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeInt(count);
			for (Object object : objects) {
				out.writeObject(object);
			}
		}
		return bytes.toByteArray();
	}
}
