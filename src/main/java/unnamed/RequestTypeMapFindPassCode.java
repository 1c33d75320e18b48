/*
 * Table indexed by RequestType ordinal: REQUEST_TYPE_FIND_PASS_GET_VER_CODE maps to 1,
 * REQUEST_TYPE_VALIDATE_CODE to 2, and all others to 0.
 */
package unnamed;

/**
 * 请求类型的switch映射表
 */
public class RequestTypeMapFindPassCode
{
	public static final int[] $SwitchMap$unnamed$RequestType = new int[RequestType.values().length];

	static
	{
		try
		{
			$SwitchMap$unnamed$RequestType[RequestType.REQUEST_TYPE_FIND_PASS_GET_VER_CODE.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{
		}
		// A separate try lets the second constant be mapped even if the first is missing.
		try
		{
			$SwitchMap$unnamed$RequestType[RequestType.REQUEST_TYPE_VALIDATE_CODE.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{
		}
	}
}
