/*
 * Static helpers that read an InputStream to its end into a byte array and decode bytes with a
 * charset given by name.
 */
package org.zalbetro.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class IoUtils {
	//--- public methods
	
	public static String decodeString(byte[] data, String charsetName) {
		Charset charset = Charset.forName(charsetName);
		return new String(data, charset);
	}

	public static byte[] readAllBytes(InputStream in) throws IOException {
		return readToBuffer(in).toByteArray();
	}
	
	//--- private methods
	private static ByteArrayOutputStream readToBuffer(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		int len;
		// Reads 1024-byte chunks until -1; the stream is left open for the caller to close.
		while ((len = in.read(b)) != -1) {
			out.write(b, 0, len);
		}
		return out;
	}

}
