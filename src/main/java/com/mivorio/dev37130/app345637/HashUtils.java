package com.mivorio.dev37130.app345637;

import java.lang.reflect.Array;

/**
 * Hashcode Helper.
 */
public final class HashUtils
{
	/**
	 * Combines an object into a hash key.
	 *
	 * @param hashCode The current hash code.
	 * @param object The object to add.
	 * @return The resulting hash code.
	 */
	public static int combineHash(final int hashCode, final Object object)
	{
		// Folds values with multiplier 37, and int overflow wraps. A null adds 0, e.g.
		// combineHash(1, null) is 37. Arrays are flattened recursively element by element, so an
		// empty array leaves the hash unchanged.
		int result = hashCode;

		if (object == null)
		{
			// add a zero
			result = result * 37 + 0;
		}
		else if (!object.getClass().isArray())
		{
			// add the next object
			result = result * 37 + object.hashCode();
		}
		else
		{
			// add each array item
			final int arrayLength = Array.getLength(object);

			for (int i = 0; i < arrayLength; i++)
				result = combineHash(result, Array.get(object, i));
		}

		return result;
	}
}
