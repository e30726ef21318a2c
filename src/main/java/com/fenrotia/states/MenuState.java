/*
 * Runs a two-page menu on one 480 by 800 camera, switching pages through the state field rather
 * than through the state manager. update turns each new touch into camera coordinates and tests it
 * against the buttons of the page now showing, and render draws that same page, so both methods
 * must branch on the same field. The second page keeps a chosen difficulty and move order in
 * fields, mirrors them in button textures, and its play button passes both to a new PlayState.
 * Every texture is loaded in the constructor and released in dispose.
 */
package com.fenrotia.states;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.fenrotia.Main;
import com.fenrotia.button.Button;

public class MenuState extends State {

	/**
	 * Selects which page update hit-tests and render draws; the Multiplayer value is the page
	 * reached from the single-player button.
	 */
	public static enum GameState {
		MainMenu,
		Multiplayer
	}

	private GameState state;
	/**
	 * These selections outlive trips back to the main page, since nothing after the constructor
	 * resets them.
	 */
	private int difficulty;
	private boolean firstPlayer;

	private Texture mainMenuBackground;
	private Texture singlePlayerBackground;
	/**
	 * Each pressed and not-pressed pair is kept as fields so a button can switch between them
	 * without reloading from disk.
	 */
	private Texture easyButtonNotPressedTexture;
	private Texture easyButtonPressedTexture;
	private Texture mediumButtonNotPressedTexture;
	private Texture mediumButtonPressedTexture;
	private Texture hardButtonNotPressedTexture;
	private Texture hardButtonPressedTexture;
	private Texture firstButtonNotPressedTexture;
	private Texture firstButtonPressedTexture;
	private Texture secondButtonNotPressedTexture;
	private Texture secondButtonPressedTexture;

	private Button singlePlayerButton;
	private Button multiPlayerButton;
	private Button settingsButton;
	private Button shareButton;
	private Button easyButton;
	private Button mediumButton;
	private Button hardButton;
	private Button firstButton;
	private Button secondButton;
	private Button playButton;
	private Button backButton;

	public MenuState(GameStateManager gsm) {
		super(gsm);
		// Fixed world of 480 by 800 units with y pointing up; every button position and the touch
		// conversion in update use these units.
		cam.setToOrtho(false, 480, 800);

		state = GameState.MainMenu;

		difficulty = 1; //1 - easy, 2 - medium, 3 - hard
		// These defaults must agree with the initial textures given to the buttons below, where
		// easy and first start pressed.
		firstPlayer = true;

		mainMenuBackground = new Texture(Gdx.files.internal("menuBackground.png"));
		singlePlayerBackground = new Texture(Gdx.files.internal("singlePlayerBackground.png"));
		easyButtonNotPressedTexture = new Texture(Gdx.files.internal("buttons/easyButtonNotPressed.png"));
		easyButtonPressedTexture = new Texture(Gdx.files.internal("buttons/easyButtonPressed.png"));
		mediumButtonNotPressedTexture = new Texture(Gdx.files.internal("buttons/mediumButtonNotPressed.png"));
		mediumButtonPressedTexture = new Texture(Gdx.files.internal("buttons/mediumButtonPressed.png"));
		hardButtonNotPressedTexture = new Texture(Gdx.files.internal("buttons/hardButtonNotPressed.png"));
		hardButtonPressedTexture = new Texture(Gdx.files.internal("buttons/hardButtonPressed.png"));
		firstButtonNotPressedTexture = new Texture(Gdx.files.internal("buttons/firstToMoveButtonNotPressed.png"));
		firstButtonPressedTexture = new Texture(Gdx.files.internal("buttons/firstToMoveButtonPressed.png"));
		secondButtonNotPressedTexture = new Texture(Gdx.files.internal("buttons/secondToMoveButtonNotPressed.png"));
		secondButtonPressedTexture = new Texture(Gdx.files.internal("buttons/secondToMoveButtonPressed.png"));

		mainMenuBackground.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		singlePlayerBackground.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		// Main-page buttons are stacked at x 50 and are only drawn and tested while state is
		// MainMenu.
		singlePlayerButton = new Button(50, 500, new Texture(Gdx.files.internal("buttons/singlePlayerButton.png")));
		multiPlayerButton = new Button(50, 350, new Texture(Gdx.files.internal("buttons/multiplayerButton.png")));
		settingsButton = new Button(50, 200, new Texture(Gdx.files.internal("buttons/settingsButton.png")));
		shareButton = new Button(50, 50, new Texture(Gdx.files.internal("buttons/shareButton.png")));

		// Starting textures mirror difficulty 1 and firstPlayer true; change them together with
		// the defaults above.
		easyButton = new Button(30, 520, easyButtonPressedTexture);
		mediumButton = new Button(180, 520, mediumButtonNotPressedTexture);
		hardButton = new Button(330, 520, hardButtonNotPressedTexture);
		firstButton = new Button(30, 400, firstButtonPressedTexture);
		secondButton = new Button(250, 400, secondButtonNotPressedTexture);
		playButton = new Button(50, 250, new Texture(Gdx.files.internal("buttons/playButton.png")));
		backButton = new Button(50, 100, new Texture(Gdx.files.internal("buttons/backButton.png")));
	}

