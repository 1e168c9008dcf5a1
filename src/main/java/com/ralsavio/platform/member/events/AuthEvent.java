/*
 * Signals login (type 1) or logout (type 2) with an optional back behaviour; both fields are
 * final, so an event cannot change once built.
 */
package com.ralsavio.platform.member.events;

import com.ralsavio.platform.member.constants.BackBehaviour;

public class AuthEvent {
	public static final int TYPE_LOGIN = 1;
	public static final int TYPE_LOGOUT = 2;

	public final int type;
	public final BackBehaviour behaviour;

	/**
	 * Leaves behaviour null, so readers must allow for its absence.
	 */
	public AuthEvent(int type) {
		this.type = type;
		this.behaviour = null;
	}

	public AuthEvent(int type, BackBehaviour behaviour){
		this.type = type;
		this.behaviour = behaviour;
	}
}
