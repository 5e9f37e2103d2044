/*
 * Checked throwable that carries an integer error code, which logError prints as eight hex digits
 * before the message.
 */
package jp.co.zennolor.lumix_link.activity;

public final class LumixException extends Throwable
{
	private int code;
	public LumixException(final int errorCode )
	{
		super();
		code = errorCode;
	}
	public final int getCode()
	{
		return code;
	}
	public final void logError( final String namespace, final String errorMessage )
	{
		// For example, code 255 logs as ERROR(000000ff): followed by the message.
		jp.co.zennolor.lumix_link.activity.utility.DebugLog.error( namespace, new StringBuilder( String.format( "ERROR(%08x):", code ) ).append( errorMessage ).toString() );
	}
}
