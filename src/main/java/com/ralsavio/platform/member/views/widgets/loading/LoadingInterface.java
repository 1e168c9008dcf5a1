package com.ralsavio.platform.member.views.widgets.loading;

/**
 * Contract for screens that show a progress indicator while work runs. hideProgress undoes
 * showProgress.
 */
public interface LoadingInterface {
    /**
     * show progress view,for example:progress dialog or some view indicate run something
     * @param processTxt text which display on the progress view
     */
    public void showProgress(CharSequence processTxt);

    /**
     * hide progress view
     */
    public void hideProgress();
}
