/*
 * Wraps a two-texture fragment shader with Java-side state for its five uniforms. Each setter
 * stores its value in a field and forwards it through GPUImageFilter's set helpers. onInit looks
 * up the uniform locations once the program exists, and onInitialized pushes every stored field.
 * That way values given to the constructor, or set before init, still reach the shader. The second
 * texture is the one GPUImageTwoInputFilter is given.
 */
package bravetor.pipmirror.A_Activities.FisheyeUtil;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

/**
 * A fisheye lens in the middle of the picture over a second, blurred picture: the lens bends the
 * picture by refractiveIndex within radius (both as parts of the picture's size); outside it the
 * blurred picture shows, tinted with color when one is set. Mirrored, the right half repeats the
 * left.
 */
public class GPUImageFisheyeFilter extends GPUImageTwoInputFilter {
    /**
     * Inside radius, a pixel at distance d samples at pow(d / radius, 1 + refractiveIndex) *
     * radius from the centre, which pulls samples inward and magnifies the middle. With the
     * defaults 0.3 and 0.5, d = 0.15 samples at about 0.106. At d = radius the two distances
     * agree, so the lens edge has no seam, and d = 0 is handled apart to avoid dividing by zero.
     * Mirroring folds x above 0.5 onto 1 - x before the lens is applied, while the outside reads
     * textureCoordinate2 unmirrored. A tint mixes half and half and forces alpha to 1.
     */
    private static final String FISHEYE_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "varying highp vec2 textureCoordinate2;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform highp float radius;\n"
            + "uniform highp float refractiveIndex;\n"
            + "uniform lowp vec4 tint;\n"
            + "uniform int isSetColor;\n"
            + "uniform int isMirror;\n"
            + "void main() {\n"
            + "  highp vec2 coord = textureCoordinate;\n"
            + "  if (isMirror == 1 && coord.x > 0.5) coord.x = 1.0 - coord.x;\n"
            + "  highp vec2 fromCentre = coord - vec2(0.5);\n"
            + "  highp float dist = length(fromCentre);\n"
            + "  if (dist < radius) {\n"
            + "    highp float bent = pow(dist / radius, 1.0 + refractiveIndex) * radius;\n"
            + "    highp vec2 lens = vec2(0.5) + (dist > 0.0 ? fromCentre / dist * bent : vec2(0.0));\n"
            + "    gl_FragColor = texture2D(inputImageTexture, lens);\n"
            + "  } else {\n"
            + "    lowp vec4 back = texture2D(inputImageTexture2, textureCoordinate2);\n"
            + "    gl_FragColor = isSetColor == 1 ? vec4(mix(back.rgb, tint.rgb, 0.5), 1.0) : back;\n"
            + "  }\n"
            + "}";

    /**
     * The tint in 0..1 per channel, as r, g, b, a; only rgb reaches the output.
     */
    private float[] color = {1f, 1f, 1f, 1f};
    private boolean isSetColor;
    private boolean isMirror;
    private float refractiveIndex = 0.5f;
    private float radius = 0.3f;
    /**
     * Uniform locations, valid only after onInit.
     */
    private int tintLocation, isSetColorLocation, isMirrorLocation, refractiveIndexLocation, radiusLocation;

    public GPUImageFisheyeFilter() {
        super(FISHEYE_SHADER);
    }

    public GPUImageFisheyeFilter(float[] color, boolean isSetColor, boolean isMirror, float refractiveIndex, float radius) {
        this();
        // The caller's array is kept as it is, not copied.
        this.color = color;
        this.isSetColor = isSetColor;
        this.isMirror = isMirror;
        this.refractiveIndex = refractiveIndex;
        this.radius = radius;
    }

    @Override
    public void onInit() {
        super.onInit();
        tintLocation = GLES20.glGetUniformLocation(getProgram(), "tint");
        isSetColorLocation = GLES20.glGetUniformLocation(getProgram(), "isSetColor");
        isMirrorLocation = GLES20.glGetUniformLocation(getProgram(), "isMirror");
        refractiveIndexLocation = GLES20.glGetUniformLocation(getProgram(), "refractiveIndex");
        radiusLocation = GLES20.glGetUniformLocation(getProgram(), "radius");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Runs after onInit, so every location is known when the stored values are sent.
        setColor(color);
        setmIsSetColor(isSetColor);
        setIsMirror(isMirror);
        setRefractiveIndex(refractiveIndex);
        setRadius(radius);
    }

    public void setColor(float[] color) {
        this.color = color;
        setFloatVec4(tintLocation, color);
    }

    public void setmIsSetColor(boolean isSetColor) {
        this.isSetColor = isSetColor;
        setInteger(isSetColorLocation, isSetColor ? 1 : 0);
    }

    public void setIsMirror(boolean isMirror) {
        this.isMirror = isMirror;
        setInteger(isMirrorLocation, isMirror ? 1 : 0);
    }

    public void setRefractiveIndex(float refractiveIndex) {
        this.refractiveIndex = refractiveIndex;
        setFloat(refractiveIndexLocation, refractiveIndex);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        setFloat(radiusLocation, radius);
    }
}
