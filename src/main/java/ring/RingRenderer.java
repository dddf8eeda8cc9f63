/*
 * Draws three concentric circles around one center after the base Renderer's own drawing: inner,
 * then halo, then outer on top. setColor2 recolours the inner circle and gives the halo the same
 * RGB at a fixed low alpha.
 */
package ring;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.sylarex.newthinker.renderer.Renderer;

public abstract class RingRenderer extends Renderer {
	private Paint innerPaint;
	private Paint haloPaint;
	private Paint outerPaint;

	public RingRenderer(Paint innerPaint, Paint haloPaint, Paint outerPaint) {
		this.innerPaint = innerPaint;
		this.haloPaint = haloPaint;
		this.outerPaint = outerPaint;
	}

	@Override
	public void setColor2(int color) {
		innerPaint.setColor(color);
		// Keeps the RGB bits and replaces the alpha with 0x40; for example, 0xFFFF0000 becomes
		// 0x40FF0000.
		haloPaint.setColor((color&0x00FFFFFF)|0x40000000);
	}

	@Override
	public void draw(Canvas canvas, int outerX, int outerY, int outerR, int innerR,
			int haloR) {
		super.draw(canvas, outerX, outerY, outerR, innerR, haloR);
		canvas.drawCircle(outerX, outerY, innerR, innerPaint);
		canvas.drawCircle(outerX, outerY, haloR, haloPaint);
		canvas.drawCircle(outerX, outerY, outerR, outerPaint);
	}
}
