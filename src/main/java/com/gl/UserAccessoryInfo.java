/*
 * An accessory of the account.
 */
package com.gl;

public final class UserAccessoryInfo {
}
