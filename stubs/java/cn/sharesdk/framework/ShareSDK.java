// Stand-in for ShareSDK (not served by a registry; a share and sign-in service, not rebuilt): only the members this app calls; shares nothing and reports an error to the caller's listener.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context, String appKey) {
        // 无事可做: 不连任何服务
    }

    public static Platform getPlatform(String name) {
        return new NamedPlatform(name);
    }

    public static Platform getPlatform(Context context, String name) {
        return new NamedPlatform(name);
    }

    private static class NamedPlatform extends Platform {
        private final String name;

        NamedPlatform(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }
    }
}
