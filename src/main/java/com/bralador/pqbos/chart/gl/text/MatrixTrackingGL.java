/*
 * Wraps a GL10/GL11 object and forwards every call to it. The float matrix calls also apply the
 * same change, through android.opengl.Matrix, to Java copies of the model-view, projection and
 * texture matrices. glMatrixMode sets which copy and which push stack current() and stack()
 * return, and every later tracked call acts on that one, as GL does. getMatrix hands out the copy
 * for the current mode. The copies stay equal to GL's only while every matrix call goes through
 * this wrapper in its float form.
 */
package com.bralador.pqbos.chart.gl.text;

import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayDeque;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * GL wrapper that passes every call on and keeps its own copy of the model-view and projection
 * matrices (float calls only), so Projector can read them without querying GL.
 */
public class MatrixTrackingGL implements GL11 {

	/**
	 * m_gl receives every GL10 call. m_gl11 is set only when the wrapped object implements GL11,
	 * and it receives the GL11-only calls.
	 */
	private GL10	m_gl;
	private GL11	m_gl11;
	/**
	 * Starts at GL_MODELVIEW, the mode GL itself starts in.
	 */
	private int		m_nMode = GL10.GL_MODELVIEW;
	private float[]	m_arModelView = new float[16];
	private float[]	m_arProjection = new float[16];
	/**
	 * Texture matrix copy; current() also falls back to it for any mode other than model-view and
	 * projection.
	 */
	private float[]	m_arTexture = new float[16];
	/**
	 * Scratch space: floats 0-15 receive products, and floats 16-31 hold the operand built for
	 * glRotatef, glFrustumf, glOrthof and glMultMatrixf(FloatBuffer).
	 */
	private float[]	m_arTemp = new float[32];
	/**
	 * Copies saved by glPushMatrix, one stack per mode, as GL keeps them.
	 */
	private ArrayDeque<float[]> m_dqModelView = new ArrayDeque<float[]>();
	private ArrayDeque<float[]> m_dqProjection = new ArrayDeque<float[]>();
	private ArrayDeque<float[]> m_dqTexture = new ArrayDeque<float[]>();

	public MatrixTrackingGL(GL gl) {
		// The cast needs a GL10 object and throws ClassCastException for anything else.
		m_gl = (GL10) gl;
		if (gl instanceof GL11)
			m_gl11 = (GL11) gl;
		// Identity matches GL's starting matrices only if no matrix calls reached the context
		// before it was wrapped.
		Matrix.setIdentityM(m_arModelView, 0);
		Matrix.setIdentityM(m_arProjection, 0);
		Matrix.setIdentityM(m_arTexture, 0);
	}

	/** Copies the matrix of the current matrix mode. */
	public void getMatrix(float[] m, int offset) {
		// m needs 16 free floats from offset. The mode must be chosen first, for example
		// glMatrixMode(GL_PROJECTION) before reading the projection.
		System.arraycopy(current(), 0, m, offset, 16);
	}

	private float[] current() {
		if (m_nMode == GL10.GL_MODELVIEW)
			return m_arModelView;
		return m_nMode == GL10.GL_PROJECTION ? m_arProjection : m_arTexture;
	}

	private ArrayDeque<float[]> stack() {
		if (m_nMode == GL10.GL_MODELVIEW)
			return m_dqModelView;
		return m_nMode == GL10.GL_PROJECTION ? m_dqProjection : m_dqTexture;
	}

	/** current = current * m */
	private void multiply(float[] m, int offset) {
		// Post-multiplies as GL does, so the new transform reaches vertices before the existing
		// ones. multiplyMM must not write into one of its inputs, so the product goes to
		// m_arTemp[0..15] and is then copied back.
		float[] cur = current();
		Matrix.multiplyMM(m_arTemp, 0, cur, 0, m, offset);
		System.arraycopy(m_arTemp, 0, cur, 0, 16);
	}

