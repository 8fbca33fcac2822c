/*
 * Declares an empty package-private final class with no fields or methods.
 */
package com.mivorio.dev37130.app345637;

final class EnumSwitchMaps {
}
