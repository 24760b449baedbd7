/*
 * Moves arrays of DeviceTransferInfoObject through SWT drag-and-drop and clipboard transfers as a
 * byte array under one registered native type. javaToNative serializes the array with toByteArray.
 * nativeToJava passes the superclass's bytes to fromByteArray, which rebuilds the array. Both
 * directions share one format, a Java serialization stream holding an int count and then that many
 * objects, so a change to one side must be matched on the other. A read failure yields null rather
 * than a partial array.
 */
package com.obmenix.isxc.device.model.device;

import com.obmenix.isxc.device.model.Messages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.ui.PlatformUI;

/**
 * Used for drag and drop (copy and move) of items in the Topology table
 */
public class DeviceTransferData extends ByteArrayTransfer
{
    /**
     * The transfer keeps no per-drag fields, so this one instance serves every drag and paste.
     */
    private static final DeviceTransferData instance = new DeviceTransferData();

    final static private String TYPE_NAME = "device-transfer-format"; //$NON-NLS-1$
    /**
     * getTypeIds and getTypeNames each report only this id and name, and the two arrays must stay
     * in matching order.
     */
    final static private int TYPEID = registerType(TYPE_NAME);

    public static DeviceTransferData getInstance()
    {
        return instance;
    }

    protected int[] getTypeIds()
    {
        return new int[] { TYPEID };
    }

    protected String[] getTypeNames()
    {
        return new String[] { TYPE_NAME };
    }

    protected void javaToNative(Object object, TransferData transferData)
    {
        // The object must be a DeviceTransferInfoObject array. If serialization fails, toByteArray
        // returns null and nothing is written to transferData.
        byte[] bytes = toByteArray((DeviceTransferInfoObject[])object);
        if (bytes != null)
        {
            super.javaToNative(bytes, transferData);
        }
    }

    protected Object nativeToJava(TransferData transferData)
    {
        // The superclass gives null for a type it does not support or an empty clipboard.
        byte[] bytes = (byte[])super.nativeToJava(transferData);
        return bytes == null ? null : fromByteArray(bytes);
    }

    protected DeviceTransferInfoObject[] fromByteArray(byte[] bytes)
    {  
        try
        {
            ObjectInputStream dataIn = new ObjectInputStream(new ByteArrayInputStream(bytes))
            {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
                {
                    // Any class descriptor in the stream other than DeviceTransferInfoObject
                    // throws InvalidClassException, an IOException, so the whole method returns
                    // null.
                    if (!DeviceTransferInfoObject.class.getName().equals(desc.getName()))
                    {
                        throw new InvalidClassException(desc.getName());
                    }
                    return super.resolveClass(desc);
                }
            };
            int numDeviceInfos = dataIn.readInt();
            // The count comes from the data itself, so a negative value or one larger than the
            // whole buffer is rejected before the array is allocated; for example, a 200-byte
            // buffer claiming 1000 devices returns null.
            if (numDeviceInfos < 0 || numDeviceInfos > bytes.length)
            {
                return null;
            }
            DeviceTransferInfoObject[] deviceInfos = new DeviceTransferInfoObject[numDeviceInfos];

            for (int i = 0; i < numDeviceInfos; i++)
            {
                DeviceTransferInfoObject newObj = readDevice(dataIn);
                
                // One unreadable entry discards the whole transfer, so callers get either every
                // device or null.
                if (newObj == null)
                {
                    return null;
                }
                else
                {
                    deviceInfos[i] = newObj;
                }
            }
            
            return deviceInfos;    

        }
        catch (IOException e)
        {
            return null;
        }
    }

    protected byte[] toByteArray(DeviceTransferInfoObject[] deviceInfos)
    {
        byte[] buffer = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try
        {
            ObjectOutputStream dataOut = new ObjectOutputStream(out); 

            dataOut.writeInt(deviceInfos.length);
            for (int i = 0; i < deviceInfos.length; i++)
            {
                writeDevice(deviceInfos[i], dataOut);
            }
                                    
            // Closing flushes the object stream's buffered data into out; reading out before this
            // could give a truncated array.
            dataOut.close();
            buffer = out.toByteArray();
        }
        catch (IOException e)
        {
            // Failure is only reported to the user: buffer stays null, which javaToNative treats
            // as nothing to transfer.
            MessageDialog.openInformation(PlatformUI.getWorkbench()
                    .getActiveWorkbenchWindow().getShell(), 
                    Messages.genericErrorMessage,
                    Messages.genericErrorMessage);   
        }

        return buffer;
    }    

    private void writeDevice(DeviceTransferInfoObject deviceInfo, ObjectOutputStream dataOut) throws IOException
    {
        dataOut.writeObject(deviceInfo);
    }

    private DeviceTransferInfoObject readDevice(ObjectInputStream dataIn) throws IOException
    {
        DeviceTransferInfoObject transferObject = null;
        
        // A class that cannot be loaded leaves transferObject null, and fromByteArray then returns
        // null for the whole transfer.
        try
        {
            transferObject = (DeviceTransferInfoObject)dataIn.readObject();
        }
        catch (ClassNotFoundException e)
        {
        }
        
        return transferObject;
    }
}
