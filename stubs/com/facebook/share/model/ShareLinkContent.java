// Stand-in for the Facebook SDK's link content: a plain local replacement so the app runs under Robolectric.
package com.facebook.share.model;

/** Link content type; only asked about by ShareDialog.canShow. */
public class ShareLinkContent {
}
