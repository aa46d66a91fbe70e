// Stand-in for ShareSDK (not served by a registry; a share and sign-in service, not rebuilt): only the members this app calls; shares nothing and reports an error to the caller's listener.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public abstract class QZone extends Platform {

    public static final String NAME = "QZone";
}
