/*
 * Carries a single InvestmentStatus in a public field that is neither final nor checked for null.
 */
package com.ralsavio.platform.member.events;

import com.ralsavio.platform.member.constants.InvestmentStatus;

public class InvestmentEvent {
	public InvestmentStatus status;

	public InvestmentEvent(InvestmentStatus status) {
		this.status = status;
	}
}