	//============================================================
	// Tracked calls.
	//============================================================
	public void glMatrixMode(int mode) { m_gl.glMatrixMode(mode); m_nMode = mode; }
	public void glLoadIdentity() { m_gl.glLoadIdentity(); Matrix.setIdentityM(current(), 0); }
	public void glLoadMatrixf(float[] m, int offset) { m_gl.glLoadMatrixf(m, offset); System.arraycopy(m, offset, current(), 0, 16); }
	public void glLoadMatrixf(FloatBuffer m) {
		// Reads the 16 floats into the copy, then restores the buffer position so that GL reads
		// the same floats.
		int p = m.position(); m.get(current()); m.position(p); m_gl.glLoadMatrixf(m);
	}
	public void glMultMatrixf(float[] m, int offset) { m_gl.glMultMatrixf(m, offset); multiply(m, offset); }
	public void glMultMatrixf(FloatBuffer m) {
		// The operand is first copied to m_arTemp[16..31], with the position restored, because
		// multiply writes its product into m_arTemp[0..15].
		int p = m.position(); m.get(m_arTemp, 16, 16); m.position(p); m_gl.glMultMatrixf(m); multiply(m_arTemp, 16);
	}
	public void glPushMatrix() {
		m_gl.glPushMatrix();
		// Pushes a clone, because later calls change the current array in place.
		stack().push(current().clone());
	}
	public void glPopMatrix() {
		m_gl.glPopMatrix();
		ArrayDeque<float[]> dq = stack();
		// With nothing pushed, the copy is left as it is.
		if (!dq.isEmpty())
			System.arraycopy(dq.pop(), 0, current(), 0, 16);
	}
	/**
	 * translateM works in place and post-multiplies, matching glTranslatef.
	 */
	public void glTranslatef(float x, float y, float z) { m_gl.glTranslatef(x, y, z); Matrix.translateM(current(), 0, x, y, z); }
	public void glRotatef(float angle, float x, float y, float z) {
		m_gl.glRotatef(angle, x, y, z);
		// Builds the rotation in the scratch half; the angle is in degrees, as in GL.
		Matrix.setRotateM(m_arTemp, 16, angle, x, y, z);
		multiply(m_arTemp, 16);
	}
	/**
	 * scaleM scales the copy in place, the same as multiplying by a scale matrix on the right.
	 */
	public void glScalef(float x, float y, float z) { m_gl.glScalef(x, y, z); Matrix.scaleM(current(), 0, x, y, z); }
	public void glFrustumf(float l, float r, float b, float t, float n, float f) {
		m_gl.glFrustumf(l, r, b, t, n, f);
		// Frustum and ortho matrices are multiplied onto the current copy, so they combine with
		// whatever is already loaded, the same as in GL.
		Matrix.frustumM(m_arTemp, 16, l, r, b, t, n, f);
		multiply(m_arTemp, 16);
	}
	public void glOrthof(float l, float r, float b, float t, float n, float f) {
		m_gl.glOrthof(l, r, b, t, n, f);
		Matrix.orthoM(m_arTemp, 16, l, r, b, t, n, f);
		multiply(m_arTemp, 16);
	}

