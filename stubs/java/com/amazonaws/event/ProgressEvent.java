// Stand-in for com.amazonaws.event.ProgressEvent of the object-store vendor's AWS-derived SDK (not served): the legacy event codes.
package com.amazonaws.event;

public class ProgressEvent {

    public static final int STARTED_EVENT_CODE = 1;
    public static final int COMPLETED_EVENT_CODE = 4;
    public static final int FAILED_EVENT_CODE = 8;
    public static final int CANCELED_EVENT_CODE = 16;

    private final int eventCode;

    public ProgressEvent(int eventCode) {
        this.eventCode = eventCode;
    }

    public int getEventCode() {
        return eventCode;
    }
}
