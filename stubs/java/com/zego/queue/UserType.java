// Stand-in for the video-witness queue SDK's UserType (vendor native SDK): which side starts the queue.
package com.zego.queue;

public enum UserType {
    CUSTOMER, STAFF
}
