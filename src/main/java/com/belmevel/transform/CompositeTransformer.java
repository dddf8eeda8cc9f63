/*
 * Declares an empty abstract class without any fields or methods.
 */
package com.belmevel.transform;

public abstract class CompositeTransformer {}
