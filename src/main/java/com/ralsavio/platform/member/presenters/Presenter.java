/*
 * Abstract lifecycle hooks, initialize, resume and pause, that each concrete presenter must
 * implement.
 */
package com.ralsavio.platform.member.presenters;

public abstract class Presenter {
    public abstract void initialize();
    public abstract void resume();
    public abstract void pause();
}
