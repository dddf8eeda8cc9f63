/*
 * A preset scene offered when adding a scene: its name, description, kind, the scene icon index
 * it is created with, the picture of its row and whether the home has the devices it needs.
 */
package com.sylarex.newthinker.been;

import com.sylarex.newthinker.enumdata.SceneType;

public class DefaultSceneInfo {
    public String mName;
    public String mDescription;
    public SceneType mType;
    public int mIcon;
    public int mImgResId;
    public boolean isEnable;
}
