/*
 * Carries a data-state flag and a cancel-previous flag, both fixed at construction.
 */
package ru.rg.newsreader.service;

public class RequestEvent {
    private boolean dataState;
    private boolean cancelPrevious;

    /**
     * This form leaves cancelPrevious false, so only the two-argument form can request it.
     */
    public RequestEvent(boolean dataState){
        this.dataState = dataState;
        this.cancelPrevious = false;
    }

    public RequestEvent(boolean dataState, boolean cancelPrevious){
        this.dataState = dataState;
        this.cancelPrevious = cancelPrevious;
    }

    public boolean isDataState(){
        return dataState;
    }

    public boolean needCancelPrevious() {
        return cancelPrevious;
    }
}
