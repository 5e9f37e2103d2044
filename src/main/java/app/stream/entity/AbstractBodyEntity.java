package app.stream.entity;

import java.io.OutputStream;

/**
 * Base of a body: keeps the content type; subclasses write the bytes and name the encodings.
 */
public abstract class AbstractBodyEntity implements BodyEntity
{
	private final String contentType;
	
	public AbstractBodyEntity( final String contentType )
	{
		this.contentType = contentType;
	}
	
	@Override
	public String getContentType()
	{
		return contentType;
	}
	
	public abstract void writeTo( OutputStream outputstream );
	
	public abstract String getContentEncoding();
}
