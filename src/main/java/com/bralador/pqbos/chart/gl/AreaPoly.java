/*
 * Builds one area-chart segment as a solid prism. A five-sided outline in the x-y plane is placed
 * at z = -fWidthHalf and again at z = +fWidthHalf, and side faces join the two copies. The outline
 * is a rectangle up to the lower of the two heights, with a triangle on top rising to the higher
 * one. The constructor fills direct native buffers once, and draw only points GL at them, so the
 * shape is fixed after construction. The segment is drawn at the inherited offset, which
 * getPointPosition also reports for touch hit testing.
 */
package com.bralador.pqbos.chart.gl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class AreaPoly extends Primitive {

	private FloatBuffer		m_bufVertex;			// buffer holding the vertices
	private ByteBuffer		m_bufColor;				// buffer holding the colors
	private ByteBuffer		m_bufIndex;				// buffer holding the indices

	//============================================================
	// Constructor.
	//============================================================
	public AreaPoly(float fWidthHalf, float fDepthHalf, float fHeightTop, float fHeightBottom, 
					int r, int g, int b, int a) {
		// fLow is the lower of the two heights, fHeightTop ends up as the higher one,
		// fPeakX is the x position of the higher edge.
		float	fLow, fPeakX;
		// Example: top 3 and bottom 1 give fLow 1 with the peak at x = 0, while top 1 and bottom 3
		// give fLow 1, fHeightTop 3 and the peak at x = fDepthHalf. Equal heights take the else
		// branch and leave a flat, zero-height triangle.
		if (fHeightTop > fHeightBottom) {
			fLow = fHeightBottom;
			fPeakX = 0;
		} else {
			fPeakX = fDepthHalf;
			fLow = fHeightTop;
			fHeightTop = fHeightBottom;
		}
		
		// Vertices 0-4 form the back outline and 5-9 the front one, both in the order bottom left,
		// bottom right, low left, low right, peak.
		float[] vertices = {
				0, 0, -fWidthHalf,
				fDepthHalf, 0, -fWidthHalf,
				0, fLow, -fWidthHalf,
				fDepthHalf, fLow, -fWidthHalf,
				fPeakX, fHeightTop, -fWidthHalf,
				
				0, 0, fWidthHalf,
				fDepthHalf, 0, fWidthHalf,
				0, fLow, fWidthHalf,
				fDepthHalf, fLow, fWidthHalf,
				fPeakX, fHeightTop, fWidthHalf
		};

		byte r2 = (byte) r;	byte g2 = (byte) g;	byte b2 = (byte) b;	byte a2 = (byte) a;
		// Bottom vertices 0, 1, 5 and 6 get 90% of each channel, so the base shades darker. For
		// example, r = 200 gives 180; the byte cast wraps it negative, but GL_UNSIGNED_BYTE reads
		// it back as 180.
		byte r1 = (byte) (r * 0.9);	byte g1 = (byte) (g * 0.9);	byte b1 = (byte) (b * 0.9);
		byte[] arColor = {
				r1, g1, b1, a2,
				r1, g1, b1, a2,
				r2, g2, b2, a2,
				r2, g2, b2, a2,
				r2, g2, b2, a2,
				r1, g1, b1, a2,
				r1, g1, b1, a2,
				r2, g2, b2, a2,
				r2, g2, b2, a2,
				r2, g2, b2, a2
		};

		// There are 48 indices forming 16 triangles, matching the count passed to glDrawElements;
		// the renderer culls back faces, so each triangle has to wind counter-clockwise as seen
		// from outside.
		byte[] arIndex = {
		        0, 2, 1, 1, 2, 3, 2, 4, 3, 5, 6, 7, 6, 8, 7, 7, 8, 9, 0,
		        5, 2, 2, 5, 7, 2, 7, 4, 4, 7, 9, 1, 3, 6, 3, 8, 6, 3, 4, 
		        8, 4, 9, 8, 0, 1, 5, 1, 6, 5						
		};

		// Vertex buffer
    	ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);	// *4 is for float
    	vbb.order(ByteOrder.nativeOrder());
    	m_bufVertex = vbb.asFloatBuffer();
    	m_bufVertex.put(vertices);
    	m_bufVertex.position(0);

		// Color buffer
		m_bufColor = ByteBuffer.allocateDirect(arColor.length);
		m_bufColor.put(arColor);
		m_bufColor.position(0);

		// Index buffer
        m_bufIndex = ByteBuffer.allocateDirect(arIndex.length);
        m_bufIndex.put(arIndex);
        m_bufIndex.position(0);
    }
    
	//============================================================
	// Draw.
	//============================================================
	@Override
    public void draw(GL10 gl) {
		// Counter-clockwise winding.
        gl.glTranslatef(m_fX, m_fY, m_fZ);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, m_bufVertex);
		gl.glColorPointer(4, GL10.GL_UNSIGNED_BYTE, 0, m_bufColor);
		gl.glDrawElements(GL10.GL_TRIANGLES, 48, GL10.GL_UNSIGNED_BYTE, m_bufIndex);
        // Undoing the offset leaves the model-view matrix as it was, so the next primitive is
        // placed from the same origin.
        gl.glTranslatef(-m_fX, -m_fY, -m_fZ);
   }

	@Override
	public float[] getPointPosition() {
		return new float[] { m_fX, m_fY, m_fZ };
	}
}
