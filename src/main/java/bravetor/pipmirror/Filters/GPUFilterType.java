/*
 * ViewSelectorFilter uses these ordinals as list positions, so reordering changes both.
 */
package bravetor.pipmirror.Filters;

/**
 * The filters the filter bar offers, in its order.
 */
public enum GPUFilterType {
    NOFILTER, GRAYSCALE, SEPIA, INVERT, SKETCH, TOON, POSTERIZE, VIGNETTE, EMBOSS
}
