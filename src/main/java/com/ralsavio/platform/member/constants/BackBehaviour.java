package com.ralsavio.platform.member.constants;

/**
 * What the login page does after a successful login. The name() travels as the "arg_behaviour"
 * extra and fromName turns it back.
 */
public enum BackBehaviour {
    FINISH,
    ACCOUNT_PAGE,
    SPECIFIED_PARENT_PAGE;

    /**
     * A null or unknown name gives null.
     */
    public static BackBehaviour fromName(String name) {
        for (BackBehaviour behaviour : BackBehaviour.values()) {
            if (behaviour.name().equals(name)) {
                return behaviour;
            }
        }
        return null;
    }
}
