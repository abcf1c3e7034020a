/* Replacement of the unavailable model library: tells which operating system runs the program. */
package com.uppaal.model;

/**
 * The operating system family, from the "os.name" system property.
 */
public class OSUtils
{
	public enum Family
	{
		LINUX, SUNOS, MACOS, WIN, OTHER
	}

	public static Family getOS()
	{
		String os = System.getProperty("os.name").toLowerCase();
		return os.startsWith("linux") ? Family.LINUX : os.startsWith("sunos") ? Family.SUNOS
			: os.startsWith("mac") ? Family.MACOS : os.startsWith("windows") ? Family.WIN : Family.OTHER;
	}
}
