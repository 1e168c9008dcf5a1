/*
 * Has no fields or methods, so only its type tells receivers what happened.
 */
package com.ralsavio.platform.member.events;

public class MemberInfoChangedEvent {
}
