// Stand-in for ShareSDK (not served by a registry; a share and sign-in service, not rebuilt): only the members this app calls; shares nothing and reports an error to the caller's listener.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
