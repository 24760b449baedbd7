/*
 * Checks that every public static String field of Messages holds a non-empty text that isn't the
 * NLS placeholder for a missing message, and that DirectResourceBundle gives a display string for
 * the role family and an empty string for an unknown key.
 */
package com.obmenix.isxc.device.model.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.obmenix.isxc.device.model.DirectResourceBundle;
import com.obmenix.isxc.device.model.Messages;
import com.obmenix.isxc.device.model.group.permissions.DeviceRoleHandler;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;

/** The texts of Messages and of the direct resource bundle resolve. */
public class MessagesTest {

	@Test
	public void everyMessageHasItsText() throws Exception {
		// getFields returns public fields only, inherited ones included; static ones are read with
		// a null target.
		for (Field field : Messages.class.getFields()) {
			if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
				String text = (String) field.get(null);
				// The field's name is the failure message, so a failure names the text that is
				// missing.
				assertFalse(field.getName(), text == null || text.isEmpty() || text.startsWith("NLS missing message"));
			}
		}
	}

	@Test
	public void directBundleGivesTheRoleFamilyTextAndEmptyForAnUnknownKey() {
		DeviceRoleHandler handler = new DeviceRoleHandler();
		assertFalse(handler.getDisplayString(handler.getRoleFamily()).isEmpty());
		assertEquals("", DirectResourceBundle.getStringDirect("no.such.key"));
	}
}
