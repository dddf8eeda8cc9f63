/*
 * Which socket outlets to drive and their target states.
 */
package com.gl;

/**
 * Holds eight flags in two groups of four, the Ctrl group first and then the State group, matching
 * the constructor's argument order; each getter returns its field unchanged.
 */
public final class PlugCtrlState {
    public boolean mPlugCtrlOne;
    public boolean mPlugCtrlTwo;
    public boolean mPlugCtrlThree;
    public boolean mPlugCtrlFour;
    public boolean mPlugOneState;
    public boolean mPlugTwoState;
    public boolean mPlugThreeState;
    public boolean mPlugFourState;

    /**
     * The eight boolean arguments come in a row: the first four fill the Ctrl fields and the last
     * four the State fields. For example, (true, false, false, false, true, false, false, false)
     * sets mPlugCtrlOne and mPlugOneState to true and all the others to false. A misordered call
     * still compiles.
     */
    public PlugCtrlState(boolean plugCtrlOne, boolean plugCtrlTwo, boolean plugCtrlThree, boolean plugCtrlFour, boolean plugOneState, boolean plugTwoState, boolean plugThreeState, boolean plugFourState) {
        this.mPlugCtrlOne = plugCtrlOne;
        this.mPlugCtrlTwo = plugCtrlTwo;
        this.mPlugCtrlThree = plugCtrlThree;
        this.mPlugCtrlFour = plugCtrlFour;
        this.mPlugOneState = plugOneState;
        this.mPlugTwoState = plugTwoState;
        this.mPlugThreeState = plugThreeState;
        this.mPlugFourState = plugFourState;
    }

    public boolean getPlugCtrlOne() {
        return mPlugCtrlOne;
    }

    public boolean getPlugCtrlTwo() {
        return mPlugCtrlTwo;
    }

    public boolean getPlugCtrlThree() {
        return mPlugCtrlThree;
    }

    public boolean getPlugCtrlFour() {
        return mPlugCtrlFour;
    }

    public boolean getPlugOneState() {
        return mPlugOneState;
    }

    public boolean getPlugTwoState() {
        return mPlugTwoState;
    }

    public boolean getPlugThreeState() {
        return mPlugThreeState;
    }

    public boolean getPlugFourState() {
        return mPlugFourState;
    }
}
