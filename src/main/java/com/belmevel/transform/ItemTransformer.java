/*
 * Abstract class declaring no members, so it offers nothing to subclasses.
 */
package com.belmevel.transform;

public abstract class ItemTransformer {}
