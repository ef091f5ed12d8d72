/*
 * Result codes, with toEnum mapping an int to the constant of that ordinal, or null when none
 * matches.
 */
package com.mirevik.xiaowei.data;

public enum ActivityResultCode
{
	Nothing, DeviceListChanged, DeviceLogListChanged;

	public static ActivityResultCode toEnum(int v)
	{
		ActivityResultCode result = null;
		for (ActivityResultCode ac : ActivityResultCode.values())
		{
			if (ac.ordinal() == v)
			{
				result = ac;
				break;
			}
		}
		return result;
	}
}
