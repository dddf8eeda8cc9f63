/*
 * Edit mode of the scene list: none, delete selection or drag sorting.
 */
package com.sylarex.newthinker.enumdata;

public enum SceneEditType {
    SCENE_NOTHING,
    SCENE_DEL,
    SCENE_SORT
}
