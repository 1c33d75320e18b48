/*
 * Table indexed by RequestType ordinal, with REQUEST_TYPE_CHECK_BIND_ROUTER set to 1 and every
 * other entry left at 0.
 */
package unnamed;

/**
 * 请求类型的switch映射表
 */
public class RequestTypeMapCheckBindRouter
{
	public static final int[] $SwitchMap$unnamed$RequestType = new int[RequestType.values().length];

	static
	{
		try
		{
			$SwitchMap$unnamed$RequestType[RequestType.REQUEST_TYPE_CHECK_BIND_ROUTER.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{
		}
	}
}
