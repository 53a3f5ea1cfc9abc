// Stand-in for the web-view engine's video user-state listener type (vendor SDK, no registry serves it).
package com.tencent.tbs.video.interfaces;

public interface IUserStateChangedListener {
}
