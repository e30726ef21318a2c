package com.fenrotia;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Starts the game in a 480x800 desktop window. On the desktop, share puts an invitation on the
 * clipboard, in place of a phone's share sheet.
 */
public class DesktopLauncher implements ActionResolver {

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Tic-Tac-Toe");
		config.setWindowedMode(480, 800);
		new Lwjgl3Application(new Main(new DesktopLauncher()), config);
	}

	@Override
	public void share() {
		Gdx.app.getClipboard().setContents("Let's play tic-tac-toe together!");
	}
}
