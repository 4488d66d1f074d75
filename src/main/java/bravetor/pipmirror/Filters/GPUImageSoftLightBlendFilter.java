/*
 * Supplies its own fragment shader to GPUImageMixBlendFilter, which feeds the mix value in as
 * mixturePercent.
 */
package bravetor.pipmirror.Filters;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageMixBlendFilter;

/**
 * Soft-light blend of the second image over the first, weighed by mix (0 the first image alone,
 * 1 the full blend).
 */
public class GPUImageSoftLightBlendFilter extends GPUImageMixBlendFilter {
    /**
     * Dividing by max(base.a, 0.0001) keeps transparent pixels from dividing by zero. The output
     * keeps the base alpha, so the overlay never changes transparency.
     */
    private static final String SOFT_LIGHT_MIX_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "varying highp vec2 textureCoordinate2;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform lowp float mixturePercent;\n"
            + "void main() {\n"
            + "  mediump vec4 base = texture2D(inputImageTexture, textureCoordinate);\n"
            + "  mediump vec4 overlay = texture2D(inputImageTexture2, textureCoordinate2);\n"
            + "  mediump vec4 soft = base * (overlay.a * (base / max(base.a, 0.0001)) + (2.0 * overlay * (1.0 - (base / max(base.a, 0.0001)))))"
            + " + overlay * (1.0 - base.a) + base * (1.0 - overlay.a);\n"
            + "  gl_FragColor = vec4(mix(base.rgb, soft.rgb, mixturePercent), base.a);\n"
            + "}";

    public GPUImageSoftLightBlendFilter() {
        // Starts at mix 1, the full blend.
        super(SOFT_LIGHT_MIX_SHADER, 1f);
    }
}
