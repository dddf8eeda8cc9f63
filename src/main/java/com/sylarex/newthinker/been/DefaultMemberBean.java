/*
 * A preset member note (father, mother, ...) offered on the invite screen.
 */
package com.sylarex.newthinker.been;

public class DefaultMemberBean {
    public String mMemberNote;
    public boolean isSelected;

    public DefaultMemberBean(String mMemberNote, boolean isSelected) {
        this.mMemberNote = mMemberNote;
        this.isSelected = isSelected;
    }
}
