/*
 * Holds two empty nested static classes, Extra and EventInfo, with no fields.
 */
package com.sylarex.newthinker.push;

public class PushMessageBody {

    public static  class Extra{
    }

    public static  class EventInfo{
    }
}
