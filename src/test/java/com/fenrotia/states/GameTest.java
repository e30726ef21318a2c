/*
 * Drives the whole game through Main without a window or GPU. The headless application and GL mock
 * are set up once per class, while each test gets fresh Graphics, Input and Audio mocks and empty
 * preferences. A test calls start() before anything else, then taps at camera coordinates so that
 * Main.render runs one update. It reads the screen stack and the board through reflection and
 * package access.
 */
package com.fenrotia.states;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mockito.Mockito;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Clipboard;
import com.fenrotia.DesktopLauncher;
import com.fenrotia.Main;

/**
 * Runs Main on the headless backend with a mocked GL20, feeding taps in the 480x800 camera's
 * coordinates through a mocked Input on a 480x800 Graphics.
 */
public class GameTest {

	/**
	 * Static because it is bound to the spied Gdx.app only once per class, so its recorded calls
	 * carry over between tests.
	 */
	private static Clipboard clipboard = mock(Clipboard.class);
	private Input input;
	private Music music;
	private Preferences prefs;
	private Main main;

	@BeforeClass
	public static void startHeadless() {
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.preferencesDirectory = ".prefs/test/";
		// With an empty listener the backend's own loop draws nothing; the tests create Main and
		// call render themselves.
		new HeadlessApplication(new ApplicationAdapter() {}, config);
		// Shaders compile and link: int results and status queries answer 1.
		Gdx.gl = Gdx.gl20 = mock(GL20.class, call -> {
			Object[] args = call.getArguments();
			// args[1] is the queried parameter, and writing 1 into the buffer's first slot reports
			// success.
			if(args.length == 3 && args[2] instanceof IntBuffer && ((int) args[1] == GL20.GL_COMPILE_STATUS || (int) args[1] == GL20.GL_LINK_STATUS))
				((IntBuffer) args[2]).put(0, 1);
			// Other calls fall back to Mockito's defaults; because texture handles come back as 1,
			// the dispose check later can see them return to 0.
			return call.getMethod().getReturnType() == int.class ? 1 : Mockito.RETURNS_DEFAULTS.answer(call);
		});
		Gdx.app = spy(Gdx.app);
		// doReturn is needed on a spy, because when(...) would call the real getClipboard first.
		doReturn(clipboard).when(Gdx.app).getClipboard();
	}

	@Before
	public void setUp() {
		Gdx.graphics = mock(Graphics.class);
		// Matching the camera's 480x800 makes the screen-to-camera scale in PlayState.update
		// exactly 1.
		when(Gdx.graphics.getWidth()).thenReturn(480);
		when(Gdx.graphics.getHeight()).thenReturn(800);
		Gdx.input = input = mock(Input.class);
		music = mock(Music.class);
		Gdx.audio = mock(Audio.class);
		when(Gdx.audio.newMusic(any())).thenReturn(music);
		// This uses the same name that Main reads, and clearing it leaves music and xFirstPlayer
		// false for each test.
		prefs = Gdx.app.getPreferences("TicTacToe");
		prefs.clear();
	}

	private void start() {
		main = new Main(new DesktopLauncher());
		main.create();
	}

	private void tap(int x, int y) {
		when(input.justTouched()).thenReturn(true);
		when(input.getX()).thenReturn(x);
		// The screen y is counted from the top, so PlayState turns 800 - y back into y.
		when(input.getY()).thenReturn(800 - y);
		main.render();
		// The flag is reset so a later render without a tap changes nothing.
		when(input.justTouched()).thenReturn(false);
	}

	private void tapCell(int cell) {
		// This aims at a cell's centre: cell 5 gives (400, 400), and PlayState maps it back to
		// (400-160)/160*3 + 400/160 = 5.
		tap(cell % 3 * 160 + 80, cell / 3 * 160 + 240);
	}

	private GameStateManager gsm() throws Exception {
		Field gsm = Main.class.getDeclaredField("gsm");
		gsm.setAccessible(true);
		return (GameStateManager) gsm.get(main);
	}

	@SuppressWarnings("unchecked")
	private State top() throws Exception {
		Field states = GameStateManager.class.getDeclaredField("states");
		states.setAccessible(true);
		return ((Stack<State>) states.get(gsm())).peek();
	}

	private PlayState game() throws Exception {
		return (PlayState) top();
	}

	@Test
	public void startOpensMenuAndPlaysStoredMusic() throws Exception {
		prefs.putBoolean("music", true);
		start();
		main.render();
		assertTrue(top() instanceof MenuState);
		verify(music).setLooping(true);
		verify(music).play();
	}

	@Test
	public void singlePlayerPageStartsTheChosenGame() throws Exception {
		start();
		tap(100, 550); // single player
		tap(100, 150); // back
		tap(100, 400); // multiplayer: the main page shows again
		assertTrue(top() instanceof PlayState);
		// A new Main is built so the second game starts from a fresh menu.
		start();
		tap(100, 550);
		tap(350, 550); // hard
		tap(300, 450); // second
		tap(100, 300); // play
		// The computer opened, on hard's first best cell, the corner 0; easy would take it one
		// time in nine.
		assertEquals("O", new String(game().board).replace("\0", ""));
		assertEquals('O', game().board[0]);
		// Disposing the menu on its main page releases the other page's textures as well.
		State menu = new MenuState(gsm());
		menu.dispose();
		for(Field field : MenuState.class.getDeclaredFields())
			if(field.getType() == Texture.class) {
				field.setAccessible(true);
				// A texture handle returns from 1 to 0 only when that texture has been disposed.
				assertEquals(field.getName(), 0, ((Texture) field.get(menu)).getTextureObjectHandle());
			}
	}

