/*
 * Starts libGDX once per JVM and replaces its graphics, input and GL, so game code and SpriteBatch
 * run with no window or GPU. Tests then step the game themselves.
 */
package game;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

/**
 * Test host: libGDX's headless backend, not looping (tests call render() and executeRunnables()), with a GL
 * that accepts every shader, so SpriteBatch and textures work, a 480x800 window and an input that keeps
 * its processor.
 */
public final class Headless {
	/** Set when the game asks the application to end. */
	public static boolean exited;

	private Headless() {
	}

	public static synchronized void start() {
		// Already started by an earlier test, so the same application and mocks are kept.
		if (Gdx.app != null) {
			return;
		}
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		// A negative value means the backend runs no loop of its own.
		config.updatesPerSecond = -1;
		config.preferencesDirectory = ".prefs-test/";
		new HeadlessApplication(new ApplicationAdapter() {
		}, config) {
			@Override
			public void exit() {
				exited = true;
			}
		};
		// Set after the application is built, because its constructor installs its own graphics
		// and input.
		Gdx.graphics = new MockGraphics() {
			@Override
			public int getWidth() {
				return GameScreen.ScreenWidth;
			}

			@Override
			public int getHeight() {
				return GameScreen.ScreenHeight;
			}
		};
		Gdx.input = new MockInput() {
			private InputProcessor processor;

			@Override
			public void setInputProcessor(InputProcessor processor) {
				this.processor = processor;
			}

			@Override
			public InputProcessor getInputProcessor() {
				return processor;
			}
		};
		// Every GL call goes to this one proxy handler.
		Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class },
				(proxy, method, args) -> {
					String name = method.getName();
					// Reporting status 1 for compile and link makes shader programs count as
					// built.
					if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
							&& ((int) args[1] == GL20.GL_COMPILE_STATUS || (int) args[1] == GL20.GL_LINK_STATUS)) {
						((IntBuffer) args[2]).put(0, 1);
					}
					Class<?> type = method.getReturnType();
					// Nonzero ints stand in for handles and for query results.
					if (type == int.class) {
						return 1;
					}
					if (type == boolean.class) {
						return false;
					}
					// Void and object-returning calls get null.
					return type == String.class ? "" : null;
				});
	}
}
