/*
 * Turns a MsgAdapter and a sequence number into one newline-terminated, comma-separated record of
 * UTF-8 bytes, and builds the header line written at the start of a log file. Numeric fields are
 * written as decimal text. Free-text fields are written as a byte count, a colon and the bytes, so
 * a reader can skip them without parsing their contents. In the message and in string parameters,
 * newlines, carriage returns and NULs are replaced by spaces, which keeps the trailing newline the
 * only record terminator.
 */
package com.cyvira.logging.vxul.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.TimeZone;

/**
 * An implementation of a formatter for the VxUL format. This can format a
 * {@link MsgAdapter} instance into an array of bytes where these bytes
 * correspond to a single vxul record (line).
 */
public final class VxULFileRecordFormatter implements Constants {

	private static final int VRTSLOGFILE_VERSION_100 = 0x10004;
	private static final int VRTSLOGFILE_VERSION_101 = 0x10005;
	private static final int VRTSLOGFILE_VERSION_102 = 0x10006;
	/**
	 * The header reports this version, written as a decimal integer.
	 */
	private static final int VRTSLOGFILE_VERSION = VRTSLOGFILE_VERSION_101;
	private static final String HEADERSTART = "$Header";
	private static final char NUL = '\0';
	
	public VxULFileRecordFormatter() {
		super();
	}

	public byte[] format(final MsgAdapter msgAdapter, final long sequenceNumber) throws IOException {
		final ByteArrayOutputStream stream = new ByteArrayOutputStream(256);
		write(stream, msgAdapter.getType());
		writeComma(stream);
		write(stream, msgAdapter.getProductId());
		writeComma(stream);
		write(stream, msgAdapter.getOriginatorId());
		writeComma(stream);
		write(stream, msgAdapter.getSharedId());
		writeComma(stream);
		write(stream, sequenceNumber);
		writeComma(stream);
		write(stream, msgAdapter.getTimestamp());
		writeComma(stream);
		write(stream, msgAdapter.getProcessId());
		writeComma(stream);
		write(stream, msgAdapter.getThreadId());
		writeComma(stream);
		writeCountedString(stream, msgAdapter.getContext());
		writeComma(stream);
		writeCountedString(stream,
				stripUnsupportedChars(msgAdapter.getMsg()));
		writeComma(stream);
		// Type 2 records end with the severity and the parenthesised text-id and parameter list;
		// every other type ends with the who string and the debug level.
		switch (msgAdapter.getType()) {
		case 2:
			write(stream, msgAdapter.getSeverity());
			writeComma(stream);
			writeLISData(stream, msgAdapter);
			break;
		default:
			writeCountedString(stream, msgAdapter.getWho());
			writeComma(stream);
			write(stream, msgAdapter.getDebugLevel());
		}

		// terminate the record
		stream.write('\n');
		return stream.toByteArray();
	}

    /**
     * Replace unsupported characters by spaces NUL, linefeed, and carriage
     * return are not written in vxul.
     */
    private final String stripUnsupportedChars(String s) {
        String nuls = s.replace('\n', ' ');
        nuls = nuls.replace('\r', ' ');
        nuls = nuls.replace('\0', ' ');
        return nuls;
    }

    /**
     * Also used for int and short values, which widen to long, so each is written as plain decimal
     * text.
     */
    private final void write(final ByteArrayOutputStream stream, final long intValue) throws IOException {
        stream.write(Long.toString(intValue).getBytes("UTF8"));
    }

    private final void write(final ByteArrayOutputStream stream, final double floatValue) throws IOException {
        stream.write(Double.toString(floatValue).getBytes("UTF8"));
    }

    private final void write(final ByteArrayOutputStream stream, final String strValue) throws IOException {
        stream.write(strValue.getBytes("UTF8"));
    }

    private final void writeComma(final ByteArrayOutputStream stream) {
        stream.write(',');
    }

    /**
     * Null becomes an empty string, written as "0:" followed by nothing. The count is in UTF-8
     * bytes, not characters: "héllo" is written as 6:héllo.
     */
    private final void writeCountedString(final ByteArrayOutputStream stream, String strValue) throws IOException {
        if (strValue == null) {
            strValue = "";
        }
        byte[] bytes = strValue.getBytes("UTF8");
        this.write(stream, bytes.length);
        stream.write(':');
        stream.write(bytes);
    }

    private final void writeLISData(final ByteArrayOutputStream stream, final MsgAdapter adapter) throws IOException {

		// (textId|param|param|...)
		stream.write('(');
		write(stream, adapter.getTextID());
		stream.write('|');
		// With a text id of 0 or less, no parameters are written, giving for example (0|).
		// Otherwise each non-null parameter is written with a type prefix and followed by '|', and
		// null parameters leave no trace. For text id 7 with parameters 5 and "ab", the result is
		// (7|i64:5|A2:ab|).
		if (adapter.getTextID() > 0) {

			final Object[] params = adapter.getParameters();
			for (int i = 0; i < params.length; i++) {
				final Object ob = params[i];
				if (ob != null) {
					if (ob instanceof Character) {
						stream.write('A');
						this.writeCountedString(stream, ob.toString());
					}
					else if (ob instanceof Short) {
						this.write(stream, "i64:");
						this.write(stream, ((Short) ob).shortValue());
					}
					else if (ob instanceof Integer) {
						this.write(stream, "i64:");
						this.write(stream, ((Integer) ob).intValue());
					}
					else if (ob instanceof Long) {
						this.write(stream, "i64:");
						this.write(stream, ((Long) ob).longValue());
					}
					else if (ob instanceof Double) {
						stream.write('8');
						this.write(stream, ((Double) ob).doubleValue());
					} else if (ob instanceof String) {
						stream.write('A');
						this.writeCountedString(stream, stripUnsupportedChars((String) ob));
					} else if (ob instanceof Date) {
						this.write(stream, "C64:");
						// Dates are written in whole seconds since the epoch, so 1500 ms gives 1.
						this.write(stream, ((Date) ob).getTime() / 1000);
					} else {
						stream.write('A');
						this.writeCountedString(stream, stripUnsupportedChars(ob.toString()));
					}
					stream.write('|');
				}
			}
		}
		stream.write(')');
	}

	public String getHead(int productId, int originatorId) 
	{
		long timeStamp = System.currentTimeMillis()/1000;		
		String hostName = "localhost";
		try {
			// If the local host name cannot be resolved, the header uses localhost.
			hostName = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		// The offset is negated and given in seconds: a zone two hours ahead of UTC has an offset
		// of 7200000 ms and is written as -7200.
		int timeZoneOffset = -1*TimeZone.getDefault().getOffset(System.currentTimeMillis())/1000;
		StringBuilder sb = new StringBuilder();
		sb.append(HEADERSTART).append(" ").append(VRTSLOGFILE_VERSION).append(",").append(productId)
		.append(",").append(originatorId).append(",").append(timeStamp).append(",")
		.append(timeZoneOffset).append(",").append(hostName).append("\n");
		
		return sb.toString();
	}

	public String getTail(int productId, int originatorId) 
	{
		StringBuilder sb = new StringBuilder();
		return sb.toString();
	}
}
