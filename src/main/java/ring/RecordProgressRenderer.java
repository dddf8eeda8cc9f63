/*
 * Adds a circular recording progress bar on top of the ring drawing: a full light-grey track, then
 * a progressPaint arc from twelve o'clock sweeping clockwise by progress/total × 360 degrees. When
 * a draw finds progress at or past total it calls the listener, so setListener must come first.
 * Call setStrokeWidth to set both the arc width and the inset of its bounds.
 */
package ring;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class RecordProgressRenderer extends RingRenderer {

    private Paint progressPaint;
    private Paint trackPaint;
    private double total;
    private double progress;
    private int strokeWidth;
    private RectF arcBounds;
    private RecordListener stopListener;

    public RecordProgressRenderer(Paint innerPaint, Paint haloPaint, Paint outerPaint,
                                  Paint progressPaint, double total, double progress) {
        super(innerPaint, haloPaint, outerPaint);
        this.progressPaint = progressPaint;
        this.total = total;
        this.progress = progress;
        initPaints();
    }

    private void initPaints() {
        arcBounds = new RectF();

        trackPaint = new Paint();
        trackPaint.setColor(Color.parseColor("#EEEEEE"));
        // The track width is fixed at 20 and does not follow setStrokeWidth.
        trackPaint.setStrokeWidth(20);
        trackPaint.setAntiAlias(true);
        trackPaint.setStrokeCap(Paint.Cap.SQUARE); //线帽样式
        trackPaint.setStyle(Paint.Style.STROKE); //空心
    }

    @Override
    public void draw(Canvas canvas, int outerX, int outerY, int outerR, int innerR, int haloR) {
        super.draw(canvas, outerX, outerY, outerR, innerR, haloR);
        // The bounds are inset by half the stroke so the stroke stays within outerR. For example,
        // center (100,100), outerR 100 and stroke 20 give bounds 10 to 190.
        arcBounds.set(outerX - outerR + strokeWidth / 2,
                outerY - outerR + strokeWidth / 2,
                outerX + outerR - strokeWidth / 2,
                outerY + outerR - strokeWidth / 2);

        // 绘制轨迹
        canvas.drawArc(arcBounds, -90f, 360f, false, trackPaint);

        //绘制进度
        canvas.drawArc(arcBounds, -90f, (float) (progress / total * 360), false, progressPaint);
        // This check runs on every draw, so stopRecording is called again each time the ring is
        // redrawn while progress is at or past total.
        if (progress >= total) {
            stopListener.stopRecording();
        }
    }

    public void setStrokeWidth(int strokeWidth) {
        // An even width makes strokeWidth / 2 an exact half for the bounds inset in draw.
        if (strokeWidth % 2 != 0) {
            throw new IllegalArgumentException("Stroke Width should be an even number!");
        }
        this.strokeWidth = strokeWidth;  //设置圆弧的宽度
        progressPaint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void setColor2(int color) {
        super.setColor2(color);
    }

    /**
     * An int is stored in the double field; the sweep is computed against total as a double.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setListener(RecordListener listener) {
        this.stopListener = listener;
    }

    public interface RecordListener {
        void stopRecording();
    }
}
