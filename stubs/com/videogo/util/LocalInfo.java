// Stand-in for the Ezviz open SDK's local settings holder; the project only declares fields of this type.
package com.videogo.util;

public class LocalInfo {
}
