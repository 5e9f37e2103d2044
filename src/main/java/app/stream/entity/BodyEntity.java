/*
 * Describes a message body by its length, content type and transfer encoding.
 */
package app.stream.entity;

public interface BodyEntity
{
	public long getContentLength();
	public String getContentType();
	public String getTransferEncoding();
}
