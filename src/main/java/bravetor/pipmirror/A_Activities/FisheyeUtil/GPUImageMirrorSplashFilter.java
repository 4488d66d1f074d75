/*
 * Holds Java-side state for a single-texture shader's four uniforms and pushes it the same way as
 * the fisheye filter. Locations are looked up in onInit, stored fields are sent in onInitialized,
 * and each setter updates both the field and the uniform. isMirror has no setter, so the flip is
 * fixed when the filter is built; colour, hue offset and show-original can change later.
 */
package bravetor.pipmirror.A_Activities.FisheyeUtil;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Colour splash: the parts of the picture near the chosen colour's hue keep their colour, turned
 * by intensity degrees of hue; the rest turns grey. The mirrored one shows the picture flipped
 * left to right; one set to show the original passes the picture through.
 */
public class GPUImageMirrorSplashFilter extends GPUImageFilter {
    /**
     * toHsv returns hue in degrees 0..360, with saturation and value in 0..1; pure red gives hue 0
     * and pure green 120. A pixel keeps its colour when its hue is within 30 degrees of the
     * target's, measured around the circle, and its saturation is over 0.15: hues 350 and 10 count
     * as 20 apart. Kept pixels get hueOffset added mod 360. All others become grey, with weights
     * 0.299, 0.587 and 0.114. Mirroring flips the whole picture rather than folding it, and
     * show-original returns the flipped pixel when mirrored.
     */
    private static final String SPLASH_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform lowp vec3 splashColor;\n"
            + "uniform highp float hueOffset;\n"
            + "uniform int isMirror;\n"
            + "uniform int isShowOri;\n"
            + "highp vec3 toHsv(highp vec3 c) {\n"
            + "  highp float high = max(c.r, max(c.g, c.b));\n"
            + "  highp float low = min(c.r, min(c.g, c.b));\n"
            + "  highp float d = high - low;\n"
            + "  highp float h = 0.0;\n"
            + "  if (d > 0.0) {\n"
            + "    if (high == c.r) h = mod((c.g - c.b) / d, 6.0);\n"
            + "    else if (high == c.g) h = (c.b - c.r) / d + 2.0;\n"
            + "    else h = (c.r - c.g) / d + 4.0;\n"
            + "  }\n"
            + "  return vec3(h * 60.0, high > 0.0 ? d / high : 0.0, high);\n"
            + "}\n"
            + "highp vec3 toRgb(highp vec3 hsv) {\n"
            + "  highp vec3 k = mod(vec3(5.0, 3.0, 1.0) + hsv.x / 60.0, 6.0);\n"
            + "  return hsv.z - hsv.z * hsv.y * clamp(min(k, 4.0 - k), 0.0, 1.0);\n"
            + "}\n"
            + "void main() {\n"
            + "  highp vec2 coord = textureCoordinate;\n"
            + "  if (isMirror == 1) coord.x = 1.0 - coord.x;\n"
            + "  lowp vec4 pixel = texture2D(inputImageTexture, coord);\n"
            + "  if (isShowOri == 1) { gl_FragColor = pixel; return; }\n"
            + "  highp vec3 hsv = toHsv(pixel.rgb);\n"
            + "  highp float target = toHsv(splashColor / 255.0).x;\n"
            + "  highp float apart = abs(hsv.x - target);\n"
            + "  apart = min(apart, 360.0 - apart);\n"
            + "  if (apart < 30.0 && hsv.y > 0.15) {\n"
            + "    gl_FragColor = vec4(toRgb(vec3(mod(hsv.x + hueOffset, 360.0), hsv.y, hsv.z)), pixel.a);\n"
            + "  } else {\n"
            + "    gl_FragColor = vec4(vec3(dot(pixel.rgb, vec3(0.299, 0.587, 0.114))), pixel.a);\n"
            + "  }\n"
            + "}";

    /**
     * White on the 0..255 scale by default. White has no saturation, so its hue, and with it the
     * target, is 0, which is red.
     */
    private float[] color = {255f, 255f, 255f};
    /**
     * The hue shift in degrees, 0 by default, so kept pixels keep their own hue.
     */
    private float intensity;
    private boolean isMirror;
    private boolean isShowOri;
    private int colorLocation, hueOffsetLocation, isMirrorLocation, isShowOriLocation;

    public GPUImageMirrorSplashFilter(boolean isMirror) {
        // The pass-through vertex shader supplies textureCoordinate.
        super(NO_FILTER_VERTEX_SHADER, SPLASH_SHADER);
        this.isMirror = isMirror;
    }

    /** r, g and b on the 0..255 scale; intensity in degrees of hue. */
    public GPUImageMirrorSplashFilter(float r, float g, float b, float intensity, boolean isMirror) {
        this(isMirror);
        this.color = new float[]{r, g, b};
        this.intensity = intensity;
    }

    @Override
    public void onInit() {
        super.onInit();
        colorLocation = GLES20.glGetUniformLocation(getProgram(), "splashColor");
        hueOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "hueOffset");
        isMirrorLocation = GLES20.glGetUniformLocation(getProgram(), "isMirror");
        isShowOriLocation = GLES20.glGetUniformLocation(getProgram(), "isShowOri");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setColor(color);
        setIntensity(intensity);
        // isMirror goes straight to its uniform, since nothing else ever sets it.
        setInteger(isMirrorLocation, isMirror ? 1 : 0);
        setIsShowOri(isShowOri);
    }

    /** r, g, b (and an alpha, which is not used) on the 0..255 scale. */
    public void setColor(float[] rgba) {
        // Only the first three entries are copied, so the array needs at least three.
        color = new float[]{rgba[0], rgba[1], rgba[2]};
        setFloatVec3(colorLocation, color);
    }

    /**
     * For example, 180 turns kept reds to cyan.
     */
    public void setIntensity(float hueOffset) {
        intensity = hueOffset;
        setFloat(hueOffsetLocation, hueOffset);
    }

    public void setIsShowOri(boolean showOri) {
        isShowOri = showOri;
        setInteger(isShowOriLocation, showOri ? 1 : 0);
    }
}
