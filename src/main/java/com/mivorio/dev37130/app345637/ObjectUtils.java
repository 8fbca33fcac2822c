package com.mivorio.dev37130.app345637;

/**
 * Generic object utilities.
 */
public final class ObjectUtils
{
	/**
	 * Determines if two longs have the same value.
	 *
	 * @param value1 The first value.
	 * @param value2 The second value.
	 * @return A value indicating if they have the same value.
	 */
	public static boolean areLongsEqual(final long value1, final long value2)
	{
		return value1 == value2;
	}

	/**
	 * Determines if two objects have the equal value (null safe).
	 *
	 * @param value1 The first value.
	 * @param value2 The second value.
	 * @return A value indicating if they have the same value.
	 */
	public static boolean areEqual(final Object value1, final Object value2)
	{
		// Two nulls are equal, and a null never equals a non-null. Otherwise value1's equals
		// decides, so argument order matters for asymmetric equals implementations.
		final boolean result;

		// use the object's Equals method
		if (value1 == null)
		{
			// both NULL?
			result = (value2 == null);
		}
		else
		{
			result = value1.equals(value2);
		}

		return result;
	}
}
