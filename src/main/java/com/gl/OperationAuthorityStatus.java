/*
 * Answer to a device operation-authority query.
 */
package com.gl;

public enum OperationAuthorityStatus {

}
