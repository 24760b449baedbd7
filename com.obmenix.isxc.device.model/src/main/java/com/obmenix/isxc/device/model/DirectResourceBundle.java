package com.obmenix.isxc.device.model;

import com.obmenix.isxc.logging.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Directly accesses a resource bundle.
 */
public class DirectResourceBundle extends PropertyResourceBundle
{
  /**
   * The bundle name.
   */
  private static final String BUNDLE_NAME = "com.obmenix.isxc.device.model.resource";

  /**
   * The resource bundle.
   */
  private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

  /**
   * Logger instance.
   */
  private static final Logger LOGGER = Logger.getInstance();

  /**
   * Empty string.
   */
  private static final String EMPTY_STRING = "";

  /**
   * Creates a new DirectResourceBundle instance.
   *
   * @param stream
   *          input stream.
   * @throws IOException
   *           thrown if there is an error reading from the provided stream.
   */
  public DirectResourceBundle(InputStream stream) throws IOException
  {
    super(stream);
  }

  /**
   * Retrieves string data from the Device Model resource bundle given the specified key.
   *
   * @param key
   *          the key.
   * @return the value.
   */
  public static String getStringDirect(String key)
  {
    String result = null;
    try
    {
      result = RESOURCE_BUNDLE.getString(key);
    }
    catch (MissingResourceException e)
    {
      LOGGER.logError(e.getKey() + " could not be located in the resource bundle.", e);
    }

    if (result == null)
    {
      result = EMPTY_STRING;
    }

    return result;
  }
}
