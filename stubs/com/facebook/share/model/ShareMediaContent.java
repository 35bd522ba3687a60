// Stand-in for the Facebook SDK's media content: a plain local replacement so the app runs under Robolectric.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

/** Photos to share, in the order added. */
public class ShareMediaContent {
    private final List<SharePhoto> media;

    private ShareMediaContent(List<SharePhoto> media) {
        this.media = media;
    }

    public List<SharePhoto> getMedia() {
        return media;
    }

    public static class Builder {
        private final List<SharePhoto> media = new ArrayList<>();

        public Builder addMedium(SharePhoto photo) {
            media.add(photo);
            return this;
        }

        public ShareMediaContent build() {
            return new ShareMediaContent(media);
        }
    }
}
