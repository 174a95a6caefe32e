package com.taldatec.plus.exception;

/**
 * An error answered by the pay server (its code and message), or a reply that can't be read.
 */
public class MoboException extends Exception
{
	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public MoboException(int errorCode, String message)
	{
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode()
	{
		return errorCode;
	}

	public static MoboException parseError()
	{
		return new MoboException(-4, "返回数据解析失败");
	}
}
