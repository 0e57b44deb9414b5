/*
 * Starts the shop server replacement by calling its static start() through reflection; Jobs.launch
 * and several tests call this repeatedly.
 */
package com.dranerel.chebaowang;

/**
 * Starts the server replacements of stubs/server (shop.ShopServer on 127.0.0.1:80) once per JVM.
 */
public class Servers {

	private static final String SHOP = "shop.ShopServer";

	public static void start() {
		try {
			// Through the system class loader, so that every Robolectric sandbox shares the one running server.
			Class<?> shop;
			try {
				shop = ClassLoader.getSystemClassLoader().loadClass(SHOP);
			} catch (ClassNotFoundException e) {
				// Falls back to this class's own loader when the system loader cannot see the
				// class.
				shop = Class.forName(SHOP);
			}
			shop.getMethod("start").invoke(null);
		} catch (Exception e) {
			// Any failure, whether from reflection or thrown by start() itself and wrapped as
			// InvocationTargetException, becomes one IllegalStateException.
			throw new IllegalStateException("the shop server replacement did not start", e);
		}
	}
}
