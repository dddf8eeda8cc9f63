/*
 * One gang of a feedback switch in the "negate state" chooser: its icon, its name and whether it
 * is chosen.
 */
package com.sylarex.newthinker.been;

public class Fb1NegationData {
    private int drawable;
    private String name;
    private boolean choose;

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
