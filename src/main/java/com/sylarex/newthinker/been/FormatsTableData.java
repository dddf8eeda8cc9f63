/*
 * One row of the IR library's "formats" table: the format string and its c3rv rules.
 */
package com.sylarex.newthinker.been;

public class FormatsTableData {
    public String format_string;
    public String crv3;
}
