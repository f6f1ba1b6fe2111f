/*
 * Carries one visibility-hint flag, given to the constructor and read back through isVisibleHint.
 */
package ru.rg.newsreader.service;

public class UserVisibleHintEvent {
    private boolean visibleHint;

    public boolean isVisibleHint() { return visibleHint; }

    public UserVisibleHintEvent(boolean visibleHintStatus){
        this.visibleHint=visibleHintStatus;
    }
}
