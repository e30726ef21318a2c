/*
 * Shows a settings page that edits two stored preferences, which mark moves first and whether
 * music plays, and writes each change to storage at once. The constructor reads both preferences
 * to pick the starting textures of the select and sound buttons, and update keeps those textures,
 * the stored values and music playback in step on each touch. render draws the X and O marks at
 * fixed positions while only the button textures change.
 */
package com.fenrotia.states;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.fenrotia.Main;
import com.fenrotia.button.Button;

public class OptionState extends State {

	private Texture background;
	private Texture xTexture;
	private Texture oTexture;
	private Texture firstPlayerSelectedTexture;
	private Texture secondPlayerSelectedTexture;
	private Texture noSoundButtonTexture;
	private Texture soundButtonTexture;

	private Button selectFirstPlayerButton;
	private Button selectSecondPlayerButton;
	private Button soundButton;
	private Button backButton;

	protected OptionState(GameStateManager gsm) {
		super(gsm);
		cam.setToOrtho(false, 480, 800);

		background = new Texture(Gdx.files.internal("optionsBackground.png"));
		xTexture = new Texture(Gdx.files.internal("X.png"));
		oTexture = new Texture(Gdx.files.internal("O.png"));
		firstPlayerSelectedTexture = new Texture(Gdx.files.internal("firstPlayerSelected.png"));
		secondPlayerSelectedTexture = new Texture(Gdx.files.internal("secondPlayerSelected.png"));

		background.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		xTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		oTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		noSoundButtonTexture = new Texture(Gdx.files.internal("buttons/noSound.png"));
		soundButtonTexture = new Texture(Gdx.files.internal("buttons/sound.png"));

		// libGDX Preferences.getBoolean returns false for a missing key, so until a choice is
		// stored the swapped layout is shown.
		if(Main.prefs.getBoolean("xFirstPlayer")) {
			selectFirstPlayerButton = new Button(30, 300, firstPlayerSelectedTexture);
			selectSecondPlayerButton = new Button(250, 300, secondPlayerSelectedTexture);
		}

		else {
			selectFirstPlayerButton = new Button(30, 300, secondPlayerSelectedTexture);
			selectSecondPlayerButton = new Button(250, 300, firstPlayerSelectedTexture);
		}

		// Likewise a missing music key shows the no-sound texture.
		if(Main.prefs.getBoolean("music"))
			soundButton = new Button(50, 160, soundButtonTexture);
		else
			soundButton = new Button(50, 160, noSoundButtonTexture);

		backButton = new Button(50, 30, new Texture(Gdx.files.internal("buttons/backButton.png")));
	}

	@Override
	public void update(float dt) {
		if(Gdx.input.justTouched()) {
			// Same mapping as the menu: scale by viewport over screen size, then flip y from
			// top-down input to the y-up camera.
			int x = (int) (Gdx.input.getX() / (Gdx.graphics.getWidth() / cam.viewportWidth));
			int y = (int) (cam.viewportHeight - (Gdx.input.getY() / (Gdx.graphics.getHeight() / cam.viewportHeight)));

			// The two select buttons trade the selected-looking textures, so the stored flag and
			// the textures always describe the same choice.
			if(selectFirstPlayerButton.isClicked(x, y)) {
				selectFirstPlayerButton.setTexture(firstPlayerSelectedTexture);
				selectSecondPlayerButton.setTexture(secondPlayerSelectedTexture);
				Main.prefs.putBoolean("xFirstPlayer", true);
				// Flushing after each put writes the change to storage at once instead of leaving
				// it pending in memory.
				Main.prefs.flush();
			}
			else if(selectSecondPlayerButton.isClicked(x, y)) {
				selectFirstPlayerButton.setTexture(secondPlayerSelectedTexture);
				selectSecondPlayerButton.setTexture(firstPlayerSelectedTexture);
				Main.prefs.putBoolean("xFirstPlayer", false);
				Main.prefs.flush();
			}
			else if(soundButton.isClicked(x, y)) {
				// The stored value, not the button texture, decides which way the toggle goes;
				// looping is set before play so the track repeats.
				if(Main.prefs.getBoolean("music")) {
					Main.music.pause();
					soundButton.setTexture(noSoundButtonTexture);
					Main.prefs.putBoolean("music", false);
					Main.prefs.flush();
				}
				else {
					Main.music.setLooping(true);
					Main.music.play();
					soundButton.setTexture(soundButtonTexture);
					Main.prefs.putBoolean("music", true);
					Main.prefs.flush();
				}
			}
			else if(backButton.isClicked(x, y))
				gsm.push(new MenuState(gsm));
		}
		cam.update();
	}

	@Override
	public void render(SpriteBatch sb) {
		sb.setProjectionMatrix(cam.combined);
		sb.begin();
		sb.draw(background, 0, 0);
		sb.draw(selectFirstPlayerButton.getTexture(), selectFirstPlayerButton.getPosition().x, selectFirstPlayerButton.getPosition().y);
		sb.draw(selectSecondPlayerButton.getTexture(), selectSecondPlayerButton.getPosition().x, selectSecondPlayerButton.getPosition().y);
		// X and O stay at fixed positions whatever the preference; only the select buttons'
		// textures show which goes first.
		sb.draw(xTexture, 63, 437);
		sb.draw(oTexture, 283, 437);
		sb.draw(soundButton.getTexture(), soundButton.getPosition().x, soundButton.getPosition().y);
		sb.draw(backButton.getTexture(), backButton.getPosition().x, backButton.getPosition().y);
		sb.end();
	}

	@Override
	public void dispose() {
		background.dispose();
		selectFirstPlayerButton.dispose();
		selectSecondPlayerButton.dispose();
		xTexture.dispose();
		oTexture.dispose();
		// The sound button only borrows one of these two textures.
		noSoundButtonTexture.dispose();
		soundButtonTexture.dispose();
		backButton.dispose();
	}
}
