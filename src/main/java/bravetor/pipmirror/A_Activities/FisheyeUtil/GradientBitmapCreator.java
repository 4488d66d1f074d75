/*
 * Renders a two- or three-stop gradient from a GradientRes into a new ARGB_8888 bitmap, which is
 * later used as a colour layer for blending. The public entry picks the two-colour path when the
 * third colour is white, and the three-colour path otherwise. Both paths size the bitmap, build a
 * shader and fill the bitmap with the shared paint. In linear mode the bitmap stays 300x300 and
 * the gradient runs along the rotated diagonal of that square. In radial mode the bitmap takes the
 * given aspect ratio and the gradient is centred in it.
 */
package bravetor.pipmirror.A_Activities.FisheyeUtil;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;

/**
 * Draws gradient bitmaps on a 300x300 base: radial set gives a radial gradient, false a linear one.
 * The Paint and color arrays are reused, so concurrent calls on one instance overwrite each
 * other's colors.
 */
public class GradientBitmapCreator {
    float[] colorScale = { 0.0f, 1.0f };
    float[] colorScale2 = { 0.0f, 0.5f, 1.0f };
    private int[] colors;
    private int[] colors2;
    private Paint paint = new Paint();
    private float[] size = { 0, 0, 300, 300 };

    public GradientBitmapCreator() {
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        colors = new int[2];
        colors2 = new int[4];
    }
    public Bitmap createGradientColorBitmap(GradientRes color,int rotate,float move,float scale,float ratio,boolean radial) {
        if(color == null)return null;
        // White is the default third colour in GradientRes, so a white third colour, whether set
        // or left as the default, selects the two-stop gradient.
        if(color.getColor3() == Color.WHITE){
            return createGradientColorBitmap(color.getColor1(),color.getColor2(), rotate, move, scale,ratio, radial);
        }
        return createGradientColorBitmap(color.getColor1(),color.getColor2(),color.getColor3() ,rotate, move, scale,ratio, radial);
    }
    private Bitmap createGradientColorBitmap(int color1,int color2,int rotate,float move,float scale,float ratio,boolean radial){
        colors[0] = color1;
        colors[1] = color2;
        Matrix matrix = new Matrix();
        // Copy of the 300x300 bounds; radial mode shrinks one side to match ratio, so neither side
        // exceeds 300 and ratio must be positive to give a non-zero size. Example: ratio 2 gives
        // 300x150, and ratio 0.5 gives 150x300.
        float[] size2 = {size[0], size[1], size[2], size[3]};
        if(radial){
            if(ratio > 1){
                size2[3] = size[2]/ratio;
            }else{
                size2[2] = size[3]*ratio;
            }
        }

        Bitmap result = Bitmap.createBitmap((int) size2[2], (int) size2[3], Config.ARGB_8888);

        Canvas canvas = new Canvas(result);

        if(!radial){
            // Rotates the diagonal endpoints about the centre by 45 plus rotate degrees; with
            // rotate 0, (0,0) and (300,300) map to about (150,-62) and (150,362), which gives a
            // top-to-bottom gradient.
            matrix.postRotate(45+rotate, size[2] / 2, size[3] / 2);
            matrix.mapPoints(size2);
        }

        colorScale = new float[2];

        // Stops sit scale/2 either side of move; move 0.5 and scale 0.5 give stops at 0.25 and
        // 0.75.
        colorScale[0] = move - scale / 2;
        colorScale[1] = move + scale / 2;

        Shader shader;
        if(radial){
            // The radius is half the longer side, so the gradient reaches the middle of each long
            // edge; CLAMP holds the end colours beyond it.
            shader = new RadialGradient(size2[2]/2, size2[3]/2, (size2[2]>size2[3]?size2[2]:size2[3])/2, colors,colorScale,TileMode.CLAMP);
        }else{
            shader = new LinearGradient(size2[0], size2[1], size2[2], size2[3], colors,colorScale,TileMode.MIRROR);
        }

        paint.setShader(shader);
        // The rect is the full 300x300 base; the canvas clips it to the smaller radial bitmap.
        canvas.drawRect(new Rect(0, 0, (int) size[2], (int) size[3]), paint);
        return result;
    }

    private Bitmap createGradientColorBitmap(int color1,int color2,int color3,int rotate,float move,float scale,float ratio2,boolean radial){
        // Half of scale sets the band widths; move is scaled by 2/3 so that move + 1/3 reaches 1
        // when move is 1.
        float ratio = 0.5f*scale;
        move = 2.0f/3*move;
        colors2[0] = color1;
        colors2[1] = color2;
        // color2 is repeated so that stops 1 and 2 form a solid band of it between the color1 ramp
        // and the color3 ramp.
        colors2[2] = color2;
        colors2[3] = color3;
        Matrix matrix = new Matrix();
        float[] size2 = {size[0], size[1], size[2], size[3]};
        if(radial){
            if(ratio2 > 1){
                size2[3] = size[2]/ratio2;
            }else{
                size2[2] = size[3]*ratio2;
            }
        }
        Bitmap result = Bitmap.createBitmap((int) size2[2], (int) size2[3], Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        if(!radial){
            matrix.postRotate(45+rotate, size[2] / 2, size[3] / 2);
            matrix.mapPoints(size2);
        }

        colorScale2 = new float[4];
        colorScale2[0] = move - ratio/3;
        colorScale2[1] = move + ratio/3;

        // keep the stops in ascending order
        float third = move + 1.0f/3 - ratio/3;
        // With the defaults move 0.5 and scale 0.5, ratio is 0.25 and move becomes 1/3, giving
        // stops 0.25, 0.42, 0.58 and 0.75; the third stop is raised to the second only when ratio
        // exceeds 0.5, that is when scale is above 1.
        colorScale2[2] = third - colorScale2[1] < 0 ? colorScale2[1] : third;
        colorScale2[3] = move + 1.0f/3 + ratio/3;
        Shader shader;
        if(radial){
            shader = new RadialGradient(size2[2]/2, size2[3]/2, size2[2]>size2[3]?size2[2]/2:size2[3]/2, colors2,colorScale2,TileMode.CLAMP);
        }else{
            shader = new LinearGradient(size2[0], size2[1], size2[2], size2[3], colors2,colorScale2,TileMode.MIRROR);
        }
        paint.setShader(shader);
        canvas.drawRect(new Rect(0, 0, (int) size[2], (int) size[3]), paint);
        return result;
    }
}
