/*
 * Level of the account.
 */
package com.gl;

public final class UserLevelInfo {
}
