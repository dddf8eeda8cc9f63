/*
 * One brand of the IR code library (local "brands" table or the cloud brand list): its Chinese
 * and English names, its comma-separated model codes and, from the cloud, its brand id.
 */
package com.sylarex.newthinker.been;

public class IRLibBrandData {
    public String brandName;
    public String brandEName;
    public String modeList;
    public String brand_id;
}