	@Override
	public void update(float dt) {
		if(state == GameState.MainMenu) {
			if(Gdx.input.justTouched()) {
				// Input is in screen pixels with y growing downward, so x is divided by the
				// screen-to-world scale and y is also scaled and then flipped. On a 1080 by 1920
				// screen a touch at (540, 960) gives x = 540 / 2.25 = 240 and y = 800 - 960 / 2.4
				// = 400.
				int x = (int) (Gdx.input.getX() / (Gdx.graphics.getWidth() / cam.viewportWidth));
				int y = (int) (cam.viewportHeight - (Gdx.input.getY() / (Gdx.graphics.getHeight() / cam.viewportHeight)));
				// The else-if chain lets one touch trigger at most one button. The single-player
				// button only switches the page, while the multiplayer button pushes a PlayState
				// with difficulty 0 and firstPlayer true at once.
				if(singlePlayerButton.isClicked(x, y))
					state = GameState.Multiplayer;
				else if(multiPlayerButton.isClicked(x, y))
					gsm.push(new PlayState(0, true, gsm));
				else if(settingsButton.isClicked(x, y))
					gsm.push(new OptionState(gsm));
				else if(shareButton.isClicked(x, y))
					Main.actionResolver.share();
			}
		}

		else if(state == GameState.Multiplayer) {
			if(Gdx.input.justTouched()) {
				int x = (int) (Gdx.input.getX() / (Gdx.graphics.getWidth() / cam.viewportWidth));
				int y = (int) (cam.viewportHeight - (Gdx.input.getY() / (Gdx.graphics.getHeight() / cam.viewportHeight)));
				// Each difficulty branch sets the value and rewrites all three textures so that
				// exactly one shows pressed; touching hard, for example, stores 3 and leaves easy
				// and medium not pressed.
				if(easyButton.isClicked(x, y)) {
					difficulty = 1;
					easyButton.setTexture(easyButtonPressedTexture);
					mediumButton.setTexture(mediumButtonNotPressedTexture);
					hardButton.setTexture(hardButtonNotPressedTexture);
				}

				else if(mediumButton.isClicked(x, y)) {
					difficulty = 2;
					easyButton.setTexture(easyButtonNotPressedTexture);
					mediumButton.setTexture(mediumButtonPressedTexture);
					hardButton.setTexture(hardButtonNotPressedTexture);
				}

				else if(hardButton.isClicked(x, y)) {
					difficulty = 3;
					easyButton.setTexture(easyButtonNotPressedTexture);
					mediumButton.setTexture(mediumButtonNotPressedTexture);
					hardButton.setTexture(hardButtonPressedTexture);
				}

				else if(firstButton.isClicked(x, y)) {
					// The move-order pair works the same way, with exactly one of the two buttons
					// showing pressed.
					firstPlayer = true;
					firstButton.setTexture(firstButtonPressedTexture);
					secondButton.setTexture(secondButtonNotPressedTexture);
				}

				else if(secondButton.isClicked(x, y)) {
					firstPlayer = false;
					firstButton.setTexture(firstButtonNotPressedTexture);
					secondButton.setTexture(secondButtonPressedTexture);
				}

				else if(playButton.isClicked(x, y))
					gsm.push(new PlayState(difficulty, firstPlayer, gsm));

				else if(backButton.isClicked(x, y))
					state = GameState.MainMenu;
			}
		}
		// Runs every frame on either page, touched or not.
		cam.update();
	}

	@Override
	public void render(SpriteBatch sb) {
		// The projection is set before begin so the batch draws in the same 480 by 800 world units
		// used for hit-testing.
		sb.setProjectionMatrix(cam.combined);
		sb.begin();
		if(state == GameState.MainMenu) {
			// The background is drawn first at the world origin so the buttons drawn after it
			// appear on top.
			sb.draw(mainMenuBackground, 0, 0);
			sb.draw(singlePlayerButton.getTexture(), singlePlayerButton.getPosition().x, singlePlayerButton.getPosition().y);
			sb.draw(multiPlayerButton.getTexture(), multiPlayerButton.getPosition().x, multiPlayerButton.getPosition().y);
			sb.draw(settingsButton.getTexture(), settingsButton.getPosition().x, settingsButton.getPosition().y);
			sb.draw(shareButton.getTexture(), shareButton.getPosition().x, shareButton.getPosition().y);
		}

		else if(state == GameState.Multiplayer) {
			// This page draws only its own seven buttons, matching the ones update tests while
			// state is Multiplayer.
			sb.draw(singlePlayerBackground, 0, 0);
			sb.draw(easyButton.getTexture(), easyButton.getPosition().x, easyButton.getPosition().y);
			sb.draw(mediumButton.getTexture(), mediumButton.getPosition().x, mediumButton.getPosition().y);
			sb.draw(hardButton.getTexture(), hardButton.getPosition().x, hardButton.getPosition().y);
			sb.draw(firstButton.getTexture(), firstButton.getPosition().x, firstButton.getPosition().y);
			sb.draw(secondButton.getTexture(), secondButton.getPosition().x, secondButton.getPosition().y);
			sb.draw(playButton.getTexture(), playButton.getPosition().x, playButton.getPosition().y);
			sb.draw(backButton.getTexture(), backButton.getPosition().x, backButton.getPosition().y);
		}
		sb.end();
	}

	@Override
	public void dispose() {
		// Both pages are disposed whichever is showing. The difficulty and first/second buttons
		// only borrow the pressed and not-pressed textures, which are disposed here once each.
		mainMenuBackground.dispose();
		singlePlayerButton.dispose();
		multiPlayerButton.dispose();
		settingsButton.dispose();
		shareButton.dispose();

		singlePlayerBackground.dispose();
		easyButtonNotPressedTexture.dispose();
		easyButtonPressedTexture.dispose();
		mediumButtonNotPressedTexture.dispose();
		mediumButtonPressedTexture.dispose();
		hardButtonNotPressedTexture.dispose();
		hardButtonPressedTexture.dispose();
		firstButtonNotPressedTexture.dispose();
		firstButtonPressedTexture.dispose();
		secondButtonNotPressedTexture.dispose();
		secondButtonPressedTexture.dispose();
		playButton.dispose();
		backButton.dispose();
	}
}
