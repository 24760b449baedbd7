// Stand-in for the appliance library's AbstractXmlServerRequester: a server request sending XML-encoded objects and reading a Java object stream back.
package com.netbotz.request;

import com.netbotz.net.url.HttpResult;
import com.obmenix.isxc.util.Host;

import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.nio.charset.StandardCharsets;

public abstract class AbstractXmlServerRequester extends AbstractServerRequester {

	/** The header of an object stream holding no objects: an empty reply body reads as this. */
	private static final byte[] EMPTY_OBJECT_STREAM = { (byte) 0xAC, (byte) 0xED, 0x00, 0x05 };

	protected AbstractXmlServerRequester(Host host, String path) {
		super(host, path);
	}

	/** @param flag passed by some callers; what it selects is not visible to them, and the transport does not depend on it */
	protected AbstractXmlServerRequester(Host host, String path, boolean flag) {
		super(host, path);
	}

	@Override
	protected void handleHttpResult(HttpResult result) throws IOException {
		InputStream in = new BufferedInputStream(result.getInputStream());
		in.mark(1);
		if (in.read() < 0) {
			in = new ByteArrayInputStream(EMPTY_OBJECT_STREAM);
		} else {
			in.reset();
		}
		try {
			handleXmlResult(new ObjectInputStream(in));
		} catch (ClassNotFoundException e) {
			throw new IOException(e);
		}
	}

	/** Reads the reply objects; the default reads nothing. */
	protected void handleXmlResult(ObjectInputStream in) throws ClassNotFoundException, IOException {
	}

	/** The object written by java.beans.XMLEncoder. */
	protected String objectToXml(Object o) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Exception[] failure = new Exception[1];
		XMLEncoder enc = new XMLEncoder(out, "UTF-8", true, 0);
		enc.setExceptionListener(e -> {
			if (failure[0] == null) {
				failure[0] = e;
			}
		});
		enc.writeObject(o);
		enc.close();
		if (failure[0] != null) {
			throw new IOException("cannot encode " + o, failure[0]);
		}
		return out.toString(StandardCharsets.UTF_8);
	}
}
