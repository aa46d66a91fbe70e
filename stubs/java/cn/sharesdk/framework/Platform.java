// Stand-in for ShareSDK (not served by a registry; a share and sign-in service, not rebuilt): only the members this app calls; shares nothing and reports an error to the caller's listener.
package cn.sharesdk.framework;

/**
 * One share target. share() never shares: it reports onError to the listener.
 */
public abstract class Platform {

    public static final int SHARE_WEBPAGE = 4;
    private static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    public void share(ShareParams params) {
        if (listener != null) {
            listener.onError(this, ACTION_SHARE,
                    new UnsupportedOperationException("分享不可用: " + getName() + " is not available in this build"));
        }
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * What to share; nothing is shared, so nothing is kept.
     */
    public static class ShareParams {

        public void setShareType(int shareType) {
        }

        public void setTitle(String title) {
        }

        public void setTitleUrl(String titleUrl) {
        }

        public void setText(String text) {
        }

        public void setUrl(String url) {
        }

        public void setSite(String site) {
        }

        public void setSiteUrl(String siteUrl) {
        }
    }
}
