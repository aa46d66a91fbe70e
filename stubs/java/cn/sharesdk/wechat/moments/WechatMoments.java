// Stand-in for ShareSDK (not served by a registry; a share and sign-in service, not rebuilt): only the members this app calls; shares nothing and reports an error to the caller's listener.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public abstract class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    public static class ShareParams extends Platform.ShareParams {
    }
}