	@Test
	public void multiplayerAlternatesMarksToAWin() throws Exception {
		start();
		tap(100, 400);
		// Since xFirstPlayer is cleared, O moves first: O takes 0, X takes 3, O takes 1, X takes
		// 4, and O takes 2, completing cells 0, 1 and 2.
		tapCell(0);
		tapCell(0); // taken: ignored
		// y = 700 lies above 640, so the cell is -1.
		tap(240, 700); // off the board
		tapCell(3);
		tapCell(1);
		tapCell(4);
		tapCell(2);
		tapCell(5); // the game is over
		assertArrayEquals(new char[] {'O', 'O', 'O', 'X', 'X', 0, 0, 0, 0}, game().board);
		assertEquals("O wins", game().result);
	}

	@Test
	public void fullBoardWithoutLineIsADraw() throws Exception {
		start();
		tap(100, 400);
		// The marks land as O on 0, 2, 3, 7 and 8 and X on 1, 4, 5 and 6, and no line of three is
		// complete.
		for(int cell : new int[] {0, 1, 2, 4, 3, 5, 7, 6, 8})
			tapCell(cell);
		assertEquals("Draw", game().result);
	}

	@Test
	public void gameBackReturnsToMenu() throws Exception {
		start();
		tap(100, 400);
		tap(100, 50);
		assertTrue(top() instanceof MenuState);
	}

	@Test
	public void optionsStoreFirstMoverAndSound() throws Exception {
		start();
		tap(100, 250);
		verify(music, never()).play();
		tap(100, 350); // X first
		assertTrue(prefs.getBoolean("xFirstPlayer"));
		tap(100, 200); // sound on
		assertTrue(prefs.getBoolean("music"));
		verify(music).play();
		tap(100, 200); // sound off
		verify(music).pause();
		tap(100, 50); // back
		tap(100, 400);
		tapCell(4);
		assertEquals('X', game().board[4]);
	}

	@Test
	public void shareCopiesAnInvitation() {
		start();
		tap(100, 100);
		verify(clipboard).setContents(any());
	}

	// Starts a game against the computer and makes the player's moves, the computer answering.
	private PlayState play(int difficulty, boolean firstPlayer, int... cells) throws Exception {
		// This bypasses the menu. With xFirstPlayer false and firstPlayer true, the player is O
		// and the computer is X, and the computer answers within the same render as each tap.
		gsm().push(new PlayState(difficulty, firstPlayer, gsm()));
		for(int cell : cells)
			tapCell(cell);
		return game();
	}

	@Test
	public void easyAnswersOnRandomEmptyCells() throws Exception {
		start();
		Set<Integer> answers = new HashSet<Integer>();
		for(int i = 0; i < 30; i++) {
			String board = new String(play(1, true, 4).board);
			// The player's O on 4 and one X.
			assertEquals(2, board.replace("\0", "").length());
			answers.add(board.indexOf('X'));
		}
		assertFalse(answers.contains(-1));
		assertTrue(answers.size() > 1);
	}

	@Test
	public void mediumWinsElseBlocks() throws Exception {
		start();
		PlayState game = play(2, true);
		// After O takes 7, O threatens 8, but X completes 3, 4, 5 instead, which shows that
		// winning comes before blocking.
		game.board[3] = game.board[4] = 'X';
		game.board[6] = 'O';
		tapCell(7);
		assertEquals("X wins", game.result);
		assertEquals('X', game.board[5]);
		game = play(2, true);
		game.board[6] = 'O';
		// O now holds 6 and 7 and X has no winning cell, so X blocks at 8.
		tapCell(7);
		assertEquals('X', game.board[8]);
	}

	// Tries every move of the player's, X, from the position on board, against hard's O.
	private void hardNeverLoses(char[] board) throws Exception {
		for(int cell = 0; cell < 9; cell++) {
			if(board[cell] == 0) {
				PlayState game = play(3, true);
				// The board is copied in after the constructor has run, so X is to move, whatever
				// position it now holds.
				System.arraycopy(board, 0, game.board, 0, 9);
				tapCell(cell);
				assertNotEquals("X wins", game.result);
				// The recursion goes on only while the game is undecided, so every line of play is
				// followed to its end.
				if(game.result == null)
					hardNeverLoses(game.board);
			}
		}
	}

	@Test
	public void hardNeverLoses() throws Exception {
		start();
		// Before xFirstPlayer is set, O moves first and firstPlayer false makes the computer O, so
		// hard opens on cell 0.
		char[] opened = play(3, false).board;
		prefs.putBoolean("xFirstPlayer", true);
		hardNeverLoses(new char[9]);
		hardNeverLoses(opened);
	}
}
