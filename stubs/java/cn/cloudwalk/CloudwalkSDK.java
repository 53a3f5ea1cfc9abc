// Stand-in for the face-liveness SDK's engine type (vendor SDK, no registry serves it); see com.zalderel.cloudwalk.
package cn.cloudwalk;

public class CloudwalkSDK {
}
