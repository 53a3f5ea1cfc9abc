// Stand-in for the video-witness service's choice callback (vendor SDK, no registry serves it).
package com.zalderel.zegoservice.block;

public interface OptionalBlock {
    void execute(boolean yes);
}
