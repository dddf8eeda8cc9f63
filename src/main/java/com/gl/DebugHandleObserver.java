/*
 * Observer of the debug handle; it declares no callbacks of its own.
 */
package com.gl;

public abstract class DebugHandleObserver {

}
