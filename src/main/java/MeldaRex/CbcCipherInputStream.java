/*
 * Encrypts a source stream lazily as it is read. read pulls up to 8192 bytes at a time into buffer
 * and runs that chunk through the CBC cipher. It then hands out the transformed bytes, keeping any
 * excess in output, with outputPosition marking the next unread byte. endOfInput is set once the
 * source stops delivering. It is passed to each transform call, and once output is drained it
 * makes read return -1.
 */
package MeldaRex;

import java.io.IOException;
import java.io.InputStream;

/** Stream that passes its source through a CBC/PKCS7 cipher set to include the IV. */
class CbcCipherInputStream extends BaseInputStream
{
	private InputStream source;
	protected BlockCipher cipher;
	private byte[] buffer;
	private int bufferLength;
	private boolean endOfInput;
	private byte[] output;
	private int outputPosition;
	
	public CbcCipherInputStream(InputStream sourceStream, byte[] keyBytes)
	{
		this.source = sourceStream;
		cipher = new BlockCipher();
		cipher.setCipherMode("CBC");
		cipher.setPaddingMode("PKCS7");
		cipher.setKey(keyBytes);
		cipher.config("IncludeIV=true");
		buffer = new byte[8192];
	}
	
	/**
	 * Fills the buffer with data from the source stream.
	 * Stops when buffer is full or source ends.
	 */
	private void fillBuffer() throws IOException
	{
		bufferLength = 0;
		while (bufferLength < buffer.length)
		{
			int bytesRead = source.read(buffer, bufferLength, 
				buffer.length - bufferLength);
			// Any non-positive count ends input. A source that ends exactly on a full buffer is
			// detected on the next fill, which then gives an empty final chunk.
			if (bytesRead <= 0)
			{
				endOfInput = true;
				break;
			}
			bufferLength = bufferLength + bytesRead;
		}
	}
	
	/**
	 * Runs the buffered data through the cipher.
	 */
	private void processBuffer()
	{
		if (bufferLength < buffer.length)
		{
			// A partly filled buffer is copied to an exact-length array so that stale bytes from
			// earlier chunks are not transformed.
			byte[] toEncrypt = new byte[bufferLength];
			System.arraycopy(buffer, 0, toEncrypt, 0, bufferLength);
			output = cipher.transform(toEncrypt, endOfInput);
		}
		else
		{
			output = cipher.transform(buffer, endOfInput);
		}
		outputPosition = 0;
	}
	
	@Override
	public int read(byte[] targetArray, int startPosition, 
		int requestedLength) throws IOException
	{
		if (requestedLength == 0)
		{
			return 0;
		}
		
		// output is non-null here, because endOfInput is only raised by fillBuffer, which is
		// always followed by processBuffer.
		if (endOfInput && outputPosition == output.length)
		{
			return -1;
		}
		
		int totalCopied = 0;
		
		if (output != null && outputPosition < output.length)
		{
			int available = output.length - outputPosition;
			int needed = requestedLength - totalCopied;
			int toCopy = Math.min(available, needed);
			
			System.arraycopy(output, outputPosition, 
				targetArray, startPosition, toCopy);
			totalCopied = totalCopied + toCopy;
			outputPosition = outputPosition + toCopy;
		}
		
		while (totalCopied < requestedLength && !endOfInput)
		{
			fillBuffer();
			processBuffer();
			
			int remaining = requestedLength - totalCopied;
			int toCopy = Math.min(output.length, remaining);
			
			System.arraycopy(output, 0, 
				targetArray, startPosition + totalCopied, toCopy);
			totalCopied = totalCopied + toCopy;
			// Bytes beyond the request stay in output. For example, if transform returns 8208
			// bytes and 100 are wanted, outputPosition becomes 100 and the next call continues
			// from there.
			outputPosition = toCopy;
		}
		
		return totalCopied;
	}
	
	@Override
	public int read() throws IOException
	{
		byte[] singleByte = new byte[1];
		int bytesRead = read(singleByte);
		if (bytesRead == -1)
		{
			return -1;
		}
		// Masking gives 0 to 255, so a data byte 0xFF is not confused with the end marker -1.
		return singleByte[0] & 0xff;
	}

	@Override
	public void close() throws IOException
	{
		source.close();
	}
}
