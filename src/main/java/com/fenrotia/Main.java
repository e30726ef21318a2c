package com.fenrotia;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.ScreenUtils;
import com.fenrotia.states.GameStateManager;
import com.fenrotia.states.MenuState;

/**
 * The application: holds the stored settings, the music and the platform's resolver that the
 * screens read, and runs the top screen every frame.
 */
public class Main extends ApplicationAdapter {

	public static Preferences prefs;
	public static Music music;
	public static ActionResolver actionResolver;

	private SpriteBatch batch;
	private GameStateManager gsm;

	public Main(ActionResolver actionResolver) {
		Main.actionResolver = actionResolver;
	}

	@Override
	public void create() {
		prefs = Gdx.app.getPreferences("TicTacToe");
		music = Gdx.audio.newMusic(Gdx.files.internal("music.wav"));
		if(prefs.getBoolean("music")) {
			music.setLooping(true);
			music.play();
		}

		batch = new SpriteBatch();
		gsm = new GameStateManager();
		gsm.push(new MenuState(gsm));
	}

	@Override
	public void render() {
		ScreenUtils.clear(0, 0, 0, 1);
		gsm.update(Gdx.graphics.getDeltaTime());
		gsm.render(batch);
	}
}
