/*
 * Reports a gesture operation's result: a success flag, an option code of OPTION_CHANGE (1),
 * OPTION_SET (2) or OPTION_CONFIRM (3), and optionally the gesture string itself. The option is a
 * plain int, so nothing limits it to these three values.
 */
package com.ralsavio.platform.member.events;

public class GestureEvent {
	public static final int OPTION_CHANGE = 1;
	public static final int OPTION_SET = 2;
	public static final int OPTION_CONFIRM = 3;

	private boolean isSuccess;
	private int option;
	private String gesture;

	/**
	 * Leaves gesture null; use the three-argument constructor when the gesture value must travel
	 * with the event.
	 */
	public GestureEvent(boolean isSuccess, int option) {
		this.isSuccess = isSuccess;
		this.option = option;
	}

	public GestureEvent(boolean isSuccess, int option, String gesture){
		this.isSuccess = isSuccess;
		this.option = option;
		this.gesture = gesture;
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public int getOption() {
		return option;
	}

	public void setOption(int option) {
		this.option = option;
	}

	public String getGesture() {
		return gesture;
	}

	public void setGesture(String gesture) {
		this.gesture = gesture;
	}
}
