/*
 * Builds one bar of a bar chart as a box from y = 0 up to the value, spanning fSize either side of
 * x = 0 and fSizeZ either side of z = 0. The constructor fills direct buffers for vertices,
 * per-corner colors, triangle indices and a second, uniform highlight palette. draw chooses the
 * palette from the inherited selection flag. getPointPosition returns the bar's mid-height point
 * for touch hit testing, or null while the bar has no point index.
 */
package com.bralador.pqbos.chart.gl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Cube extends Primitive {

	private FloatBuffer		mVertexBuffer;			// buffer holding the vertices
	private ByteBuffer		m_bufColor;				// buffer holding the colors
	private ByteBuffer		mIndexBuffer;			// buffer holding the indices
	private ByteBuffer		m_bufSelect;			// buffer holding the selection colors

    /**
     * The bar height is kept so that getPointPosition can return the middle of the bar.
     */
    float m_fValue;
    
	//============================================================
	// Constructor.
	//============================================================
	public Cube(float fSize, float fValue, float fSizeZ, int r, int g, int b, int a) {
		m_fValue = fValue;

		float[] vertices = {
				-fSize, 0, -fSizeZ,	//0
				fSize, 0, -fSizeZ,	//1
				fSize, fValue, -fSizeZ,	//2
				-fSize, fValue, -fSizeZ,	//3
				-fSize, 0, fSizeZ,	//4
				fSize, 0, fSizeZ,	//5
				fSize, fValue, fSizeZ,	//6
				-fSize, fValue, fSizeZ,	//7
		};

		byte r2 = (byte) r;	byte g2 = (byte) g;	byte b2 = (byte) b;	byte a2 = (byte) a;
		// Each corner mixes full (r2, g2, b2) and 80% (r1, g1, b1) channels according to its side
		// in x, y and z, which gives the faces a gradient. For example, with r = 200, corner 0
		// gets red 160 and corner 1 gets 200.
		byte r1 = (byte) (r * 0.8);	byte g1 = (byte) (g * 0.8);	byte b1 = (byte) (b * 0.8);

    	byte[] arColors = {
        		r1, g1, b1, a2,
        		r2, g1, b1, a2,
        		r2, g2, b1, a2,
        		r1, g2, b1, a2,
        		r1, g1, b2, a2,
        		r2, g1, b2, a2,
        		r2, g2, b2, a2,
        		r1, g2, b2, a2,
        };
		
    	// Six faces of two triangles each give the 36 indices passed to glDrawElements, wound
    	// counter-clockwise as seen from outside to survive back-face culling.
    	byte[] arIndex = {
    			0, 5, 4, 0, 1, 5,
    			1, 6, 5, 1, 2, 6,
    			2, 7, 6, 2, 3, 7,
    			3, 4, 7, 3, 0, 4,
    			4, 6, 7, 4, 5, 6,
    			3, 1, 0, 3, 2, 1
    	}; 

		// Vertex buffer
    	ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);	// *4 is for float
    	vbb.order(ByteOrder.nativeOrder());
    	mVertexBuffer = vbb.asFloatBuffer();
    	mVertexBuffer.put(vertices);
    	mVertexBuffer.position(0);

		// Color buffer
		m_bufColor = ByteBuffer.allocateDirect(arColors.length);
		m_bufColor.put(arColors);
		m_bufColor.position(0);

		// Index buffer
        mIndexBuffer = ByteBuffer.allocateDirect(arIndex.length);
        mIndexBuffer.put(arIndex);
        mIndexBuffer.position(0);

    	// One fixed highlight color for all eight corners, keeping the bar's own alpha.
    	byte[] arSelect = {
    			(byte)0xff, (byte)0xd2, (byte)0xbe, a2,
                (byte)0xff, (byte)0xd2, (byte)0xbe, a2,
                (byte)0xff, (byte)0xd2, (byte)0xbe, a2,
                (byte)0xff, (byte)0xd2, (byte)0xbe, a2,
                (byte)0xff, (byte)0xd2, (byte)0xbe, a2,
                (byte)0xff, (byte)0xd2, (byte)0xbe, a2,
                (byte)0xff, (byte)0xd2, (byte)0xbe, a2,
                (byte)0xff, (byte)0xd2, (byte)0xbe, a2,
        };

        m_bufSelect = ByteBuffer.allocateDirect(arSelect.length);
        m_bufSelect.put(arSelect);
        m_bufSelect.position(0);
	}

    //============================================================
    // Draw.
	//============================================================
	@Override
    public void draw(GL10 gl) {
		// Counter-clockwise winding.
        gl.glTranslatef(m_fX, m_fY, m_fZ);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexBuffer);
		// The selection flag only swaps the color buffer; geometry and indices are the same either
		// way.
		if (m_bPointSelect) {
			gl.glColorPointer(4, GL10.GL_UNSIGNED_BYTE, 0, m_bufSelect);
		}
		else {
			gl.glColorPointer(4, GL10.GL_UNSIGNED_BYTE, 0, m_bufColor);
		}
		gl.glDrawElements(GL10.GL_TRIANGLES, 36, GL10.GL_UNSIGNED_BYTE, mIndexBuffer);
        gl.glTranslatef(-m_fX, -m_fY, -m_fZ);
   }

	@Override
	public float[] getPointPosition() {
		// A bar whose point index is -1 or lower returns null, and ChartRenderer.drawPointLabel
		// skips it. Otherwise a bar of value 4 at m_fY 0 reports y = 2.
		if (-1 < m_nPointIndex) {
			return new float[] { m_fX, m_fY + m_fValue/2, m_fZ };
		}
		return null;
	}
	
}
