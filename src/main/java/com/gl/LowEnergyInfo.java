/*
 * Cached details of a low-energy device.
 */
package com.gl;

public final class LowEnergyInfo {
}
