/*
 * A two-valued flag with no attached codes; name() yields the single letter Y or N.
 */
package com.ralsavio.platform.member.constants;

public enum YesNo {
	Y, N
}
