package bravetor.pipmirror.MirrorView;

import bravetor.pipmirror.View.WBImageRes;

/**
 * An image resource of the mirror editor's bars.
 */
public class ImageRes extends WBImageRes {
}
