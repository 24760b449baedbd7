/*
 * Maps device severities to icons, status backgrounds, display text and integer ranks, and
 * combines the severities of a set of devices into one. The is* predicates group the Severity
 * constants: CRITICAL, ERROR and FAIL count as bad, and NONE and OK count as normal. Every other
 * method branches on those groups, so changing a predicate changes every icon, text and rank
 * choice. Image descriptors are built from the plugin's resource folder; the background ones are
 * static and shared, and nothing changes after construction.
 */
package com.obmenix.isxc.device.model.internal.device;

import com.obmenix.isxc.device.model.Messages;
import com.obmenix.isxc.device.model.device.ISeverityHelperService;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.Severity;

import java.util.Collection;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class SeverityHelperService implements ISeverityHelperService
{
	/**
	 * Each severity group has a 16-pixel icon and a 12-pixel icon; the plain methods read the
	 * 16-pixel ones and the Small methods read the 12-pixel ones.
	 */
	private final ImageDescriptor CRITICAL_DESC = AbstractUIPlugin.imageDescriptorFromPlugin(
			"com.obmenix.isxc.device.model", "resources/images/critical16.png");
	private final ImageDescriptor CRITICAL_DESC_SMALL = AbstractUIPlugin.imageDescriptorFromPlugin(
			"com.obmenix.isxc.device.model", "resources/images/critical12.png");
	private final ImageDescriptor WARNING_DESC = AbstractUIPlugin.imageDescriptorFromPlugin(
			"com.obmenix.isxc.device.model", "resources/images/warning16.png");
	private final ImageDescriptor WARNING_DESC_SMALL = AbstractUIPlugin.imageDescriptorFromPlugin(
			"com.obmenix.isxc.device.model", "resources/images/warning12.png");
	private final ImageDescriptor OK_DESC = AbstractUIPlugin.imageDescriptorFromPlugin(
			"com.obmenix.isxc.device.model", "resources/images/normal16.png");
	private final ImageDescriptor OK_DESC_SMALL = AbstractUIPlugin.imageDescriptorFromPlugin(
			"com.obmenix.isxc.device.model", "resources/images/normal12.png");
	private final ImageDescriptor MAINT_DESC = AbstractUIPlugin.imageDescriptorFromPlugin(
			"com.obmenix.isxc.device.model", "resources/images/wrench.png");
	private final ImageDescriptor INFO_DESC = AbstractUIPlugin.imageDescriptorFromPlugin(
			"com.obmenix.isxc.device.model", "resources/images/symbol_info.png");
	/**
	 * The background descriptors read by getStatusBackground, at sizes 16 and 32.
	 */
	public static final ImageDescriptor CRITICAL_BACKGROUND_16 = AbstractUIPlugin
			.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/images/severity/status_critical16.png");
	public static final ImageDescriptor WARNING_BACKGROUND_16 = AbstractUIPlugin
			.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/images/severity/status_warning16.png");
	public static final ImageDescriptor OK_BACKGROUND_16 = AbstractUIPlugin
			.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/images/severity/status_seedling16.png");
    public static final ImageDescriptor CRITICAL_BACKGROUND_32 = AbstractUIPlugin
            .imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/images/severity/32/status_critical32.png");
    public static final ImageDescriptor WARNING_BACKGROUND_32 = AbstractUIPlugin
            .imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/images/severity/32/status_warning32.png");
    public static final ImageDescriptor OK_BACKGROUND_32 = AbstractUIPlugin
            .imageDescriptorFromPlugin("com.obmenix.isxc.device.model", "resources/images/severity/32/status_seedling32.png");

	/**
	 * Puts the higher severity value first. For values 5 and 2 it returns -1, so a sort places the
	 * 5 ahead; equal values give 0.
	 */
	@Override
	public int compare(Severity s1, Severity s2)
	{
		int result = 0;
		if (s1.getValue() < s2.getValue())
		{
			result = 1;
		}
		else if (s1.getValue() > s2.getValue())
		{
			result = -1;
		}
		return result;
	}

	/**
	 * Returns null for any severity outside the bad, warning, normal and informational groups,
	 * such as INIT. INFO shares the OK icon here.
	 */
	@Override
	public ImageDescriptor getImageDescriptor(Severity severity)
	{
		ImageDescriptor result = null;
		if (isBadSeverity(severity))
		{
			result = CRITICAL_DESC;
		}
		else if (isWarning(severity))
		{
			result = WARNING_DESC;
		}
		else if (isNormal(severity) || isInformational(severity))
		{
			result = OK_DESC;
		}
		return result;
	}

	/**
	 * Same as getImageDescriptor, except that INFO gets its own info icon instead of the OK icon.
	 */
	@Override
	public ImageDescriptor getImageDescriptorIncludeInfo(Severity severity)
	{
		ImageDescriptor result = null;
		if (isBadSeverity(severity))
		{
			result = CRITICAL_DESC;
		}
		else if (isWarning(severity))
		{
			result = WARNING_DESC;
		}
		else if (isNormal(severity))
		{
			result = OK_DESC;
		}
		else if (isInformational(severity))
		{
			result = INFO_DESC;
		}
		return result;
	}

	@Override
	public ImageDescriptor getImageDescriptorSmall(Severity severity)
	{
		ImageDescriptor result = null;
		if (isBadSeverity(severity))
		{
			result = CRITICAL_DESC_SMALL;
		}
		else if (isWarning(severity))
		{
			result = WARNING_DESC_SMALL;
		}
		else if (isNormal(severity) || isInformational(severity))
		{
			result = OK_DESC_SMALL;
		}
		return result;
	}

	/**
	 * Normal severities yield null, so no icon is shown for healthy states. INFO and INIT also
	 * fall through to null.
	 */
	@Override
	public ImageDescriptor getImageDescriptorSansOk(Severity severity)
	{
		ImageDescriptor result = null;
		if (isBadSeverity(severity))
		{
			result = CRITICAL_DESC;
		}
		else if (isWarning(severity))
		{
			result = WARNING_DESC;
		}
		else if (isNormal(severity))
		{
			result = null;
		}
		return result;
	}

	@Override
	public ImageDescriptor getImageDescriptorSansOkSmall(Severity severity)
	{
		ImageDescriptor result = null;
		if (isBadSeverity(severity))
		{
			result = CRITICAL_DESC_SMALL;
		}
		else if (isWarning(severity))
		{
			result = WARNING_DESC_SMALL;
		}
		else if (isNormal(severity))
		{
			result = null;
		}
		return result;
	}

	@Override
	public ImageDescriptor getMaintenanceModeImageDescriptor()
	{
		return MAINT_DESC;
	}

	/**
	 * Keeps the device severity with the highest getValue and skips null devices. It stops at the
	 * first bad severity it raises the result to, then reduces the result to a fixed constant.
	 * Examples: devices OK and WARN give WARN; devices that are all OK or NONE give INFO; an empty
	 * collection leaves NONE.
	 */
	@Override
	public Severity getMaximumSeverity(Collection<Device> allDevices)
	{
		Severity result = Severity.NONE;
		// cycle through the device interface to get them all
		for (Device device : allDevices)
		{
			if (device != null)
			{

				// A later device replaces the result only when it is strictly greater, so ties
				// keep the first severity found.
				if (device.getSeverity().getValue() > result.getValue())
				{
					result = device.getSeverity();

					// Early exit on bad colors so we don't have to do the rest of the loop
					if (isBadSeverity(result))
					{
						break;
					}
				}
			}
		}

		if (isCritical(result))
		{
			result = Severity.CRITICAL;
		}
		else if (isError(result))
		{
			result = Severity.ERROR;
		}
		else if (isFailure(result))
		{
			result = Severity.FAIL;
		}
		else if (isWarning(result))
		{
			result = Severity.WARN;
		}
		else if (!allDevices.isEmpty())
		{
			result = Severity.INFO;
		}
		return result;
	}

	/**
	 * Collapses a severity to the value of a representative constant, with normal mapped to INFO's
	 * value. INFO itself and INIT match no branch and give 0.
	 */
	@Override
	public int getSeverityInt(Severity severity)
	{
		int result = 0;

		if (isCritical(severity))
		{
			result = Severity.CRITICAL.getValue();
		}
		else if (isError(severity))
		{
			result = Severity.ERROR.getValue();
		}
		else if (isFailure(severity))
		{
			result = Severity.FAIL.getValue();
		}
		else if (isWarning(severity))
		{
			result = Severity.WARN.getValue();
		}
		else if (isNormal(severity))
		{
			result = Severity.INFO.getValue();
		}
		return result;
	}

	/**
	 * Each branch tests a distinct constant, so the order of the checks does not change the
	 * result. Severities that match no branch return null.
	 */
	@Override
	public String getText(Severity severity)
	{
		String result = null;
		if (severity == Severity.INIT)
		{
			result = Messages.init;
		}
		else if (isFailure(severity))
		{
			result = Messages.failure;
		}
		else if (isCritical(severity))
		{
			result = Messages.critical;
		}
		else if (isError(severity))
		{
			result = Messages.error;
		}
		else if (isWarning(severity))
		{
			result = Messages.warning;
		}
		else if (isInformational(severity))
		{
			result = Messages.informational;
		}
		else if (isNormal(severity))
		{
			result = Messages.normal;
		}
		return result;
	}

	@Override
	public boolean isBadSeverity(Severity severity)
	{
		return isCritical(severity) || isError(severity) || isFailure(severity);
	}

	@Override
	public boolean isCritical(Severity severity)
	{
		return severity == Severity.CRITICAL;
	}

	@Override
	public boolean isError(Severity severity)
	{
		return severity == Severity.ERROR;
	}

	@Override
	public boolean isFailure(Severity severity)
	{
		return severity == Severity.FAIL;
	}

	@Override
	public boolean isInformational(Severity severity)
	{
		return severity == Severity.INFO;
	}

	@Override
	public boolean isInitializing(Severity severity)
	{
		return severity == Severity.INIT;
	}

	@Override
	public boolean isNormal(Severity severity)
	{
		// NONE and OK are treated alike throughout this class.
		return (severity == Severity.NONE) || (severity == Severity.OK);
	}

	@Override
	public boolean isWarning(Severity severity)
	{
		return severity == Severity.WARN;
	}

	/**
	 * Scales other than 16 or 32 give null for bad and warning severities, while normal severities
	 * still get the 16-pixel background. INFO and INIT always give null.
	 */
	@Override
	public ImageDescriptor getStatusBackground(Severity severity, int scale)
	{
		ImageDescriptor result = null;

		if (isBadSeverity(severity))
		{
            if (scale == 16)
            {
                result = CRITICAL_BACKGROUND_16;
            }
            else if (scale == 32)
            {
                result = CRITICAL_BACKGROUND_32;
            }

		}
		else if (isWarning(severity))
		{
            if (scale == 16)
			{
				result = WARNING_BACKGROUND_16;
			}
            else if (scale == 32)
            {
                result = WARNING_BACKGROUND_32;
            }
		}
		else if (isNormal(severity))
		{
            // This default is what gives normal severities a 16-pixel result at any scale other
            // than 32.
            result = OK_BACKGROUND_16;
			if (scale == 16)
			{
				result = OK_BACKGROUND_16;
			}
            else if (scale == 32)
            {
                result = OK_BACKGROUND_32;
            }
		}
		return result;
	}
}
