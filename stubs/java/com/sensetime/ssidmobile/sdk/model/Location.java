// Stand-in for the face-liveness SDK's face location in a frame (vendor SDK, no registry serves it).
package com.sensetime.ssidmobile.sdk.model;

public class Location {
}
