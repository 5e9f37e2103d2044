/*
 * Wraps an input stream as a message body of unknown length and copies it to an output stream when
 * written. The content type goes to the superclass, the content encoding is whatever string the
 * caller passed, and the transfer encoding is fixed at binary. Checked I/O errors leave writeTo
 * unwrapped through rethrowUnchecked.
 */
package app.stream.entity;

import java.io.InputStream;
import java.io.OutputStream;

public class InputStreamBodyEntity extends AbstractBodyEntity
{
	private final InputStream input;
	private final String encoding;
	
	public InputStreamBodyEntity( final InputStream instream, final String contentType, final String encode )
	{
		super( contentType );
		if( instream == null )
		{
			throw new IllegalArgumentException( "Input stream may not be null" );
		}
		this.input = instream;
		this.encoding = encode;
	}
	
	@Override
	public long getContentLength()
	{
		// -1 marks the length as unknown, because the stream is never measured.
		return -1;
	}
	
	@Override
	public final void writeTo( final OutputStream outputstream )
	{
		try
		{
			if( outputstream == null )
			{
				throw new IllegalArgumentException( "Output stream may not be null" );
			}
			try
			{
				// read returns how many bytes it filled, so each pass writes only l bytes of the
				// 4096-byte buffer.
				final byte tmp[] = new byte[4096];
				int l;
				while( ( l = input.read( tmp ) ) != -1 )
				{
					outputstream.write( tmp, 0, l );
				}
				outputstream.flush();
			}
			finally
			{
				// The source stream is closed after every write attempt, whether the copy succeeds
				// or fails.
				input.close();
			}
		}
		catch( Throwable t )
		{
			throw rethrowUnchecked( t );
		}
	}
	
	@Override
	public final String getContentEncoding()
	{
		return encoding;
	}
	
	@Override
	public final String getTransferEncoding()
	{
		return "binary";
	}
	
    /**
     * Used to hide checked exceptions from {@code javac} but let {@code java}
     * throw them even if they're not a subtype of {@code Error} or
     * {@code RuntimeException}.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable e) throws T
    {
        throw (T) e;
    }
	
}
