// Stand-in for com.amazonaws.event.ProgressListener of the object-store vendor's AWS-derived SDK (not served).
package com.amazonaws.event;

public interface ProgressListener {

    void progressChanged(ProgressEvent progressEvent);
}
