/*
 * Every call succeeds or returns null without touching a display, so code that sets up EGL can run
 * in tests with no native graphics.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.*;

/** Test stand-in for Android's native EGL class: no-ops, one config, EGL 1.4. */
public class EGLImpl implements EGL10 {
	/**
	 * Reports one matching config through num but leaves the config array as it was passed in.
	 */
	public boolean eglChooseConfig(EGLDisplay d, int[] a, EGLConfig[] c, int n, int[] num) { num[0] = 1; return true; }
	public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object p) { return true; }
	/**
	 * Create and lookup calls return null handles, so callers get no real context, surface or
	 * display.
	 */
	public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext s, int[] a) { return null; }
	public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] a) { return null; }
	public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object p, int[] a) { return null; }
	public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object w, int[] a) { return null; }
	public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { return true; }
	public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { return true; }
	public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig c, int a, int[] v) { return true; }
	public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] c, int n, int[] num) { return true; }
	public EGLContext eglGetCurrentContext() { return null; }
	public EGLDisplay eglGetCurrentDisplay() { return null; }
	public EGLSurface eglGetCurrentSurface(int r) { return null; }
	public EGLDisplay eglGetDisplay(Object d) { return null; }
	/**
	 * Never reports an error, so any check after a call passes.
	 */
	public int eglGetError() { return EGL_SUCCESS; }
	/**
	 * Writes major 1 and minor 4 into the caller's array, which must hold at least two entries.
	 */
	public boolean eglInitialize(EGLDisplay d, int[] v) { v[0] = 1; v[1] = 4; return true; }
	public boolean eglMakeCurrent(EGLDisplay d, EGLSurface r, EGLSurface w, EGLContext c) { return true; }
	public boolean eglQueryContext(EGLDisplay d, EGLContext c, int a, int[] v) { return true; }
	/**
	 * Every queried string is empty.
	 */
	public String eglQueryString(EGLDisplay d, int n) { return ""; }
	public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int a, int[] v) { return true; }
	public boolean eglReleaseThread() { return true; }
	public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { return true; }
	public boolean eglTerminate(EGLDisplay d) { return true; }
	public boolean eglWaitGL() { return true; }
	public boolean eglWaitNative(int e, Object b) { return true; }
}
