/*
 * Empty abstract class that adds no behaviour of its own.
 */
package com.belmevel.transform;

public abstract class DecreasingScaleTransformer {}
