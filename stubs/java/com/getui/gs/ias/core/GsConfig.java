// Stand-in for the GeTui GS statistics SDK: only the class that GSEventManager looks for, so its events are posted.
package com.getui.gs.ias.core;

public class GsConfig {
}
