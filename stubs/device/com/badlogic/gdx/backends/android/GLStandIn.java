/*
 * Device stand-in for the phone's GPU: one proxy for GL20 and GL10 that draws nothing and returns
 * defaults, except that shaders and programs get ids, compile and link, and framebuffers are
 * complete. install() hands it to AndroidGraphics (its gl20 field is package-private) and to Gdx.
 */
package com.badlogic.gdx.backends.android;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class GLStandIn {

	public static GL10 install(AndroidGraphics graphics) {
		Object gl = Proxy.newProxyInstance(GLStandIn.class.getClassLoader(), new Class<?>[] { GL20.class, GL10.class },
				(proxy, method, args) -> answer(proxy, method, args));
		graphics.gl20 = (GL20) gl;
		Gdx.gl = graphics.gl20;
		Gdx.gl20 = graphics.gl20;
		return (GL10) gl;
	}

	private static Object answer(Object proxy, Method method, Object[] args) {
		switch (method.getName()) {
		case "glCreateShader":
		case "glCreateProgram":
			return 1;
		case "glGetShaderiv":
		case "glGetProgramiv":
			int pname = (Integer) args[1];
			((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
			return null;
		case "glCheckFramebufferStatus":
			return GL20.GL_FRAMEBUFFER_COMPLETE;
		case "equals":
			return proxy == args[0];
		case "hashCode":
			return System.identityHashCode(proxy);
		case "toString":
			return "GLStandIn";
		}
		Class<?> type = method.getReturnType();
		if (type == int.class)
			return 0;
		if (type == boolean.class)
			return false;
		if (type == float.class)
			return 0f;
		if (type == long.class)
			return 0L;
		if (type == String.class)
			return "";
		return null;
	}
}