	//============================================================
	// Passed on unchanged.
	//============================================================
	public void glActiveTexture(int a0) { m_gl.glActiveTexture(a0); }
	/**
	 * From here on, calls are forwarded unchanged and touch no copy, so none of them alters what
	 * getMatrix returns.
	 */
	public void glAlphaFunc(int a0, float a1) { m_gl.glAlphaFunc(a0, a1); }
	public void glAlphaFuncx(int a0, int a1) { m_gl.glAlphaFuncx(a0, a1); }
	/**
	 * Texture bindings are not recorded; only the texture matrix is tracked.
	 */
	public void glBindTexture(int a0, int a1) { m_gl.glBindTexture(a0, a1); }
	public void glBlendFunc(int a0, int a1) { m_gl.glBlendFunc(a0, a1); }
	/**
	 * Clearing and the clear values have no effect on the tracked matrices.
	 */
	public void glClear(int a0) { m_gl.glClear(a0); }
	public void glClearColor(float a0, float a1, float a2, float a3) { m_gl.glClearColor(a0, a1, a2, a3); }
	public void glClearColorx(int a0, int a1, int a2, int a3) { m_gl.glClearColorx(a0, a1, a2, a3); }
	public void glClearDepthf(float a0) { m_gl.glClearDepthf(a0); }
	public void glClearDepthx(int a0) { m_gl.glClearDepthx(a0); }
	public void glClearStencil(int a0) { m_gl.glClearStencil(a0); }
	public void glClientActiveTexture(int a0) { m_gl.glClientActiveTexture(a0); }
	/**
	 * Only GL keeps the current colour; nothing here reads it back.
	 */
	public void glColor4f(float a0, float a1, float a2, float a3) { m_gl.glColor4f(a0, a1, a2, a3); }
	public void glColor4x(int a0, int a1, int a2, int a3) { m_gl.glColor4x(a0, a1, a2, a3); }
	public void glColorMask(boolean a0, boolean a1, boolean a2, boolean a3) { m_gl.glColorMask(a0, a1, a2, a3); }
	/**
	 * Pointer calls pass the caller's buffer through. GL reads from it at draw time, so it has to
	 * stay filled until the draw call.
	 */
	public void glColorPointer(int a0, int a1, int a2, Buffer a3) { m_gl.glColorPointer(a0, a1, a2, a3); }
	public void glCompressedTexImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, Buffer a7) { m_gl.glCompressedTexImage2D(a0, a1, a2, a3, a4, a5, a6, a7); }
	public void glCompressedTexSubImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, Buffer a8) { m_gl.glCompressedTexSubImage2D(a0, a1, a2, a3, a4, a5, a6, a7, a8); }
	public void glCopyTexImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7) { m_gl.glCopyTexImage2D(a0, a1, a2, a3, a4, a5, a6, a7); }
	public void glCopyTexSubImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7) { m_gl.glCopyTexSubImage2D(a0, a1, a2, a3, a4, a5, a6, a7); }
	public void glCullFace(int a0) { m_gl.glCullFace(a0); }
	/**
	 * Both the array and the buffer overloads forward as they are; texture names are not tracked.
	 */
	public void glDeleteTextures(int a0, int[] a1, int a2) { m_gl.glDeleteTextures(a0, a1, a2); }
	public void glDeleteTextures(int a0, IntBuffer a1) { m_gl.glDeleteTextures(a0, a1); }
	public void glDepthFunc(int a0) { m_gl.glDepthFunc(a0); }
	public void glDepthMask(boolean a0) { m_gl.glDepthMask(a0); }
	public void glDepthRangef(float a0, float a1) { m_gl.glDepthRangef(a0, a1); }
	public void glDepthRangex(int a0, int a1) { m_gl.glDepthRangex(a0, a1); }
	/**
	 * Enable flags live in GL alone, and glIsEnabled asks GL for them through GL11.
	 */
	public void glDisable(int a0) { m_gl.glDisable(a0); }
	public void glDisableClientState(int a0) { m_gl.glDisableClientState(a0); }
	/**
	 * Draw calls use the pointers last set, whether through this wrapper or directly on GL, since
	 * both reach the same context.
	 */
	public void glDrawArrays(int a0, int a1, int a2) { m_gl.glDrawArrays(a0, a1, a2); }
	public void glDrawElements(int a0, int a1, int a2, Buffer a3) { m_gl.glDrawElements(a0, a1, a2, a3); }
	public void glEnable(int a0) { m_gl.glEnable(a0); }
	public void glEnableClientState(int a0) { m_gl.glEnableClientState(a0); }
	public void glFinish() { m_gl.glFinish(); }
	public void glFlush() { m_gl.glFlush(); }
	public void glFogf(int a0, float a1) { m_gl.glFogf(a0, a1); }
	public void glFogfv(int a0, float[] a1, int a2) { m_gl.glFogfv(a0, a1, a2); }
	public void glFogfv(int a0, FloatBuffer a1) { m_gl.glFogfv(a0, a1); }
	public void glFogx(int a0, int a1) { m_gl.glFogx(a0, a1); }
	public void glFogxv(int a0, int[] a1, int a2) { m_gl.glFogxv(a0, a1, a2); }
	public void glFogxv(int a0, IntBuffer a1) { m_gl.glFogxv(a0, a1); }
	public void glFrontFace(int a0) { m_gl.glFrontFace(a0); }
	/**
	 * Fixed-point glFrustumx is forwarded without updating the copy, so after it getMatrix no
	 * longer matches GL.
	 */
	public void glFrustumx(int a0, int a1, int a2, int a3, int a4, int a5) { m_gl.glFrustumx(a0, a1, a2, a3, a4, a5); }
	public void glGenTextures(int a0, int[] a1, int a2) { m_gl.glGenTextures(a0, a1, a2); }
	public void glGenTextures(int a0, IntBuffer a1) { m_gl.glGenTextures(a0, a1); }
	/**
	 * Errors from the tracked calls show up here, because the wrapper itself never checks for
	 * them.
	 */
	public int glGetError() { return m_gl.glGetError(); }
	/**
	 * Queries go to the real context, not to the copies.
	 */
	public void glGetIntegerv(int a0, int[] a1, int a2) { m_gl.glGetIntegerv(a0, a1, a2); }
	public void glGetIntegerv(int a0, IntBuffer a1) { m_gl.glGetIntegerv(a0, a1); }
	public String glGetString(int a0) { return m_gl.glGetString(a0); }
	public void glHint(int a0, int a1) { m_gl.glHint(a0, a1); }
	public void glLightModelf(int a0, float a1) { m_gl.glLightModelf(a0, a1); }
	public void glLightModelfv(int a0, float[] a1, int a2) { m_gl.glLightModelfv(a0, a1, a2); }
	public void glLightModelfv(int a0, FloatBuffer a1) { m_gl.glLightModelfv(a0, a1); }
	public void glLightModelx(int a0, int a1) { m_gl.glLightModelx(a0, a1); }
	public void glLightModelxv(int a0, int[] a1, int a2) { m_gl.glLightModelxv(a0, a1, a2); }
	public void glLightModelxv(int a0, IntBuffer a1) { m_gl.glLightModelxv(a0, a1); }
	public void glLightf(int a0, int a1, float a2) { m_gl.glLightf(a0, a1, a2); }
	public void glLightfv(int a0, int a1, float[] a2, int a3) { m_gl.glLightfv(a0, a1, a2, a3); }
	public void glLightfv(int a0, int a1, FloatBuffer a2) { m_gl.glLightfv(a0, a1, a2); }
	public void glLightx(int a0, int a1, int a2) { m_gl.glLightx(a0, a1, a2); }
	public void glLightxv(int a0, int a1, int[] a2, int a3) { m_gl.glLightxv(a0, a1, a2, a3); }
	public void glLightxv(int a0, int a1, IntBuffer a2) { m_gl.glLightxv(a0, a1, a2); }
	/**
	 * Forwarded as is; the width stays in effect for later lines until it is set again.
	 */
	public void glLineWidth(float a0) { m_gl.glLineWidth(a0); }
	public void glLineWidthx(int a0) { m_gl.glLineWidthx(a0); }
	/**
	 * Fixed-point loads change GL's matrix but not the copy, which keeps its old value.
	 */
	public void glLoadMatrixx(int[] a0, int a1) { m_gl.glLoadMatrixx(a0, a1); }
	public void glLoadMatrixx(IntBuffer a0) { m_gl.glLoadMatrixx(a0); }
	public void glLogicOp(int a0) { m_gl.glLogicOp(a0); }
	public void glMaterialf(int a0, int a1, float a2) { m_gl.glMaterialf(a0, a1, a2); }
	public void glMaterialfv(int a0, int a1, float[] a2, int a3) { m_gl.glMaterialfv(a0, a1, a2, a3); }
	public void glMaterialfv(int a0, int a1, FloatBuffer a2) { m_gl.glMaterialfv(a0, a1, a2); }
	public void glMaterialx(int a0, int a1, int a2) { m_gl.glMaterialx(a0, a1, a2); }
	public void glMaterialxv(int a0, int a1, int[] a2, int a3) { m_gl.glMaterialxv(a0, a1, a2, a3); }
	public void glMaterialxv(int a0, int a1, IntBuffer a2) { m_gl.glMaterialxv(a0, a1, a2); }
	/**
	 * The same holds for glMultMatrixx: only the float overloads update the copy.
	 */
	public void glMultMatrixx(int[] a0, int a1) { m_gl.glMultMatrixx(a0, a1); }
	public void glMultMatrixx(IntBuffer a0) { m_gl.glMultMatrixx(a0); }
	public void glMultiTexCoord4f(int a0, float a1, float a2, float a3, float a4) { m_gl.glMultiTexCoord4f(a0, a1, a2, a3, a4); }
	public void glMultiTexCoord4x(int a0, int a1, int a2, int a3, int a4) { m_gl.glMultiTexCoord4x(a0, a1, a2, a3, a4); }
	public void glNormal3f(float a0, float a1, float a2) { m_gl.glNormal3f(a0, a1, a2); }
	public void glNormal3x(int a0, int a1, int a2) { m_gl.glNormal3x(a0, a1, a2); }
	public void glNormalPointer(int a0, int a1, Buffer a2) { m_gl.glNormalPointer(a0, a1, a2); }
	/**
	 * glOrthox is untracked too; only glOrthof updates the projection copy.
	 */
	public void glOrthox(int a0, int a1, int a2, int a3, int a4, int a5) { m_gl.glOrthox(a0, a1, a2, a3, a4, a5); }
	public void glPixelStorei(int a0, int a1) { m_gl.glPixelStorei(a0, a1); }
	public void glPointSize(float a0) { m_gl.glPointSize(a0); }
	public void glPointSizex(int a0) { m_gl.glPointSizex(a0); }
	public void glPolygonOffset(float a0, float a1) { m_gl.glPolygonOffset(a0, a1); }
	public void glPolygonOffsetx(int a0, int a1) { m_gl.glPolygonOffsetx(a0, a1); }
	public void glReadPixels(int a0, int a1, int a2, int a3, int a4, int a5, Buffer a6) { m_gl.glReadPixels(a0, a1, a2, a3, a4, a5, a6); }
	/**
	 * glRotatex, and glScalex and glTranslatex below, are untracked in the same way.
	 */
	public void glRotatex(int a0, int a1, int a2, int a3) { m_gl.glRotatex(a0, a1, a2, a3); }
	public void glSampleCoverage(float a0, boolean a1) { m_gl.glSampleCoverage(a0, a1); }
	public void glSampleCoveragex(int a0, boolean a1) { m_gl.glSampleCoveragex(a0, a1); }
	public void glScalex(int a0, int a1, int a2) { m_gl.glScalex(a0, a1, a2); }
	public void glScissor(int a0, int a1, int a2, int a3) { m_gl.glScissor(a0, a1, a2, a3); }
	public void glShadeModel(int a0) { m_gl.glShadeModel(a0); }
	public void glStencilFunc(int a0, int a1, int a2) { m_gl.glStencilFunc(a0, a1, a2); }
	public void glStencilMask(int a0) { m_gl.glStencilMask(a0); }
	public void glStencilOp(int a0, int a1, int a2) { m_gl.glStencilOp(a0, a1, a2); }
	/**
	 * Texture coordinate arrays are forwarded like the other pointer calls.
	 */
	public void glTexCoordPointer(int a0, int a1, int a2, Buffer a3) { m_gl.glTexCoordPointer(a0, a1, a2, a3); }
	public void glTexEnvf(int a0, int a1, float a2) { m_gl.glTexEnvf(a0, a1, a2); }
	public void glTexEnvfv(int a0, int a1, float[] a2, int a3) { m_gl.glTexEnvfv(a0, a1, a2, a3); }
	public void glTexEnvfv(int a0, int a1, FloatBuffer a2) { m_gl.glTexEnvfv(a0, a1, a2); }
	public void glTexEnvx(int a0, int a1, int a2) { m_gl.glTexEnvx(a0, a1, a2); }
	public void glTexEnvxv(int a0, int a1, int[] a2, int a3) { m_gl.glTexEnvxv(a0, a1, a2, a3); }
	public void glTexEnvxv(int a0, int a1, IntBuffer a2) { m_gl.glTexEnvxv(a0, a1, a2); }
	public void glTexImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, Buffer a8) { m_gl.glTexImage2D(a0, a1, a2, a3, a4, a5, a6, a7, a8); }
	public void glTexParameterf(int a0, int a1, float a2) { m_gl.glTexParameterf(a0, a1, a2); }
	public void glTexParameterx(int a0, int a1, int a2) { m_gl.glTexParameterx(a0, a1, a2); }
	public void glTexSubImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, Buffer a8) { m_gl.glTexSubImage2D(a0, a1, a2, a3, a4, a5, a6, a7, a8); }
	public void glTranslatex(int a0, int a1, int a2) { m_gl.glTranslatex(a0, a1, a2); }
	public void glVertexPointer(int a0, int a1, int a2, Buffer a3) { m_gl.glVertexPointer(a0, a1, a2, a3); }
	/**
	 * The viewport is not recorded, so code that maps through the tracked matrices to window
	 * coordinates has to supply it itself.
	 */
	public void glViewport(int a0, int a1, int a2, int a3) { m_gl.glViewport(a0, a1, a2, a3); }
	/**
	 * The calls from here on use m_gl11, which is null unless the wrapped object implements GL11.
	 */
	public void glGetPointerv(int a0, Buffer[] a1) { m_gl11.glGetPointerv(a0, a1); }
	/**
	 * Buffer object calls pass straight through. In the pointer and draw overloads below whose
	 * last argument is an int, that argument is a byte offset into the bound buffer.
	 */
	public void glBindBuffer(int a0, int a1) { m_gl11.glBindBuffer(a0, a1); }
	public void glBufferData(int a0, int a1, Buffer a2, int a3) { m_gl11.glBufferData(a0, a1, a2, a3); }
	public void glBufferSubData(int a0, int a1, int a2, Buffer a3) { m_gl11.glBufferSubData(a0, a1, a2, a3); }
	public void glClipPlanef(int a0, float[] a1, int a2) { m_gl11.glClipPlanef(a0, a1, a2); }
	public void glClipPlanef(int a0, FloatBuffer a1) { m_gl11.glClipPlanef(a0, a1); }
	public void glClipPlanex(int a0, int[] a1, int a2) { m_gl11.glClipPlanex(a0, a1, a2); }
	public void glClipPlanex(int a0, IntBuffer a1) { m_gl11.glClipPlanex(a0, a1); }
	public void glColor4ub(byte a0, byte a1, byte a2, byte a3) { m_gl11.glColor4ub(a0, a1, a2, a3); }
	/**
	 * Offset form: a3 is an offset into the buffer bound to GL_ARRAY_BUFFER.
	 */
	public void glColorPointer(int a0, int a1, int a2, int a3) { m_gl11.glColorPointer(a0, a1, a2, a3); }
	public void glDeleteBuffers(int a0, int[] a1, int a2) { m_gl11.glDeleteBuffers(a0, a1, a2); }
	public void glDeleteBuffers(int a0, IntBuffer a1) { m_gl11.glDeleteBuffers(a0, a1); }
	/**
	 * a3 is an offset into the bound element array buffer.
	 */
	public void glDrawElements(int a0, int a1, int a2, int a3) { m_gl11.glDrawElements(a0, a1, a2, a3); }
	public void glGenBuffers(int a0, int[] a1, int a2) { m_gl11.glGenBuffers(a0, a1, a2); }
	public void glGenBuffers(int a0, IntBuffer a1) { m_gl11.glGenBuffers(a0, a1); }
	/**
	 * Boolean state queries also go to GL11.
	 */
	public void glGetBooleanv(int a0, boolean[] a1, int a2) { m_gl11.glGetBooleanv(a0, a1, a2); }
	public void glGetBooleanv(int a0, IntBuffer a1) { m_gl11.glGetBooleanv(a0, a1); }
	public void glGetBufferParameteriv(int a0, int a1, int[] a2, int a3) { m_gl11.glGetBufferParameteriv(a0, a1, a2, a3); }
	public void glGetBufferParameteriv(int a0, int a1, IntBuffer a2) { m_gl11.glGetBufferParameteriv(a0, a1, a2); }
	public void glGetClipPlanef(int a0, float[] a1, int a2) { m_gl11.glGetClipPlanef(a0, a1, a2); }
	public void glGetClipPlanef(int a0, FloatBuffer a1) { m_gl11.glGetClipPlanef(a0, a1); }
	public void glGetClipPlanex(int a0, int[] a1, int a2) { m_gl11.glGetClipPlanex(a0, a1, a2); }
	public void glGetClipPlanex(int a0, IntBuffer a1) { m_gl11.glGetClipPlanex(a0, a1); }
	public void glGetFixedv(int a0, int[] a1, int a2) { m_gl11.glGetFixedv(a0, a1, a2); }
	public void glGetFixedv(int a0, IntBuffer a1) { m_gl11.glGetFixedv(a0, a1); }
	/**
	 * glGetFloatv reads matrices from the context itself, while getMatrix returns the copies
	 * without a GL query.
	 */
	public void glGetFloatv(int a0, float[] a1, int a2) { m_gl11.glGetFloatv(a0, a1, a2); }
	public void glGetFloatv(int a0, FloatBuffer a1) { m_gl11.glGetFloatv(a0, a1); }
	public void glGetLightfv(int a0, int a1, float[] a2, int a3) { m_gl11.glGetLightfv(a0, a1, a2, a3); }
	public void glGetLightfv(int a0, int a1, FloatBuffer a2) { m_gl11.glGetLightfv(a0, a1, a2); }
	public void glGetLightxv(int a0, int a1, int[] a2, int a3) { m_gl11.glGetLightxv(a0, a1, a2, a3); }
	public void glGetLightxv(int a0, int a1, IntBuffer a2) { m_gl11.glGetLightxv(a0, a1, a2); }
	public void glGetMaterialfv(int a0, int a1, float[] a2, int a3) { m_gl11.glGetMaterialfv(a0, a1, a2, a3); }
	public void glGetMaterialfv(int a0, int a1, FloatBuffer a2) { m_gl11.glGetMaterialfv(a0, a1, a2); }
	public void glGetMaterialxv(int a0, int a1, int[] a2, int a3) { m_gl11.glGetMaterialxv(a0, a1, a2, a3); }
	public void glGetMaterialxv(int a0, int a1, IntBuffer a2) { m_gl11.glGetMaterialxv(a0, a1, a2); }
	public void glGetTexEnviv(int a0, int a1, int[] a2, int a3) { m_gl11.glGetTexEnviv(a0, a1, a2, a3); }
	public void glGetTexEnviv(int a0, int a1, IntBuffer a2) { m_gl11.glGetTexEnviv(a0, a1, a2); }
	public void glGetTexEnvxv(int a0, int a1, int[] a2, int a3) { m_gl11.glGetTexEnvxv(a0, a1, a2, a3); }
	public void glGetTexEnvxv(int a0, int a1, IntBuffer a2) { m_gl11.glGetTexEnvxv(a0, a1, a2); }
	public void glGetTexParameterfv(int a0, int a1, float[] a2, int a3) { m_gl11.glGetTexParameterfv(a0, a1, a2, a3); }
	public void glGetTexParameterfv(int a0, int a1, FloatBuffer a2) { m_gl11.glGetTexParameterfv(a0, a1, a2); }
	public void glGetTexParameteriv(int a0, int a1, int[] a2, int a3) { m_gl11.glGetTexParameteriv(a0, a1, a2, a3); }
	public void glGetTexParameteriv(int a0, int a1, IntBuffer a2) { m_gl11.glGetTexParameteriv(a0, a1, a2); }
	public void glGetTexParameterxv(int a0, int a1, int[] a2, int a3) { m_gl11.glGetTexParameterxv(a0, a1, a2, a3); }
	public void glGetTexParameterxv(int a0, int a1, IntBuffer a2) { m_gl11.glGetTexParameterxv(a0, a1, a2); }
	/**
	 * Object and state tests return GL's answer unchanged.
	 */
	public boolean glIsBuffer(int a0) { return m_gl11.glIsBuffer(a0); }
	public boolean glIsEnabled(int a0) { return m_gl11.glIsEnabled(a0); }
	public boolean glIsTexture(int a0) { return m_gl11.glIsTexture(a0); }
	public void glNormalPointer(int a0, int a1, int a2) { m_gl11.glNormalPointer(a0, a1, a2); }
	public void glPointParameterf(int a0, float a1) { m_gl11.glPointParameterf(a0, a1); }
	public void glPointParameterfv(int a0, float[] a1, int a2) { m_gl11.glPointParameterfv(a0, a1, a2); }
	public void glPointParameterfv(int a0, FloatBuffer a1) { m_gl11.glPointParameterfv(a0, a1); }
	public void glPointParameterx(int a0, int a1) { m_gl11.glPointParameterx(a0, a1); }
	public void glPointParameterxv(int a0, int[] a1, int a2) { m_gl11.glPointParameterxv(a0, a1, a2); }
	public void glPointParameterxv(int a0, IntBuffer a1) { m_gl11.glPointParameterxv(a0, a1); }
	/**
	 * OES point-size arrays go straight to GL11.
	 */
	public void glPointSizePointerOES(int a0, int a1, Buffer a2) { m_gl11.glPointSizePointerOES(a0, a1, a2); }
	public void glTexCoordPointer(int a0, int a1, int a2, int a3) { m_gl11.glTexCoordPointer(a0, a1, a2, a3); }
	/**
	 * Integer texture environment and texture parameter calls set texture state, not a transform,
	 * so they leave the texture matrix copy alone.
	 */
	public void glTexEnvi(int a0, int a1, int a2) { m_gl11.glTexEnvi(a0, a1, a2); }
	public void glTexEnviv(int a0, int a1, int[] a2, int a3) { m_gl11.glTexEnviv(a0, a1, a2, a3); }
	public void glTexEnviv(int a0, int a1, IntBuffer a2) { m_gl11.glTexEnviv(a0, a1, a2); }
	public void glTexParameterfv(int a0, int a1, float[] a2, int a3) { m_gl11.glTexParameterfv(a0, a1, a2, a3); }
	public void glTexParameterfv(int a0, int a1, FloatBuffer a2) { m_gl11.glTexParameterfv(a0, a1, a2); }
	public void glTexParameteri(int a0, int a1, int a2) { m_gl11.glTexParameteri(a0, a1, a2); }
	public void glTexParameteriv(int a0, int a1, int[] a2, int a3) { m_gl11.glTexParameteriv(a0, a1, a2, a3); }
	public void glTexParameteriv(int a0, int a1, IntBuffer a2) { m_gl11.glTexParameteriv(a0, a1, a2); }
	public void glTexParameterxv(int a0, int a1, int[] a2, int a3) { m_gl11.glTexParameterxv(a0, a1, a2, a3); }
	public void glTexParameterxv(int a0, int a1, IntBuffer a2) { m_gl11.glTexParameterxv(a0, a1, a2); }
	/**
	 * Offset form of glVertexPointer, read from the bound array buffer.
	 */
	public void glVertexPointer(int a0, int a1, int a2, int a3) { m_gl11.glVertexPointer(a0, a1, a2, a3); }
}
