/*
 * One entry of the custom key chooser: the key's name and its KeyType.
 */
package com.sylarex.newthinker.been;

import com.gl.KeyType;

public class CustomType {
    public String name;
    public KeyType keyType;
}
