/*
 * One row of the IR library's "model" table: the format id, the key file id and the key
 * sequence of a model.
 */
package com.sylarex.newthinker.been;

public class ModelTableData {
    public int m_format_id;
    public int m_keyfile;
    public int m_key_sequence;
}
