/*
 * Holds no members, and its private constructor blocks creating instances.
 */
package com.mivorio.dev7228.app7098;

public final class Constants {
	private Constants() {
    }
}
